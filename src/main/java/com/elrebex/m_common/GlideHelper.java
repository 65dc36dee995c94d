package com.elrebex.m_common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Every overload but with(Context) casts the manager to GlideRequests and throws
 * ClassCastException if Glide returns another type; with(Context) and withContext are different
 * calls.
 */
public final class GlideHelper
{
    public static Glide with(Context context)
    {
        return Glide.get(context);
    }

    public static GlideRequests withContext(@NonNull Context context)
    {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(@NonNull Activity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(@NonNull FragmentActivity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(@NonNull Fragment fragment)
    {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(@NonNull View view)
    {
        return (GlideRequests) Glide.with(view);
    }
}
