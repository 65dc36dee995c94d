/*
 * Represents the page background. It holds the chosen WallpaperMaterialModel, converts it to and
 * from a WallpaperModel, and drives a BackgroundImageView. bindModel rebuilds the material from a
 * saved model and passes it to applyWallpaper. applyWallpaper sets the mode and color at once,
 * then starts an asynchronous download whose three bitmaps fill the header, middle and footer.
 * Starting a new download, or ending editing, cancels the pending one.
 */
package com.elrebex.diary.eidtor.element;

import android.graphics.Bitmap;

import com.elrebex.diary.api.ResponseMapper;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.manager.WallpaperDownloader;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.util.Set;

import rx.Subscription;
import rx.functions.Func3;

/**
 * 背景(壁纸)元素
 */
public class WallpaperElement extends EditorElement {
    // 壁纸素材对象
    private WallpaperMaterialModel wallpaperMaterial;
    private BackgroundImageView backgroundView;
    private Subscription loadSubscription;

    @Override
    public BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> styleSet, int outputOption) {
        // With no material, the model is empty. The "color" mode stores only the color; other
        // modes store the id and the four image URLs but no color.
        WallpaperModel model = new WallpaperModel();
        if (wallpaperMaterial == null) {
            return model;
        }
        String type = wallpaperMaterial.getWallpaperType();
        model.setMode(type);
        if ("color".equals(type)) {
            model.setColor(wallpaperMaterial.getWallpaperColor());
            return model;
        }
        model.setResId(wallpaperMaterial.getWallpaperId());
        model.setHeaderImageURL(wallpaperMaterial.getHeadImgUrl());
        model.setMiddleImageURL(wallpaperMaterial.getMiddleImgUrl());
        model.setFooterImageURL(wallpaperMaterial.getFooterImgUrl());
        model.setThumbImageURL(wallpaperMaterial.getThumbUrl());
        return model;
    }

    @Override
    public void bindModel(BaseModel baseModel, NamedBitmapStore bitmapInfo, StageController stage) {
        // Any other model type is ignored, and so is null, because instanceof is false for null.
        if (!(baseModel instanceof WallpaperModel)) {
            return;
        }
        WallpaperModel wallpaperModel = (WallpaperModel) baseModel;
        WallpaperMaterialModel wallpaperMaterial = new WallpaperMaterialModel();
        wallpaperMaterial.setWallpaperType(wallpaperModel.getMode());
        wallpaperMaterial.setWallpaperId(wallpaperModel.getResId());
        wallpaperMaterial.setWallpaperColor(wallpaperModel.getColor());
        wallpaperMaterial.setHeadImgUrl(wallpaperModel.getHeaderImageURL());
        wallpaperMaterial.setMiddleImgUrl(wallpaperModel.getMiddleImageURL());
        wallpaperMaterial.setFooterImgUrl(wallpaperModel.getFooterImageURL());
        wallpaperMaterial.setThumbUrl(wallpaperModel.getThumbImageURL());
        applyWallpaper(wallpaperMaterial);
        setPositionChanged(false);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    ////////////////逻辑//////////////////////

    // 应用壁纸
    public void applyWallpaper(WallpaperMaterialModel wallpaperMaterialModel)
    {
        // A null material is ignored and the current wallpaper stays.
        if(wallpaperMaterialModel == null)
            return;

        wallpaperMaterial = wallpaperMaterialModel;

        backgroundView.setMode(wallpaperMaterial.getWallpaperType());
        backgroundView.setColorString(wallpaperMaterialModel.getWallpaperColor());

        // Cancelling first keeps an earlier, slower download from overwriting the images of this
        // wallpaper.
        unsubscribe();
        // 下载壁纸
        loadSubscription = WallpaperDownloader.getInstance().loadWallpaper(getContext2(), wallpaperMaterial, new Func3<Bitmap, Bitmap, Bitmap, Boolean>() {
            @Override
            public Boolean call(Bitmap headerWallpaperBitmap, Bitmap middleWallpaperBitmap, Bitmap footerWallpaperBitmap) {
                // 应用图片
                backgroundView.setImages(headerWallpaperBitmap, middleWallpaperBitmap, footerWallpaperBitmap);
                return true;
            }
        })
        .subscribe(new ResponseMapper());
        setPositionChanged(true);
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        unsubscribe();
    }

    /**
     * Does nothing when no download was started or it has already finished.
     */
    private void unsubscribe() {
        if (loadSubscription == null) {
            return;
        }
        if (!loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    public void placeCentered(int dispatchSize)
    {

    }

    protected WallpaperElement() {
        super(null, 0);
    }
}
