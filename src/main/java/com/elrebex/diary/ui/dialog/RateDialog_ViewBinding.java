/*
 * Binds RateDialog's header image field and routes the close, report and rate views to its close,
 * report and rate methods; unbind reverses all four links. RateDialog binds with itself and its
 * inflated content view, so source is that view.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog mTarget;

    private View mCloseView;
    private View mReportView;
    private View mRateView;

    public RateDialog_ViewBinding(final RateDialog target, View source) {
        mTarget = target;

        // mIvHeader must be an ImageView, because RateDialog loads the header picture into it
        // right after binding.
        target.mIvHeader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mIvHeader'", ImageView.class);

        mCloseView = butterknife.internal.Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'close'");
        mCloseView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        // Report opens the feedback screen and then cancels the dialog.
        mReportView = butterknife.internal.Utils.findRequiredView(source, R.id.tv_report, "method 'report'");
        mReportView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.report();
            }
        });
        // Rate opens the market page and clears the rate preference.
        mRateView = butterknife.internal.Utils.findRequiredView(source, R.id.tv_rate, "method 'rate'");
        mRateView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rate();
            }
        });
    }

    @Override
    public void unbind() {
        RateDialog target = mTarget;
        // unbind runs once, and later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mIvHeader = null;

        mCloseView.setOnClickListener(null);
        mCloseView = null;
        mReportView.setOnClickListener(null);
        mReportView = null;
        mRateView.setOnClickListener(null);
        mRateView = null;
    }
}
