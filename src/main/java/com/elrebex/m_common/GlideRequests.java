package com.elrebex.m_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.e.g;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * Fields a and b, together with this manager, are passed into every builder created by as().
 */
public class GlideRequests extends i {
    public GlideRequests(
            @NonNull e_2 glide,
            @NonNull com.bumptech.glide.manager.h lifecycle,
            @NonNull l treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Requests the manager creates for a resource class are built as GlideRequestBuilder
    @Override
    public h b(Class resourceClass) {
        return as(resourceClass);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The diamond infers ResourceType from resourceClass, so the builder's transcode type
        // matches the requested class.
        return new GlideRequestBuilder<>(
            a, this, resourceClass, b);
    }

    @CheckResult
    public GlideRequests applyDefaultRequestOptions(@NonNull g requestOptions) {
        return (GlideRequests) super.c(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast checks only the raw class at runtime; the Bitmap type argument is not verified.
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    /**
     * As in GlideRequestBuilder, load(null) is ambiguous here and needs a typed argument.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String flag) {
        return (GlideRequestBuilder<Drawable>) super.b(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Uri flag) {
        return (GlideRequestBuilder<Drawable>) super.b(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable File flag) {
        return (GlideRequestBuilder<Drawable>) super.b(flag);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer flag) {
        return (GlideRequestBuilder<Drawable>) super.b(flag);
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable Object resourceFlag) {
        return (GlideRequestBuilder<Drawable>) super.b(resourceFlag);
    }

    @Override
    protected void b(@NonNull g options) {
        // Guarantees super.b receives a GlideRequestOptions from this override; plain options go
        // through apply on a fresh instance first.
        if (options instanceof GlideRequestOptions) {
            super.b(options);
        } else {
            super.b(new GlideRequestOptions().apply(options));
        }
    }
}
