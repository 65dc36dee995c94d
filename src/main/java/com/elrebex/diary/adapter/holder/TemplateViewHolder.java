/*
 * Binds a diary template to a card: the thumbnail's aspect ratio follows the template type, the
 * image loads with rounded corners, and the title is shown. The inherited mEditMode and mGuideMode
 * flags decide whether the delete button and mask appear, the container padding and the thumbnail
 * background, and a delete tap reaches the adapter as a "delete" item event.
 */
package com.elrebex.diary.adapter.holder;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.TemplateMaterialModel;
import com.bumptech.glide.load.DecodeFormat;

public class TemplateViewHolder extends BaseViewHolder<TemplateMaterialModel> {
    private static int resId = R.layout.item_template;

    @BindView(R.id.iv_diary_thumb)
    ImageView mIvDiaryThumb;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.mask)
    View mMaskView;
    @BindView(R.id.template_container)
    View mTemplateContainer;

    @BindView(R.id.tv_template_name)
    TextView mTvTemplateName;

    public TemplateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TemplateMaterialModel model, int position) {
        super.setupView(model, position);

        // 根据模板类型设置ImageView宽高比
        ViewGroup.LayoutParams layoutParams = mIvDiaryThumb.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            // Type 1 gets a 9:16 portrait frame; every other type gets a square one. The ratio
            // applies only when the thumbnail's params are ConstraintLayout params.
            if (model.getType() == 1) {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "9 : 16";
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "1 : 1";
            }

            mIvDiaryThumb.setLayoutParams(layoutParams);
        }

        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        // RGB_565 decoding stores two bytes per pixel instead of four, giving up alpha and color
        // depth to save memory.
        GlideHelper.withContext(getContext()).load(model.getUrl()).error(holderDrawable).placeholder(holderDrawable).format(DecodeFormat.PREFER_RGB_565).transform(ScreenDimens.roundedTransform).into(mIvDiaryThumb);
        mTvTemplateName.setText(model.getDiaryTitle());
        mIvDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mMaskView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        if (mEditMode || mGuideMode) {
            // Edit and guide modes inset the card by 8dp at top and right; normal mode resets
            // padding to zero so a recycled holder drops the inset.
            mTemplateContainer.setPadding(0, ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(8.0F), 0);
        } else {
            mTemplateContainer.setPadding(0, 0, 0, 0);
        }

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mModel and the adapter position are read at tap time, so the event names the
                // item currently bound.
                getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
            }
        });

        if (mEditMode || mGuideMode) {
            mIvDiaryThumb.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mIvDiaryThumb.setBackgroundResource(R.drawable.bg_base_material);
        }
    }
}
