/*
 * Shows the small thumbnail of one sticker in a group detail grid. The constructor finds the
 * ImageView by id, and each bind loads the image through Glide with a new HolderDrawable as both
 * placeholder and error image.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.StickyMaterialModel;

public class StickyGroupDetailViewHolder extends BaseViewHolder<StickyMaterialModel> {

    private ImageView mIv;

    public StickyGroupDetailViewHolder(View itemView) {
        super(itemView);
        // Looked up directly, so a layout without this id leaves mIv null and setupView then
        // throws.
        mIv = itemView.findViewById(R.id.iv_sticky);
    }

    @Override
    public void setupView(StickyMaterialModel model, int position) {
        super.setupView(model, position);
        HolderDrawable holderDrawable = new HolderDrawable(mIv.getContext());
        GlideHelper.withContext(mIv.getContext()).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable)
                .into(mIv);
    }
}
