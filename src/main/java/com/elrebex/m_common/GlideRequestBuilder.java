/*
 * Typed request builder that keeps fluent chains such as load, placeholder and centerCrop typed as
 * GlideRequestBuilder. Its option setters turn the current requestOptions into a
 * GlideRequestOptions when needed, apply one option and store the result back in requestOptions.
 * The remaining methods delegate to RequestBuilder and cast the builder it returns.
 * GlideRequests.as creates the instances, so builders obtained through GlideRequests have this
 * type.
 */
package com.elrebex.m_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * TranscodeType is the resource type the request produces, such as Bitmap from asBitmap or
 * Drawable from load. Each method returns either this builder or a cast of super's result with the
 * same TranscodeType.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: only code in com.elrebex.m_common, such as GlideRequests.as, can create
     * builders.
     */
    GlideRequestBuilder(@NonNull Glide glide,@NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * When getMutableOptions() already yields a GlideRequestOptions, its typed method is called
     * directly; otherwise requestOptions is handed to apply on a new GlideRequestOptions first.
     * Either way the result replaces requestOptions.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    /**
     * Every setter from here through transform has the same two-branch shape as diskCacheStrategy.
     * Both branches return the builder itself, so a chain keeps working on the same object.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).priority(priority);
        }

        return this;
    }

    /**
     * Java picks between the Drawable and resource-id overloads by argument type, so
     * placeholder(R.drawable.x) takes the int version.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * GlideRequestOptions declares no error(Drawable), so both branches call the inherited
     * RequestOptions method and store its RequestOptions result.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).useAnimationPool(useAnimationPool);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).useAnimationPool(useAnimationPool);
        }
        return this;
    }

    /**
     * With skip true, loads bypass the memory cache; disk caching is set separately through
     * diskCacheStrategy.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Target size in pixels, width first: override(300, 200) requests a 300×200 load instead of
     * the view's size.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * This routes to GlideRequestOptions.overrideSize, which calls RequestOptions.override(size),
     * so override(200) asks for 200×200.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).overrideSize(size);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).overrideSize(size);
        }
        return this;
    }

    /**
     * Same effect as override(int), since both end in the same overrideSize call.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> overrideSize(int size) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).overrideSize(size);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).overrideSize(size);
        }
        return this;
    }

    /**
     * Here the call is named format, but it reaches RequestOptions.format through
     * GlideRequestOptions.decodeFormat.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).decodeFormat(format);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).decodeFormat(format);
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * Unlike the setters above, this passes options to super.apply without wrapping them in
     * GlideRequestOptions.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // The cast relies on RequestBuilder.apply returning the builder it was called on.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options)
    {
        // The options must accept TranscodeType or a supertype of it, e.g. options typed for
        // Drawable fit a GlideRequestBuilder<Drawable>.
        return (GlideRequestBuilder<TranscodeType>) super.transition(options);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener)
    {
        // The listener must be typed for TranscodeType, so a Bitmap builder needs a
        // RequestListener<Bitmap>.
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(@FloatRange(from = 0.0, to = 1.0)float sizeMultiplier)
    {
        // The multiplier gives the thumbnail's size as a fraction of the full load, e.g. 0.25
        // loads a quarter-size thumbnail, and the annotation limits it to 0..1.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object resourceFlag)
    {
        // Overloads are chosen by the argument's static type: a String held in an Object variable
        // reaches this method, not load(String).
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceFlag);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable String flag)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(flag);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri flag)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(flag);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable File flag)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(flag);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer flag)
    {
        // Per its annotations, the Integer is read as a drawable or raw resource id. An int
        // argument such as R.drawable.icon picks this overload over load(Object), because Integer
        // is the more specific type.
        return (GlideRequestBuilder<TranscodeType>) super.load(flag);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast keeps the subtype, so setters chained on the clone still compile.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
