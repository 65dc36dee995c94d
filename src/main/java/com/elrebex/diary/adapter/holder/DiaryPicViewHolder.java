/*
 * Shows one diary picture. Each bind sizes the ImageView by a ratio chosen from the model's ratio
 * type, then loads the picture URL through Glide, showing a placeholder drawable while loading and
 * on failure.
 */
package com.elrebex.diary.adapter.holder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.DiaryPicModel;

public class DiaryPicViewHolder extends BaseViewHolder<DiaryPicModel>
{
    private static int resId = R.layout.item_diary_pic;

    @BindView(R.id.iv_diary_pic)
    ImageView mIvPic;

    public DiaryPicViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DiaryPicModel data, int position)
    {
        super.setupView(data, position);

        // 设置图片自带比例
        ViewGroup.LayoutParams layoutParams = mIvPic.getLayoutParams();
        if(layoutParams instanceof ConstraintLayout.LayoutParams)
        {
            // Ratio type 1 gives a 9:8 width-to-height box, so a 360 px wide view becomes 320 px
            // tall; any other value gives a square.
            if(data.getRatioType() == 1)
            {
                ((ConstraintLayout.LayoutParams)layoutParams).dimensionRatio = "9 : 8";
            }
            else
            {
                ((ConstraintLayout.LayoutParams)layoutParams).dimensionRatio = "1 : 1";
            }
            // Setting the params again makes the view lay out with the changed ratio; if the
            // parent is not a ConstraintLayout, no ratio is applied.
            mIvPic.setLayoutParams(layoutParams);
        }

        // A new placeholder drawable is built on every bind and is used both while loading and on
        // error.
        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        GlideHelper.withContext(getContext()).
                load(data.getDiaryPicUrl()).placeholder(holderDrawable).
                error(holderDrawable).
                into(mIvPic);
    }
}
