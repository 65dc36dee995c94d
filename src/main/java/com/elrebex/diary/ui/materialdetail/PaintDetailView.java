/*
 * Detail page for a paint material. It inflates the paint layout, binds a large thumbnail and its
 * container, and sizes both from the screen height once binding is done. loadContent shows the
 * model's image URL through the shared loader, and a PaintBuyHelper handles buying.
 */
package com.elrebex.diary.ui.materialdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.material.purchase.MaterialBuyHelper;
import com.elrebex.diary.material.purchase.PaintBuyHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.model.IModel;

public class PaintDetailView extends BaseDetailView{
    @BindView(R.id.iv_large_thumb) ImageView mIvLargeThumb;
    @BindView(R.id.ll_large_thumb_container) View mLargeThumbContainer;

    public PaintDetailView(Context context, BaseMaterialModel baseMaterialModel, boolean selectMode) {
        super(context, baseMaterialModel, selectMode);
        // Runs after super, so the bound views already exist.
        adjustThumbHeights();
    }

    @Override
    void loadContent() {
        // mModel must be a PaintMaterialModel, or the cast throws.
        String imgUrl = ((PaintMaterialModel) mModel).getImgUrl();
        loadImage(imgUrl, mIvLargeThumb);
    }

    @Override
    void createItemView(IModel model) {
        mItemView = inflateLayout(R.layout.item_vp_paint);
    }

    /**
     * The container gets the display height minus 160dp and the image the display height minus
     * 207dp, so the image is 47dp shorter. On a 1920px screen at density 3, that is 1920 − 480 =
     * 1440px and 1920 − 621 = 1299px. Views without layout params are left unchanged.
     */
    private void adjustThumbHeights() {
        int height = ScreenUtil.getDisplayHeight() - ScreenUtil.dpToPx(160);
        ViewGroup.LayoutParams params = mLargeThumbContainer.getLayoutParams();
        if (params != null) {
            params.height = height;
            mLargeThumbContainer.setLayoutParams(params);
        }

        int imgHeight = ScreenUtil.getDisplayHeight() - ScreenUtil.dpToPx(207);
        ViewGroup.LayoutParams params2 = mIvLargeThumb.getLayoutParams();
        if (params2 != null) {
            params2.height = imgHeight;
            mIvLargeThumb.setLayoutParams(params2);
        }
    }
    @Override
    protected MaterialBuyHelper createPresenter() {
        return new PaintBuyHelper(mContext, this, mModel);
    }

    @Override
    protected String getType2() {
        return "paint";
    }
}
