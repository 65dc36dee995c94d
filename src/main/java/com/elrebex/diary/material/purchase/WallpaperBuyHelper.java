/*
 * Handles wallpapers. The price comes from the wallpaper model, and the material counts as
 * downloaded when WallpaperDownloader has every non-null URL. Pressing the button either uses the
 * wallpaper right away or downloads all of its URLs behind a progress message.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;

import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.WallpaperDownloader;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;

import java.util.List;

public class WallpaperBuyHelper extends MaterialBuyHelper {

    private WallpaperMaterialModel wallpaperModel;

    public WallpaperBuyHelper(Context context, HybridCallback appPanel, BaseMaterialModel model) {
        super(context, appPanel, model, "wallpaper");
        this.wallpaperModel = (WallpaperMaterialModel) model;
    }

    @Override
    protected boolean isDownloaded() {
        List<String> urlList = wallpaperModel.getDownloadUrl();
        for (String url : urlList) {
            // Null entries are skipped, so an empty list or a list of only nulls counts as
            // downloaded.
            if (url == null) {
                continue;
            }
            if (!WallpaperDownloader.getInstance().isDownloaded(url)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void downloadMaterial() {
        if (isDownloaded()) {
            useMaterial();
        }else {
            //显示下载中状态
            downloadWallpaper();
        }
    }

    private void downloadWallpaper() {
        panel.showMessage("下载中...");
        List<String> urlList = wallpaperModel.getDownloadUrl();
        WallpaperDownloader.getInstance().downloadAll(urlList, new DownloadCallback.SimpleDownloadCallback() {
            @Override
            public void onComplete() {
                // Re-evaluates the state, so a bought and claimed wallpaper moves from 4 to 5 once
                // its files are present.
                super.onComplete();
                panel.dismissMessage();
                updateState();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // On error the message is dismissed but the state is not recomputed, so the
                // download button stays as it was.
                panel.dismissMessage();
            }
        });
    }

    @Override
    protected float getPrice2() {
        return wallpaperModel.getPrice();
    }
}
