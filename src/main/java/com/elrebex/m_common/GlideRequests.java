/*
 * Request manager that hands out GlideRequestBuilder instead of the plain RequestBuilder, and
 * keeps its stored options as GlideRequestOptions. asBitmap, asDrawable and the load overloads all
 * reach the overridden as(), which is what makes their casts hold. GlideHelper obtains instances
 * by casting the result of Glide.with.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Fields glide and context, together with this manager, are passed into every builder created by
 * as().
 */
public class GlideRequests extends RequestManager {
    /**
     * The arguments pass straight to RequestManager, where lifecycle ties this manager's requests
     * to the owner's start and stop.
     */
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Requests the manager creates for a resource class are built as GlideRequestBuilder
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(
            glide, this, resourceClass, context);
    }

    @CheckResult
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The cast holds because RequestManager.applyDefaultRequestOptions returns the manager it
        // was called on.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // super.asBitmap builds through as(Bitmap.class), which this class overrides, so the
        // returned builder is a GlideRequestBuilder.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String flag) {
        // The load overloads go through asDrawable, so their result targets Drawable;
        // asBitmap().load(...) gives a Bitmap request instead.
        return (GlideRequestBuilder<Drawable>) super.load(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Uri flag) {
        return (GlideRequestBuilder<Drawable>) super.load(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable File flag) {
        return (GlideRequestBuilder<Drawable>) super.load(flag);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer flag) {
        return (GlideRequestBuilder<Drawable>) super.load(flag);
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable Object resourceFlag) {
        // This overload catches models whose static type matches no other overload, e.g. a
        // GlideUrl.
        return (GlideRequestBuilder<Drawable>) super.load(resourceFlag);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Guarantees super.setRequestOptions receives a GlideRequestOptions from this override;
        // plain options go through apply on a fresh instance first.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }
}
