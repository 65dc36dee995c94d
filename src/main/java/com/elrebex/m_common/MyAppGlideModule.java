package com.elrebex.m_common;

import android.content.Context;

import com.elrebex.m_common.util.StoragePaths;
import com.bumptech.glide.Registry;
import com.bumptech.glide.c.a;
import com.bumptech.glide.e.g;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.integration.okhttp3.c;

import java.io.InputStream;

import okhttp3.x;

public final class MyAppGlideModule extends a
{
    @Override
    public void a(Context context, f_2 builder)
    {
        // The size passed is 1024 * 1024 * 1024L = 1,073,741,824; the L makes the product long, so
        // larger multiples cannot overflow int.
        builder.a(new g().u()).a(new com.bumptech.glide.load.engine.b.d(StoragePaths.getImageCacheDir(), 1024 * 1024 * 1024L));
    }

    @Override
    public void a(Context context, e_2 glide, Registry registry)
    {
        // 在注册表中登记 OkHttp 的加载工厂，网络图片改由 OkHttp 请求
        x client = new x.a().a(true).a();
        registry.b(com.bumptech.glide.load.b.g.class, InputStream.class, new c.a(client));
    }
}
