package com.elrebex.m_common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.e_2;

/**
 * Every overload but with(Context) casts the manager to GlideRequests and throws
 * ClassCastException if e_2 returns another type; with(Context) and withContext are different
 * calls.
 */
public final class GlideHelper
{
    public static e_2 with(Context context)
    {
        return e_2.a(context);
    }

    public static GlideRequests withContext(@NonNull Context context)
    {
        return (GlideRequests) e_2.b(context);
    }

    public static GlideRequests with(@NonNull Activity activity)
    {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests with(@NonNull FragmentActivity activity)
    {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests with(@NonNull Fragment fragment)
    {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests with(@NonNull View view)
    {
        return (GlideRequests) e_2.a(view);
    }
}
