package com.elrebex.diary.presenter.pay;

import android.app.Activity;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.callback.PayCallback;
import com.elrebex.diary.presenter.RxPresenter;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.pay.PayStatusModel;

/**
 * 支付handler: creates an order for a material, a VIP good or a print order, hands it to one
 * payment service, then asks the server for the order's state and reports it to the callback.
 */
public abstract class PayHandler extends RxPresenter {

    protected Activity activity;
    protected PayCallback callback;
    protected boolean checkOrderStatus;    // 失败或取消后仍查询订单状态

    protected String materialType;
    protected long materialId;
    protected long payOrderId;

    public PayHandler(Activity activity, PayCallback callback, boolean checkOrderStatus) {
        this.activity = activity;
        this.callback = callback;
        this.checkOrderStatus = checkOrderStatus;
    }

    /**
     * 下单并支付
     * @param materialType 素材类型 (print: materialId is the goods order id)
     */
    public abstract void pay(String materialType, long materialId);

    protected boolean isGoodOrder() {
        return "print".equals(materialType);
    }

    /**
     * 查询订单状态
     */
    protected void queryPayStatus(String payType) {
        callback.onMessage("正在查询支付结果...");
        addSubscription(DiaryApiClient.getInstance().fetchPayStatus(payType, payOrderId)
                .subscribe(new ApiSubscriber<BaseResponse<PayStatusModel>>() {
                    @Override
                    public void onNext(BaseResponse<PayStatusModel> response) {
                        callback.onReload();
                        callback.onPayResult(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onReload();
                        callback.unsubscribe();
                    }
                }));
    }

    public void release() {
        unsubscribe();
        activity = null;
    }
}
