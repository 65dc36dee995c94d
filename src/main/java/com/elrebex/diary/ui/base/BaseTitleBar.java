/*
 * Builds a reusable title bar by inflating a shared layout into this FrameLayout and binding its
 * title, left icon, right icon and right text views. Callers configure it through the setters.
 * setMode chooses whether the right side shows text or an icon, and the getters expose the bound
 * views for direct changes. A background colour goes to the inner container.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class BaseTitleBar extends FrameLayout {
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_right)
    ImageView mIvRight;

    @BindView(R.id.tv_right)
    TextView mTvRight;

    @BindView(R.id.iv_close)
    ImageView mIvLeft;

    @BindView(R.id.title_container)
    View mContainer;

    public BaseTitleBar(Context context) {
        super(context);
        initView();
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Binding must follow inflation because the bound views exist only once the layout is attached
     * to this frame.
     */
    private void initView() {
        inflate(getContext(), R.layout.include_common_title_bar, this);
        ButterKnife.bind(this);
        // The title width is set to half the screen width, so on a 1080-pixel-wide screen lp.width
        // becomes 540.
        ViewGroup.LayoutParams lp = mTvTitle.getLayoutParams();
        if (lp != null) {
            lp.width = ScreenUtil.getScreenWidth() / 2;
        } else {
            // With no existing params, a new set is built with the same half width and
            // wrap-content height.
            lp = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mTvTitle.setLayoutParams(lp);
    }

    /* 设置右侧按钮模式
     * @param mode 右侧显示模式，0代表文字，1代表图标
     */
    public void setMode(int mode) {
        // Any mode other than 0 or 1 hides both the right text and the right icon.
        mTvRight.setVisibility(mode == 0 ? VISIBLE : GONE);
        mIvRight.setVisibility(mode == 1 ? VISIBLE : GONE);
    }

    /**
     * 设置中间的文字
     */
    public void setTitle(String text) {
        // Null or empty text is ignored and the previous title stays, so this method cannot blank
        // the title.
        if (!TextUtils.isEmpty(text)) {
            mTvTitle.setText(text);
        }
    }

    /**
     * 设置左侧按钮的图标点击事件
     */
    public void setLeftIconOnClickListener(OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮的图标点击事件
     */
    public void setRightIconOnClickListener(OnClickListener listener) {
        mIvRight.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮的文字点击事件
     */
    public void setRightTextOnClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮的图标
     */
    public void setRightIcon(Drawable icon) {
        mIvRight.setImageDrawable(icon);
    }

    /**
     * 设置左侧按钮的图标
     */
    public void setLeftIcon(Drawable icon) {
        mIvLeft.setImageDrawable(icon);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        // Unlike setTitle, this accepts empty text and replaces whatever was shown.
        mTvRight.setText(text);
    }

    /**
     * 设置左侧按钮的可见性
     */
    public void setLeftIconVisibility(boolean visibility) {
        mIvLeft.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 设置右侧按钮的可见性
     */
    public void setRightIconVisibility(boolean visibility) {
        mIvRight.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 设置右侧文字的可见性
     */
    public void setRightTextVisibility(boolean visibility) {
        mTvRight.setVisibility(visibility ? VISIBLE : GONE);
    }

    public ImageView getLeftIconView() {
        return mIvLeft;
    }

    public ImageView getRightIconView() {
        return mIvRight;
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour lands on the inner container, and this frame's own background is left
        // unchanged.
        mContainer.setBackgroundColor(color);
    }
}
