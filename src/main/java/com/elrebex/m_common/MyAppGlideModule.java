/*
 * Sets up Glide for the whole app. Every request is center-cropped by default, images are cached
 * on disk under StoragePaths.getImageCacheDir(), and network URLs load through OkHttp.
 */
package com.elrebex.m_common;

import android.content.Context;

import com.elrebex.m_common.util.StoragePaths;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public final class MyAppGlideModule extends AppGlideModule
{
    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        // 1024 * 1024 * 1024L is 1,073,741,824 bytes (1 GiB), and the L suffix makes the product a
        // long.
        builder.setDefaultRequestOptions(new RequestOptions().centerCrop()).setDiskCache(new DiskLruCacheFactory(StoragePaths.getImageCacheDir(), 1024 * 1024 * 1024L));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
        // 在注册表中登记 OkHttp 的加载工厂，网络图片改由 OkHttp 请求
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        // replace drops any loaders already registered for GlideUrl to InputStream, so this
        // client, which retries failed connections, serves GlideUrl loads.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
