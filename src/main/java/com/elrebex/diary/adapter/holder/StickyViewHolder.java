/*
 * Binds a sticker material to its cell by loading the small thumbnail into the one ImageView, with
 * a HolderDrawable shown both while loading and on failure.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.StickyMaterialModel;

// 贴纸
public class StickyViewHolder extends BaseViewHolder<StickyMaterialModel> {
    private static int resId = R.layout.sticker_item_layout;

    private ImageView mIvSticky;

    public StickyViewHolder(View itemView) {
        super(itemView);

        mIvSticky = (ImageView) itemView.findViewById(R.id.iv_sticky);
    }

    @Override
    public void setupView(StickyMaterialModel model, int position) {
        super.setupView(model, position);

        // A null model still runs the base setup but skips the image load, so the cell keeps
        // whatever image it already showed.
        if(model == null){
            return;
        }

        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        GlideHelper.with(mIvSticky).load(model.getSmallThumbUrl()).placeholder(holderDrawable).error(holderDrawable).into(mIvSticky);
    }
}
