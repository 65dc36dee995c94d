/*
 * Shows the thumbnail of a blank diary template, rounded by the shared transform from
 * ScreenDimens. The image is the small thumbnail URL of the template's wallpaper. When the
 * template has no wallpaper, the bundled default wallpaper is shown instead.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.model.BlankTemplateModel;

public class BlankTemplateViewHolder extends BaseViewHolder<BlankTemplateModel> {
    private static int resId = R.layout.item_blank_template;

    @BindView(R.id.iv_diary_thumb)
    ImageView mIvDiaryThumb;

    public BlankTemplateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(BlankTemplateModel bookModel, int position) {
        super.setupView(bookModel, position);

        WallpaperMaterialModel wallpaperMaterialModel = bookModel.getWallpaperMaterialModel();
        // With no wallpaper the default drawable is itself the image, loaded by resource id
        // through the same rounded transform.
        if(wallpaperMaterialModel == null) {
            GlideHelper.withContext(getContext())
                    .load(Integer.valueOf(R.drawable.default_wallpaper))
                    .transform(ScreenDimens.roundedTransform)
                    .into(mIvDiaryThumb);
        } else {
            // The default wallpaper doubles as the placeholder while the thumbnail URL loads, so
            // the row never shows empty.
            GlideHelper.withContext(getContext())
                    .load(wallpaperMaterialModel.getSmallThumbUrl())
                    .placeholder(R.drawable.default_wallpaper)
                    .transform(ScreenDimens.roundedTransform)
                    .into(mIvDiaryThumb);
        }
    }
}
