/*
 * Detail page for a wallpaper. A VIP icon in the layout follows the model. A BackgroundImageView
 * draws the preview in one of two ways, depending on which image URLs the model carries. A
 * WallpaperBuyHelper handles buying.
 */
package com.elrebex.diary.ui.materialdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.material.purchase.WallpaperBuyHelper;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.model.IModel;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class WallpaperDetailView extends BaseDetailView {
    @BindView(R.id.iv_large_thumb) BackgroundImageView mIvLargeThumb;
    public WallpaperDetailView(Context context, BaseMaterialModel baseMaterialModel, boolean selectMode) {
        super(context, baseMaterialModel, selectMode);
    }

    @Override
    void createItemView(IModel model) {
        mItemView = inflateLayout(R.layout.item_vp_wallpaper);
        // The base constructor has already set mModel before this runs. A needVip value of 1 shows
        // the icon; any other value hides it.
        boolean needVip = ((WallpaperMaterialModel) mModel).getNeedVip() == 1;

        ImageView ivVip = (ImageView) mItemView.findViewById(R.id.iv_vip);
        ivVip.setVisibility(needVip ? View.VISIBLE : View.GONE);
    }

    @Override
    void loadContent() {
        WallpaperMaterialModel wallpaperMaterialModel = (WallpaperMaterialModel) mModel;
        // The middle image alone is used only when the head and footer URLs are both empty and a
        // middle URL exists. Any other mix falls back to the thumbnail through the shared loader.
        // For example, an empty head, an empty footer and a set middle URL take the else branch.
        if(!TextUtils.isEmpty(wallpaperMaterialModel.getHeadImgUrl()) ||
                !TextUtils.isEmpty(wallpaperMaterialModel.getFooterImgUrl()) ||
                TextUtils.isEmpty(wallpaperMaterialModel.getMiddleImgUrl())){
            mIvLargeThumb.setDontDraw(true);
            loadImage(wallpaperMaterialModel.getThumbUrl(), mIvLargeThumb);
        }else {
            mIvLargeThumb.setDontDraw(false);
            HolderDrawable placeHolder = new HolderDrawable(getContext());
            // Loaded as a raw bitmap that skips the memory cache, then handed to the view as its
            // middle image with no head or footer.
            GlideHelper.withContext(getContext()).asBitmap().placeholder(placeHolder).error(placeHolder)
                    .load(wallpaperMaterialModel.getMiddleImgUrl()).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mIvLargeThumb.setImages(null, resource, null);
                }
            });
        }
    }

    @Override
    protected MaterialBuyHelper createPresenter() {
        return new WallpaperBuyHelper(mContext, this, mModel);
    }

    @Override
    protected String getType2() {
        return "wallpaper";
    }
}
