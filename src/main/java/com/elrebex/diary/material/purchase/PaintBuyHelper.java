/*
 * Handles buying and downloading of paint materials. The price comes from the paint model, and the
 * material counts as downloaded only when PatternDownloader reports every pattern URL as
 * downloaded. A bought and claimed paint therefore shows state 4 until downloadPatterns finishes
 * and updateState moves it to 5.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;

import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.PatternDownloader;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.PaintMaterialModel;

import java.util.List;

public class PaintBuyHelper extends MaterialBuyHelper {

    private PaintMaterialModel paintModel;

    public PaintBuyHelper(Context context, HybridCallback appPanel, BaseMaterialModel materialModel) {
        super(context, appPanel, materialModel, "paint");
        // The model passed in must be a PaintMaterialModel, or this cast throws.
        this.paintModel = (PaintMaterialModel) materialModel;
    }

    @Override
    protected void downloadMaterial() {
        if (isDownloaded()) {
            useMaterial();
        } else {
            //下载所有图片
            downloadPatterns();
        }
    }

    private void downloadPatterns() {
        panel.showMessage("下载中...");
        List<String> urlList = paintModel.getDownloadUrl();
        PatternDownloader.getInstance().downloadAll(urlList, new DownloadCallback.SimpleDownloadCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast("下载失败,请重试");
                panel.dismissMessage();
                updateState();
            }

            @Override
            public void onComplete() {
                // Re-running updateState lets the now downloaded patterns switch the button to the
                // downloaded state.
                panel.dismissMessage();
                updateState();
            }
        });
    }

    @Override
    protected boolean isDownloaded() {
        // An empty URL list counts as downloaded.
        List<String> urlList = paintModel.getDownloadUrl();
        for (String url : urlList) {
            if (!PatternDownloader.getInstance().isDownloaded(url)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected float getPrice2() {
        return paintModel.getPrice();
    }
}
