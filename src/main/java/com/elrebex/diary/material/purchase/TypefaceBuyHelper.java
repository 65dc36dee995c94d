/*
 * Handles a single typeface, using the shared TypefaceDownloader. Starting a download closes the
 * panel and hands the model to the downloader. The downloader's listener events, filtered by
 * typeface id, set state 6 with a progress bar and then run a fresh updateState after success or
 * failure. The constructor registers this helper with the downloader and unsubscribe removes it.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;

import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class TypefaceBuyHelper extends MaterialBuyHelper implements TypefaceDownloader.TypefaceDownloadListener {

    private TypefaceMaterialModel typefaceModel;

    public TypefaceBuyHelper(Context context, HybridCallback appPanel, BaseMaterialModel model) {
        super(context, appPanel, model, "typeface");
        this.typefaceModel = (TypefaceMaterialModel) model;
        //注册下载回调
        TypefaceDownloader.getInstance().addListener(this);
    }

    @Override
    protected void downloadMaterial() {
        if (!isDownloaded()) {
            //关闭页面
            panel.onBackPressed();
            //下载字体
            TypefaceDownloader.getInstance().download(typefaceModel);
        } else {
            useMaterial();
        }
    }

    @Override
    public void onProgress(TypefaceMaterialModel typefaceModel, float progress, long totalBytes, boolean ignore) {
        // Events for every typeface reach all registered helpers, so each helper ignores ids other
        // than its own.
        if (typefaceModel.getTypefaceId() != this.typefaceModel.getTypefaceId()) {
            return;
        }
        typefaceModel.setStatus(TypefaceMaterialModel.Status.DOWNLOADING);
        //设置下载中状态
        setState(6);
        // progress is treated as a fraction, so 0.42 shows as 42.
        panel.setProgress((int) (progress * 100));
    }

    @Override
    public void onDownloaded(TypefaceMaterialModel typefaceModel) {
        if (typefaceModel.getTypefaceId() != this.typefaceModel.getTypefaceId()) {
            return;
        }
        panel.setTitleVisible(true);
        updateState();
    }

    @Override
    public void onFailed(TypefaceMaterialModel typefaceModel) {
        if (typefaceModel.getTypefaceId() != this.typefaceModel.getTypefaceId()) {
            return;
        }
        // Hides the title on failure. Because the file is still missing, updateState puts a bought
        // and claimed typeface back to state 4.
        panel.setTitleVisible(false);
        updateState();
    }

    @Override
    protected boolean isDownloaded() {
        return TypefaceDownloader.getInstance().isDownloaded(typefaceModel.getTypefaceId());
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        TypefaceDownloader.getInstance().removeListener(this);
    }

    @Override
    protected float getPrice2() {
        return typefaceModel.getPrice();
    }
}
