/*
 * Binds a typeface entry in the editing screen's font list. It shows the thumbnail and the name,
 * and in guide mode it adds a background behind the image. Tapping the delete icon sends a
 * "delete" event with the model and position to the adapter. The whole-item click from the base
 * class stays active, so the item itself still reports "click".
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class EditModeTypefaceViewHolder extends BaseViewHolder<TypefaceMaterialModel> {
    private static int resId = R.layout.item_edit_mode_typeface;

    @BindView(R.id.iv_typeface)
    ImageView mIvTypeface;
    @BindView(R.id.tv_typeface_name)
    TextView mTvTypefaceName;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    public EditModeTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TypefaceMaterialModel model, int position) {
        super.setupView(model, position);

        GlideHelper.withContext(getContext()).load(model.getSmallThumbUrl()).into(mIvTypeface);
        mTvTypefaceName.setText(model.getTypefaceName());

        //引导模式下给字体图片设置背景
        if (mGuideMode) {
            mIvTypeface.setBackgroundResource(R.drawable.bg_font_item);
        }
    }

    @OnClick({R.id.iv_delete})
    void clickDelete() {
        // This assumes setAdapter has already been called, because getAdapter() is used without a
        // null check.
        getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
    }
}
