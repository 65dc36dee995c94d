/*
 * Modal loading indicator that plays a frame animation only while it is visible: show starts the
 * animation once the window is up, and dismiss stops it.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.R;

public class LoadingDialog extends Dialog {
    private ImageView iconView;
    private AnimationDrawable animation;

    public LoadingDialog(Context context) {
        // The one-argument form always uses the DimDisableDialog style.
        this(context, R.style.DimDisableDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.layout_loading_dialog, null);
        iconView = (ImageView) view.findViewById(R.id.iv_loading);
        // The cast requires this drawable resource to be an animation list; the same instance is
        // later started by show and stopped by dismiss.
        animation = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.animation_drawable_loading);
        iconView.setImageDrawable(animation);

        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animation.stop();
    }
}
