package com.elrebex.diary.presenter.pay;

import android.app.Activity;

import com.elrebex.diary.callback.PayCallback;

/**
 * 微信支付handler for the payment screen: after WXPayEntryActivity returns, either the order's
 * state is queried or the payment ends (failed or cancelled).
 */
public class WxPayHandler extends WxPayPresenter {

    public WxPayHandler(Activity activity, PayCallback callback, boolean checkOrderStatus) {
        super(activity, callback, checkOrderStatus);
    }

    public void queryOrderStatus() {
        checkPayStatus();
    }

    /**
     * 微信报告失败或取消
     */
    public void finishPay() {
        if (checkOrderStatus) {
            checkPayStatus();
        } else {
            callback.onReload();
        }
    }
}
