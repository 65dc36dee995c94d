/*
 * Binds a typeface in the user's own font list. It uses the same status derivation from download
 * and selection state as the input pager. It always shows the model's name and thumbnail, and has
 * no special case for built-in ids.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.material.typeface.TypefaceItemView;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class MineTypefaceViewHolder extends BaseViewHolder<TypefaceMaterialModel> {
    private static int resId = R.layout.item_typeface_mine;
    @BindView(R.id.iv_typeface)
    TypefaceItemView mIvTypeface;
    @BindView(R.id.tv_typeface_name)
    TextView mTvTypefaceName;

    public MineTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TypefaceMaterialModel model, int position) {
        super.setupView(model, position);

        mIvTypeface.setTypefaceMaterialModel(model);
        // This reads mSelected, so selection must be set before setupView.
        mIvTypeface.setSelected(mSelected);
        long typefaceId = model.getTypefaceId();
        // For example, a downloaded font with mSelected false becomes DOWNLOADED and the item is
        // unselected. A font that is not downloaded becomes NO_DOWNLOAD whatever mSelected is.
        if(TypefaceDownloader.getInstance().isDownloaded(typefaceId)) {
            if(mSelected) {
                model.setStatus(TypefaceMaterialModel.Status.APPLIED);
                mItemView.setSelected(true);
            } else {
                mItemView.setSelected(false);
                model.setStatus(TypefaceMaterialModel.Status.DOWNLOADED);
            }
        } else {
            mItemView.setSelected(false);
            model.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
        }

        mTvTypefaceName.setText(model.getTypefaceName());

        // A new HolderDrawable is built on each bind and used as both the placeholder and the
        // error image.
        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        GlideHelper.withContext(getContext()).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable).into(mIvTypeface);
    }
}
