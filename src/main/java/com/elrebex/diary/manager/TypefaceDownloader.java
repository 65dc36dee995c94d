/*
 * Downloads font files into the typeface directory, one file named after each typeface id, and
 * turns ids into Typeface objects. download keeps one request per id in a sparse array until its
 * success or error callback, updates the model's status and notifies listeners, and on success
 * also sends a local broadcast. Ids 0 and -1 stand for built-in faces that need no file: 0 maps to
 * the system default and -1 to a font bundled in assets. The bundled font is also the fallback
 * when a file is missing or cannot be read.
 */
package com.elrebex.diary.manager;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.DownloadResponseBody;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 字体下载器
 */
public class TypefaceDownloader extends BaseFileCache
{
    private static TypefaceDownloader instance = new TypefaceDownloader();

    public static TypefaceDownloader getInstance()
    {
        return instance;
    }

    private List<TypefaceDownloadListener> listeners = new ArrayList<>();
    /**
     * Typeface id to in-flight call; while an id has an entry, another download of it is refused,
     * and the success and error callbacks remove it.
     */
    private LongSparseArray<Call<ResponseBody>> pendingRequests2 = new LongSparseArray<>();

    /**
     * Caches the bundled font once loaded, so the asset is read at most once.
     */
    private Typeface typeface;

    private TypefaceDownloader()
    {

    }

    @Override
    public String getCacheDir()
    {
        return StoragePaths.getTypefaceDir();
    }

    @Override
    public void cancelAll()
    {
        super.cancelAll();
        listeners.clear();
        for(int i = 0; i < pendingRequests2.size(); ++i)
        {
            pendingRequests2.valueAt(i).cancel();
        }
    }

    /**
     * 判断字体是否下载。如果是系统自带直接返回true
     */
    public boolean isDownloaded(long typefaceId)
    {
        // Ids 0 and -1 are built in and count as downloaded; any other id means a file named after
        // the id in the cache directory, e.g. id 42 is the typeface directory + "42".
        if(typefaceId == 0 || typefaceId == -1)
        {
            return true;
        }

        File typefaceFile = new File(getCacheDir() + typefaceId);
        return typefaceFile.exists();
    }

    /**
     * 获取字体对象
     */
    public Typeface getTypeface(long typefaceId)
    {
        if(typefaceId == 0)
        {
            return Typeface.DEFAULT;
        }

        if(typefaceId == -1)
        {
            return loadDefaultTypeface();
        }

        // A missing file falls back to the bundled font with no toast, unlike a file that exists
        // but fails to load.
        File typefaceFile = new File(getCacheDir() + typefaceId);
        if(!typefaceFile.exists())
        {
            return loadDefaultTypeface();
        }

        Typeface typeface = null;
        try
        {
            typeface = Typeface.createFromFile(typefaceFile);
            // A null result is handled like a thrown error: a toast, then the bundled font.
            if(typeface == null)
            {
                ToastUtil.showToast("读取字体失败");
                return loadDefaultTypeface();
            }
        }
        catch (Exception e)
        {
            // If creation throws, the toast is shown and the bundled font is returned.
            ToastUtil.showToast("读取字体失败");
            return loadDefaultTypeface();
        }
        return typeface;
    }

    private Typeface loadDefaultTypeface()
    {
        if(typeface == null)
        {
            typeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "font/NotoSansSC-Regular-modify.otf");
        }
        return typeface;
    }

    public void addListener(TypefaceDownloadListener listener)
    {
        if (listeners.contains(listener))
        {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(TypefaceDownloadListener listener)
    {
        if (!listeners.contains(listener))
        {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * 下载字体
     */
    public void download(TypefaceMaterialModel typefaceMaterialModel)
    {
        // Skips a null model, a model whose status already says downloading, or a model with no
        // URL.
        if (typefaceMaterialModel == null || typefaceMaterialModel.getStatus() == TypefaceMaterialModel.Status.DOWNLOADING
                || TextUtils.isEmpty(typefaceMaterialModel.getDownloadUrl()))
        {
            return;
        }

        // 正在下载返回
        if(pendingRequests2.get(typefaceMaterialModel.getTypefaceId()) != null)
        {
            return;
        }


        // The target is the cache directory plus the id, the same file isDownloaded and
        // getTypeface look for, so a finished font is usable by id right away.
        Call<ResponseBody> response = DiaryApiClient.getInstance().startDownload(typefaceMaterialModel.getDownloadUrl(), new DownloadResponseBody(getTypefacePath(typefaceMaterialModel)) {
            @Override
            public void onProgress(float progress, long total, boolean hasDown) {
                // Status turns to downloading on each progress tick, not when the request starts,
                // so until the first tick only the pending-request check keeps out duplicates.
                typefaceMaterialModel.setStatus(TypefaceMaterialModel.Status.DOWNLOADING);
                for (TypefaceDownloadListener listener : listeners) {
                    listener.onProgress(typefaceMaterialModel, progress, total, hasDown);
                }
            }

            @Override
            public void onSuccess() {
                // Listeners run before the broadcast, and the pending entry is removed last, so a
                // listener that calls download again for the same id is still refused.
                typefaceMaterialModel.setStatus(TypefaceMaterialModel.Status.DOWNLOADED);
                for (TypefaceDownloadListener listener : listeners) {
                    listener.onDownloaded(typefaceMaterialModel);
                }

                Intent intent = new Intent("ACTION_TYPEFACE_DOWNLOAD");
                intent.putExtra("material_type", "typeface");
                intent.putExtra("EXTRA_MATERIAL_MODEL", typefaceMaterialModel);
                LocalBroadcastManager.getInstance(DiaryApplication.getInstance()).sendBroadcast(intent);
                pendingRequests2.remove(typefaceMaterialModel.getTypefaceId());
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // The status is reset so a retry can pass the status check at the top once the
                // pending entry below is removed.
                typefaceMaterialModel.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
                ToastUtil.showToast("下载失败");
                for (TypefaceDownloadListener listener : listeners) {
                    listener.onFailed(typefaceMaterialModel);
                }

                pendingRequests2.remove(typefaceMaterialModel.getTypefaceId());
            }
        });
        pendingRequests2.put(typefaceMaterialModel.getTypefaceId(), response);
    }

    /**
     * 获取字体文件存放路径
     */
    private String getTypefacePath(TypefaceMaterialModel typefaceMaterialModel)
    {
        if (typefaceMaterialModel == null)
        {
            return null;
        }
        return TypefaceDownloader.getInstance().getCacheDir() + typefaceMaterialModel.getTypefaceId();
    }

    /**
     * Every callback gets the same model instance passed to download, with its status already
     * updated.
     */
    public interface TypefaceDownloadListener
    {
        void onDownloaded(TypefaceMaterialModel typefaceMaterialModel);

        void onProgress(TypefaceMaterialModel typefaceMaterialModel, float progress, long total, boolean done);

        void onFailed(TypefaceMaterialModel typefaceMaterialModel);
    }
}
