/*
 * Pays a material or a print order through Alipay. It asks the server for an Alipay order, using
 * the goods endpoint when the type is print, and records the order's pay order id. It then runs
 * PayTask.payV2 on an IO thread. The SDK's result map comes back on the main thread. A "9000"
 * status, or a true checkOrderStatus, leads to the inherited queryPayStatus. Any other result
 * reloads and shows a cancel or failure toast.
 */
package com.elrebex.diary.presenter.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.callback.PayCallback;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.pay.AliOrderResultModel;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付宝支付handler: creates an Alipay order, pays it with PayTask off the main thread, then
 * checks the order's state ("9000" paid, or always for orders that need the check).
 */
public class AliPayHandler extends PayHandler {

    public AliPayHandler(Activity activity, PayCallback callback, boolean checkOrderStatus) {
        super(activity, callback, checkOrderStatus);
    }

    @Override
    public void pay(String materialType, long materialId) {
        // Both fields are stored first because isGoodOrder reads materialType on the next
        // statement.
        this.materialType = materialType;
        this.materialId = materialId;
        callback.onMessage("正在下单...");
        Observable<BaseResponse<AliOrderResultModel>> observable = isGoodOrder()
                ? DiaryApiClient.getInstance().fetchAliGoodOrder(materialId, materialType)
                : DiaryApiClient.getInstance().fetchAliOrder(materialId, materialType);
        addSubscription(observable
                .observeOn(Schedulers.io())
                .map(response -> {
                    AliOrderResultModel order = response.getData();
                    payOrderId = order.getPayOrderId();
                    return new PayTask(activity).payV2(order.getOrderInfo(), true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> result) {
                        if ("9000".equals(result.get("resultStatus")) || checkOrderStatus) {
                            queryPayStatus("ali");
                        } else {
                            callback.onReload();
                            // Only "6001" counts as a cancel for the toast; every other status is
                            // reported as a failure.
                            ToastUtil.showToast("6001".equals(result.get("resultStatus")) ? "支付取消" : "支付失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onReload();
                    }
                }));
    }
}
