/*
 * Centered progress dialog for an upload. The caller pushes values through setProgress. Back
 * presses and outside taps are blocked, so the cancel text is the user's only way out, and it
 * cancels the dialog and shows a toast.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.edit.UploadProgressView;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;

public class UploadDialog extends Dialog {
    @BindView(R.id.upload_progress_view)
    UploadProgressView mUploadProgressView;

    public UploadDialog(Context context) {
        super(context, R.style.dialog);

        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With both disabled, the dialog closes only by code or through clickCancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The window lookup is null-checked before resizing.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Width is the screen width less 136 dp, for example 1080 minus 408 gives 672 pixels
            // if dpToPx(136) is 408; the height is fixed at 112 dp.
            layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(136.0f);
            layoutParams.height = ScreenUtil.dpToPx(112.0f);
            window.setAttributes(layoutParams);
        }
    }

    public void setProgress(int progress){
        // The value is passed on unchanged; its valid range is up to UploadProgressView.
        mUploadProgressView.setProgress(progress);
    }

    @OnClick
    void clickCancel() {
        // cancel() rather than dismiss() so any cancel listener the caller set is notified before
        // the dialog closes.
        cancel();
        ToastUtil.showToast("取消上传");
    }
}
