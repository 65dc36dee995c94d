/*
 * Centered loading dialog with a frame-animated icon and a message line. The animation runs from
 * window attach to window detach, so it follows the window's life rather than calls to show or
 * dismiss. show resizes the window after the dialog appears. Both setTitle overloads are empty, so
 * setMessage is the only way to put text on it.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class LoadingProgressDialog extends Dialog {
    private AnimationDrawable animation;

    private ImageView iconView;
    private TextView messageView;

    public LoadingProgressDialog(Context context) {
        this(context, R.style.dialog);
    }

    public LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Title text is dropped on purpose so that nothing but the layout's message line shows.
     */
    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    protected void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        iconView = (ImageView) contentView.findViewById(R.id.iv_loading);
        messageView = (TextView) contentView.findViewById(R.id.tv_loading_msg);
        animation = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.animation_drawable_loading);
        iconView.setImageDrawable(animation);
        // Content is laid out to fill the dialog window; the real size comes from the attributes
        // set in show.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * message must not be null, because toString is called on it; the null check only guards a
     * layout that has no tv_loading_msg view.
     */
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message.toString());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting here instead of in show also covers any path that attaches the window.
        animation.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animation.stop();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is the screen width less 160 dp. For example, if dpToPx(160) gives 480 on a
        // 1080-pixel-wide screen, the width is 600; the height is fixed at 93 dp.
        layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(160.0f);
        layoutParams.height = ScreenUtil.dpToPx(93.0f);
        window.setAttributes(layoutParams);
    }
}
