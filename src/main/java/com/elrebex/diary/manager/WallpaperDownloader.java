/*
 * Loads a wallpaper's head, middle and footer images as bitmaps and combines them through a
 * function the caller supplies. Each image comes from the local file the base class gives for its
 * URL when that file exists. Otherwise Glide fetches it with its caches bypassed, and the bitmap
 * is then written to that file in the background, so the next load reads it from disk. The three
 * loads are zipped, so the combining function runs once after all three produce a bitmap, and an
 * error from any one fails the whole result.
 */
package com.elrebex.diary.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elrebex.diary.api.ResponseMapper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 封面下载类
 */
public class WallpaperDownloader extends BaseFileCache
{
    private static WallpaperDownloader instance;

    public static WallpaperDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new WallpaperDownloader();
        }

        return instance;
    }

    private WallpaperDownloader()
    {

    }

    @Override
    public String getCacheDir()
    {
        return StoragePaths.getWallpaperDir();
    }

    /**
     * 回调式加载封面图片
     */
    public Observable<Boolean> loadWallpaper(Context context, WallpaperMaterialModel wallpaperModel, Func3<Bitmap, Bitmap, Bitmap, Boolean> f3)
    {
        String headUrl = wallpaperModel.getHeadImgUrl();
        String middleUrl = wallpaperModel.getMiddleImgUrl();
        String footerUrl = wallpaperModel.getFooterImgUrl();
        // zip passes the bitmaps to f3 in head, middle, footer order; an empty URL gives a null
        // bitmap rather than an error, so f3 has to accept nulls.
        return Observable.zip(loadBitmap(context, headUrl), loadBitmap(context, middleUrl), loadBitmap(context, footerUrl), f3);
    }

    /**
     * 回调式加载图片(如果本地下载过在返回本地找到的文件，否则直接下载返回)
     */
    private Observable<Bitmap> loadBitmap(Context context, String url)
    {
        // No scheduler is applied here, so this runs on the subscribing thread, and the local-file
        // branch decodes synchronously on it.
        return Observable.create(new Action1<Emitter<Bitmap>>()
        {
            @Override
            public void call(Emitter<Bitmap> emitter)
            {
                // 空直接返回空
                if(TextUtils.isEmpty(url))
                {
                    emitter.onNext(null);
                    emitter.onCompleted();
                    return;
                }

                // 本地存在直接返回文件
                File file = new File(getInstance().getLocalPath(url));
                if(file.exists())
                {
                    // decodeFile returns null for a file it cannot decode, and that null is
                    // emitted as the bitmap rather than as an error.
                    emitter.onNext(BitmapFactory.decodeFile(file.getPath()));
                    emitter.onCompleted();
                    return;
                }

                // 不存在直接下载
                RequestOptions options = new RequestOptions()
                        .encodeQuality(100).override(Target.SIZE_ORIGINAL)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .format(DecodeFormat.PREFER_ARGB_8888);
                // Full size, ARGB_8888, and no memory or disk cache, so the bitmap saved
                // afterwards keeps the original resolution and Glide keeps no second copy.
                GlideHelper.withContext(context).asBitmap().apply(options).load(url).into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        // The bitmap goes out before it is saved, so subscribers don't wait for
                        // the file write.
                        emitter.onNext(resource);
                        emitter.onCompleted();

                        saveBitmap(resource, url);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable)
                    {
                        super.onLoadFailed(drawable);
                        // A failed or cleared load becomes an error, which fails the whole zipped
                        // wallpaper load.
                        emitter.onError(new Throwable());
                        emitter.onCompleted();
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable)
                    {
                        super.onLoadCleared(drawable);
                        emitter.onError(new Throwable());
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Writes the bitmap as PNG at quality 100 to the URL's local path on the io scheduler, and
     * skips the write if the file already exists. When compression reports failure or closing
     * throws, the partial file is deleted so a later load does not decode a broken file.
     */
    private void saveBitmap(final Bitmap bitmap, final String url)
    {
        Observable.create(new Action1<Emitter<Boolean>>()
        {
            @Override
            public void call(Emitter<Boolean> emitter)
            {
                //图片保存在本地
                File file = new File(getInstance().getLocalPath(url));
                if(!file.exists())
                {
                    BufferedOutputStream bos = null;
                    boolean saved = false;
                    try
                    {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (bos != null)
                        {
                            try
                            {
                                bos.flush();
                                bos.close();
                            }
                            catch (IOException e)
                            {
                                // A failed flush or close counts the write as failed even after
                                // compress succeeded.
                                saved = false;
                                e.printStackTrace();
                            }
                        }
                        if (!saved)
                        {
                            file.delete();
                        }
                    }
                }
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseMapper());
    }


}
