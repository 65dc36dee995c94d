/*
 * Subclass of RequestOptions whose methods call a RequestOptions method and cast the result back,
 * so option chains stay typed as GlideRequestOptions. GlideRequestBuilder and GlideRequests turn
 * plain options into this type with new GlideRequestOptions().apply(...) before using them.
 * Several methods reach a base method with a different name, so call sites here do not always
 * match the base API by name.
 */
package com.elrebex.m_common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts hold because the base methods return either the object they were called on or a clone
 * of it, and both keep the runtime class GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable
{
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(float arg1)
    {
        return (GlideRequestOptions) super.sizeMultiplier(arg1);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean arg1)
    {
        return (GlideRequestOptions) super.skipMemoryCache(arg1);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy arg1)
    {
        return (GlideRequestOptions) super.diskCacheStrategy(arg1);
    }

    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority arg1)
    {
        return (GlideRequestOptions) super.priority(arg1);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable arg1)
    {
        return (GlideRequestOptions) super.placeholder(arg1);
    }

    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int arg1)
    {
        // Only the resource-id error is declared here, so error(Drawable) calls get the base
        // return type RequestOptions.
        return (GlideRequestOptions) super.error(arg1);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable arg1)
    {
        // The fallback is shown when the model is null, whereas error is shown when a load fails.
        return (GlideRequestOptions) super.fallback(arg1);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int arg1)
    {
        return (GlideRequestOptions) super.fallback(arg1);
    }

    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean arg1)
    {
        return (GlideRequestOptions) super.useAnimationPool(arg1);
    }

    @CheckResult
    public final GlideRequestOptions override(int arg1, int arg2)
    {
        return (GlideRequestOptions) super.override(arg1, arg2);
    }

    @CheckResult
    public final GlideRequestOptions overrideSize(int arg1)
    {
        // This calls the one-argument override, so overrideSize(150) sets both width and height to
        // 150.
        return (GlideRequestOptions) super.override(arg1);
    }

    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Key arg1)
    {
        // The Key is handed to RequestOptions.signature; no format is set here.
        return (GlideRequestOptions) super.signature(arg1);
    }

    @CheckResult
    public final GlideRequestOptions clone()
    {
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final <Y> GlideRequestOptions set(@NonNull Option<Y> arg1, @NonNull  Y arg2)
    {
        // Y ties the value's type to the option's type, so a mismatched pair fails to compile.
        return (GlideRequestOptions) super.set(arg1, arg2);
    }

    @CheckResult
    public final GlideRequestOptions resourceClass(@NonNull Class<?> arg1)
    {
        // This delegates to RequestOptions.decode, which records the resource class to decode
        // into.
        return (GlideRequestOptions) super.decode(arg1);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int arg1)
    {
        return (GlideRequestOptions) super.placeholder(arg1);
    }

    @CheckResult
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat arg1)
    {
        // This calls RequestOptions.format, and GlideRequestBuilder.format reaches it under this
        // name.
        return (GlideRequestOptions) super.format(arg1);
    }

    @CheckResult
    public final GlideRequestOptions centerCrop()
    {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy arg1)
    {
        return (GlideRequestOptions) super.downsample(arg1);
    }

    @CheckResult
    public final GlideRequestOptions centerInside()
    {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter()
    {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop()
    {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate()
    {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    public final GlideRequestOptions dontTransform()
    {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache()
    {
        // Takes no argument and always passes true, so this method cannot turn cache-only loading
        // off.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(true);
    }

    public final GlideRequestOptions disallowHardwareConfig()
    {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> arg1)
    {
        return (GlideRequestOptions) super.transform(arg1);
    }

    public final GlideRequestOptions dontTransformOptions()
    {
        // Same call as dontTransform; both reach RequestOptions.dontTransform.
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions apply(@NonNull RequestOptions arg1)
    {
        // Merges the settings of arg1 into this object, which is how GlideRequestBuilder and
        // GlideRequests copy plain options into this type on a fresh instance.
        return (GlideRequestOptions) super.apply(arg1);
    }

    @CheckResult
    public final GlideRequestOptions autoClone()
    {
        // autoClone locks this object, so later option calls return a modified clone instead of
        // changing it, and clone() keeps that clone typed as GlideRequestOptions.
        return (GlideRequestOptions) super.autoClone();
    }
}
