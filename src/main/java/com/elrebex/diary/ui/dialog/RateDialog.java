/*
 * Non-cancelable rating prompt built on an AlertDialog, with a header image and three actions:
 * close, send feedback, or rate in the app market. Choosing rate also stores PREF_NEED_RATE as
 * false, while close and feedback leave that preference unchanged.
 */
package com.elrebex.diary.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.FeedbackActivity;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.transform.RoundedCornersTransformation;
import com.elrebex.m_common.util.ScreenUtil;

public class RateDialog {
    private Context mContext;
    private AlertDialog mDialog;

    @BindView(R.id.iv_header)
    ImageView mIvHeader;

    public RateDialog(Context context) {
        initDialog(context);
    }

    /**
     * mIvHeader is loaded only after ButterKnife.bind, since the field is null until then.
     */
    private void initDialog(Context context) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rate, null);
        // With setCancelable(false), back presses and outside taps do not close the dialog; only
        // its buttons do.
        builder.setCancelable(false).setView(contentView);
        mDialog = builder.create();

        ButterKnife.bind(this, contentView);

        // The 8 dp radius is converted to pixels for the current screen.
        int cornerRadius = ScreenUtil.dpToPx(8.0F);
        GlideHelper.withContext(context).load(Integer.valueOf(R.drawable.popup_picture)).transform(new RoundedCornersTransformation(cornerRadius, cornerRadius, 0, 0)).into(mIvHeader);
    }

    public void showDialog() {
        // The window is sized after show(), to 239 by 279 dp converted to pixels, and a null
        // window skips the sizing.
        mDialog.show();

        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.dpToPx(239.0F);
            lp.height = ScreenUtil.dpToPx(279.0F);
            window.setAttributes(lp);
        }
    }

    @OnClick(R.id.iv_close)
    void close() {
        mDialog.dismiss();
    }

    @OnClick(R.id.tv_report)
    void report() {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        mContext.startActivity(intent);
        // Cancels the dialog and leaves the rating preference as it is.
        mDialog.cancel();
    }

    @OnClick(R.id.tv_rate)
    void rate() {
        // A device without a market app throws when the activity starts; the exception is caught
        // and printed so the dialog still closes.
        try {
            String url = "market://details?id=" + mContext.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Written even when the market page could not be opened.
        SharedPrefs.putBoolean("PREF_NEED_RATE", false);
        mDialog.cancel();
    }

}
