/*
 * Pays through WeChat. pay(type, id) asks the server for a WeChat order, using the goods endpoint
 * for print. It keeps the order and its pay order id, then calls pay(). pay() packs them into a
 * PayReq bundle and starts WXPayEntryActivity for a result with request code 1023. The order field
 * is shared by the two methods, so the no-argument pay() can start payment again for the same
 * order. checkPayStatus queries the order's state under the "wx" type.
 */
package com.elrebex.diary.presenter.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.callback.PayCallback;
import com.elrebex.diary.wxapi.WXPayEntryActivity;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.pay.WxOrderResultModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import rx.Observable;

/**
 * 微信支付: creates a WeChat order, hands it to WXPayEntryActivity (request 1023) as a PayReq,
 * and checks the order's state afterwards.
 */
public class WxPayPresenter extends PayHandler {

    /**
     * Set only when the server returns an order; while it is null, pay() reloads instead of
     * paying.
     */
    private WxOrderResultModel order;

    public WxPayPresenter(Activity activity, PayCallback callback, boolean checkOrderStatus) {
        super(activity, callback, checkOrderStatus);
    }

    @Override
    public void pay(String materialType, long materialId) {
        this.materialType = materialType;
        this.materialId = materialId;
        callback.onMessage("正在下单...");
        Observable<BaseResponse<WxOrderResultModel>> observable = isGoodOrder()
                ? DiaryApiClient.getInstance().fetchWxGoodOrder(materialId, materialType)
                : DiaryApiClient.getInstance().fetchWxOrder(materialId, materialType);
        addSubscription(observable.subscribe(new ApiSubscriber<BaseResponse<WxOrderResultModel>>() {
            @Override
            public void onNext(BaseResponse<WxOrderResultModel> response) {
                order = response.getData();
                payOrderId = order.getPayOrderId();
                pay();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onReload();
            }
        }));
    }

    /**
     * 把已创建的订单交给微信支付
     */
    public void pay() {
        // With no order yet, or once release() has cleared the activity, nothing can be started,
        // so the callback reloads instead.
        if (order == null || activity == null) {
            callback.onReload();
            return;
        }
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        // extData carries the pay order id, as text, along with the WeChat request.
        req.extData = String.valueOf(payOrderId);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1023);
    }

    /**
     * 查询订单状态
     */
    public void checkPayStatus() {
        queryPayStatus("wx");
    }
}
