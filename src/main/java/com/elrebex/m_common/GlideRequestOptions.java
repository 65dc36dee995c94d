package com.elrebex.m_common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e.g;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each wrapper narrows the inherited call's result so chains keep this type; a result of any other
 * class throws ClassCastException at the cast.
 */
public final class GlideRequestOptions extends g implements Cloneable
{
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(float arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean arg1)
    {
        return (GlideRequestOptions) super.d(arg1);
    }

    /**
     * super.b is overloaded; the parameter's static type picks which one runs, so retyping a
     * parameter here silently binds a different inherited method.
     */
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull i arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable arg1)
    {
        return (GlideRequestOptions) super.d(arg1);
    }

    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int arg1)
    {
        return (GlideRequestOptions) super.h(arg1);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable arg1)
    {
        return (GlideRequestOptions) super.c(arg1);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int arg1)
    {
        return (GlideRequestOptions) super.g(arg1);
    }

    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean arg1)
    {
        return (GlideRequestOptions) super.c(arg1);
    }

    @CheckResult
    public final GlideRequestOptions override(int arg1, int arg2)
    {
        return (GlideRequestOptions) super.b(arg1, arg2);
    }

    @CheckResult
    public final GlideRequestOptions overrideSize(int arg1)
    {
        return (GlideRequestOptions) super.f(arg1);
    }

    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull c arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    /**
     * The narrowed return type keeps copies chainable as GlideRequestOptions; implementing
     * Cloneable means Object.clone does not throw CloneNotSupportedException if reached.
     */
    @CheckResult
    public final GlideRequestOptions clone()
    {
        return (GlideRequestOptions) super.v();
    }

    /**
     * Y ties the value to the key's type parameter, so a mismatched pair fails to compile.
     */
    @CheckResult
    public final <Y> GlideRequestOptions set(@NonNull e<Y> arg1, @NonNull  Y arg2)
    {
        return (GlideRequestOptions) super.b(arg1, arg2);
    }

    @CheckResult
    public final GlideRequestOptions resourceClass(@NonNull Class<?> arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int arg1)
    {
        return (GlideRequestOptions) super.e(arg1);
    }

    @CheckResult
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions centerCrop()
    {
        return (GlideRequestOptions) super.u();
    }

    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions centerInside()
    {
        return (GlideRequestOptions) super.t();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter()
    {
        return (GlideRequestOptions) super.s();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop()
    {
        return (GlideRequestOptions) super.r();
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate()
    {
        return (GlideRequestOptions) super.q();
    }

    @CheckResult
    public final GlideRequestOptions dontTransform()
    {
        return (GlideRequestOptions) super.p();
    }

    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache()
    {
        return (GlideRequestOptions) super.o();
    }

    public final GlideRequestOptions disallowHardwareConfig()
    {
        return (GlideRequestOptions) super.n();
    }

    public final GlideRequestOptions transform(@NonNull com.bumptech.glide.load.i<Bitmap> arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    public final GlideRequestOptions dontTransformOptions()
    {
        return (GlideRequestOptions) super.m();
    }

    @CheckResult
    public final GlideRequestOptions apply(@NonNull g arg1)
    {
        return (GlideRequestOptions) super.b(arg1);
    }

    @CheckResult
    public final GlideRequestOptions autoClone()
    {
        return (GlideRequestOptions) super.l();
    }
}
