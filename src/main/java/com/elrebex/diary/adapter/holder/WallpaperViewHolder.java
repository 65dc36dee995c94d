/*
 * Binds a wallpaper cell: loads the small thumbnail or clears the image when there is none, and
 * switches the delete button, mask, padding, background and VIP badge by the inherited edit and
 * guide flags. The container's padding from the layout is saved at construction so normal mode can
 * restore it after edit or guide mode has changed it.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.bumptech.glide.load.DecodeFormat;

public class WallpaperViewHolder extends BaseViewHolder<WallpaperMaterialModel> {
    private static int resId = R.layout.item_wallpaper;

    @BindView(R.id.iv_wallpaper)
    ImageView mIvWallpaper;
    @BindView(R.id.wallpaper_container)
    View mWallpaperContainer;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.mask)
    View mMaskView;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;

    /**
     * Left, top, right and bottom padding in pixels as inflated, captured before any bind changes
     * it.
     */
    private final int[] mDefaultContainerPadding;

    public WallpaperViewHolder(View itemView) {
        super(itemView);
        View container = itemView.findViewById(R.id.wallpaper_container);
        mDefaultContainerPadding = new int[]{container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom()};
    }

    @Override
    public void setupView(WallpaperMaterialModel model, int position) {
        super.setupView(model, position);

        // The model must not be null here.
        if (!TextUtils.isEmpty(model.getSmallThumbUrl())) {
            HolderDrawable holderDrawable = new HolderDrawable(getContext());
            GlideHelper.withContext(mIvWallpaper.getContext()).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable).format(DecodeFormat.PREFER_RGB_565).into(mIvWallpaper);
        } else {
            // Cancels any pending load and drops the previous image so a recycled cell does not
            // keep showing another wallpaper.
            GlideHelper.withContext(getContext()).clear(mIvWallpaper);
            mIvWallpaper.setImageDrawable(null);
        }

        mIvDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mMaskView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        if (mEditMode || mGuideMode) {
            // Edit and guide modes use 8dp top and right insets; normal mode puts back the saved
            // values rather than zero.
            mWallpaperContainer.setPadding(0, ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), 0);
        } else {
            mWallpaperContainer.setPadding(mDefaultContainerPadding[0], mDefaultContainerPadding[1], mDefaultContainerPadding[2], mDefaultContainerPadding[3]);
        }

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
            }
        });

        if (mGuideMode || mEditMode) {
            mIvWallpaper.setBackground(null);
        } else {
            mIvWallpaper.setBackgroundResource(R.drawable.bg_base_material);
        }

        // The badge shows only outside edit mode and only when needVip is exactly 1; needVip 2,
        // for example, hides it.
        mIvVip.setVisibility(mEditMode || model.getNeedVip() != 1 ? View.GONE : View.VISIBLE);
    }
}
