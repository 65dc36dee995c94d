/*
 * Binds a section title styled by its model: text always, while height, background color, text
 * size and text color are applied only when the model sets them, and each divider is shown or
 * removed on its own flag.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.TitleModel;

// 标题
public class TitleViewHolder extends BaseViewHolder<TitleModel> {
    private static int resId = R.layout.item_title;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.divider_top)
    View mDividerTop;
    @BindView(R.id.divider_bottom)
    View mDividerBottom;

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TitleModel model, int position) {
        super.setupView(model, position);

        mTvTitle.setText(model.getTitle());

        int height = model.getHeight();
        // A height of zero or less keeps the current row height; a row with no layout params yet
        // gets new ones with matching-parent width.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            mItemView.setLayoutParams(layoutParams);
        }

        int backGround = model.getBackgroundColor();
        // Zero means no color is set, so the row keeps its current background.
        if (backGround != 0) {
            mItemView.setBackgroundColor(backGround);
        }

        int titleSize = model.getTitleSize();
        if (titleSize > 0) {
            // The value is taken as scaled pixels because TextView.setTextSize(float) uses sp, so
            // 16 gives 16sp.
            mTvTitle.setTextSize(titleSize);
        }

        int titleColor = model.getTitleColor();
        if(titleColor != 0) {
            mTvTitle.setTextColor(titleColor);
        }

        mDividerTop.setVisibility(model.isTopDivider() ? View.VISIBLE : View.GONE);
        mDividerBottom.setVisibility(model.isBottomDivider() ? View.VISIBLE : View.GONE);
    }
}
