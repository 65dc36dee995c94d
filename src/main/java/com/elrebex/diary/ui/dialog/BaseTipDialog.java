/*
 * Shows a confirmation dialog with a message and one or two buttons, inflated from dialog_tip_base
 * and wired to its fields and click handlers through ButterKnife. The constructor sizes the window
 * to the screen width minus 41dp on each side, and setHorizontalMargin can later replace that
 * margin. setTexts decides whether the left button and divider appear. Each button click may
 * cancel the dialog first, depending on mDismissOnClick, and then forwards to the
 * OnTipClickListener if one is set.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class BaseTipDialog extends Dialog
{
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_give_up)
    TextView mTvGiveUp;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.divider)
    View mDivider;

    private OnTipClickListener mListener;
    /**
     * Defaults to true, so a button click closes the dialog unless setDismissOnClick(false) was
     * called before the click.
     */
    private boolean mDismissOnClick = true;

    public BaseTipDialog(Context context)
    {
        super(context, R.style.dialog);

        // The view is inflated before binding because ButterKnife finds the annotated ids inside
        // contentView; setContentView then attaches that same bound tree.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_base, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        if(dialogWindow != null)
        {
            // 获取对话框当前的参数值
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 宽度为屏幕宽度减去左右两侧边距
            lp.width = ScreenUtil.getScreenWidth() - 2 * ScreenUtil.dpToPx(41.0F);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Here margin is already in pixels, unlike the dp constant used in the constructor; a margin
     * of 60 on a 1080px screen gives 960px.
     */
    public void setHorizontalMargin(int margin)
    {
        Window dialogWindow = getWindow();
        if(dialogWindow != null)
        {
            // 获取对话框当前的参数值
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 宽度为屏幕宽度减去左右两侧边距
            lp.width = ScreenUtil.getScreenWidth() - 2 * margin;
            dialogWindow.setAttributes(lp);
        }
    }

    public void setOnTipClickListener(OnTipClickListener listener)
    {
        mListener = listener;
    }

    public void setTexts(String content, String leftText, String rightText)
    {
        mTvContent.setText(content);
        mTvSave.setText(rightText);
        // A null or empty left text switches to a single-button layout: the left button and
        // divider are hidden and the right button takes the plain background instead of the
        // right-side selector.
        if(TextUtils.isEmpty(leftText))
        {
            mTvGiveUp.setVisibility(View.GONE);
            mTvSave.setBackground(getContext().getResources().getDrawable(R.drawable.bg_dialog_btn_normal));
            mDivider.setVisibility(View.GONE);
        }
        else
        {
            mTvGiveUp.setText(leftText);
            mTvGiveUp.setVisibility(View.VISIBLE);
            mTvSave.setBackground(getContext().getResources().getDrawable(R.drawable.selector_dialog_btn_right));
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show()
    {
        super.show();
    }

    @OnClick(R.id.tv_give_up)
    void clickLeftButton()
    {
        // cancel runs before the listener, so the listener sees an already cancelled dialog; with
        // dismissal turned off the dialog stays open and the listener decides when to close it.
        if(mDismissOnClick)
        {
            cancel();
        }

        if(mListener != null)
        {
            mListener.onLeftClick();
        }
    }

    @OnClick(R.id.tv_save)
    void clickRightButton()
    {
        if(mDismissOnClick)
        {
            cancel();
        }

        if(mListener != null)
        {
            mListener.onRightClick();
        }
    }

    public void setDismissOnClick(boolean dismissOnClick)
    {
        mDismissOnClick = dismissOnClick;
    }

    public interface OnTipClickListener
    {
        void onLeftClick();

        void onRightClick();
    }
}
