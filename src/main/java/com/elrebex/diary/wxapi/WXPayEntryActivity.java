/*
 * Sends a payment request through the WeChat open SDK and hands the outcome back to the activity
 * that started it. initView creates api and registers this class as the event handler, and
 * initData rebuilds a PayReq from the launching intent's extras and sends it. The SDK answers
 * through onResp. finish itself is routed through finishWithResult, which always sets RESULT_OK
 * with a flag telling the caller whether to check the order status.
 */
package com.elrebex.diary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elrebex.diary.activity.BaseActivity;
import com.elrebex.m_common.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private boolean resumed2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView()
    {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initData()
    {
        // initData relies on api having been set by initView. With no extras there is no PayReq to
        // send, so finish() ends with needCheckOrderStatus false.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            finish();
            return;
        }
        final PayReq payReq = new PayReq();
        payReq.fromBundle(bundle);
        // Answers reach onResp only through handleIntent, which is called in initView and
        // onNewIntent.
        api.sendReq(payReq);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls see this intent rather than the
        // launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
        Log.d(TAG, "onReq: ");
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        Log.d(TAG, "onResp: ");
        dismissLoading();
        // errCode -1 (payment-failed toast) and -2 (payment-cancelled toast) end through finish()
        // with the flag false. Any other code, e.g. 0, ends with true so the caller checks the
        // order.
        if (baseResp.errCode == -1)
        {
            ToastUtil.showToast("支付失败");
            finish();
            return;
        }

        if (baseResp.errCode == -2)
        {
            ToastUtil.showToast("支付取消");
            finish();
            return;
        }

        finishWithResult(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 首次 resume 只做标记，之后再 resume 时带结果结束页面
        if (!resumed2)
        {
            resumed2 = true;
        } else
        {
            finishWithResult(true);
        }
    }

    @Override
    public void finish()
    {
        finishWithResult(false);
    }

    /**
     * @param needCheckOrderStatus 写入结果中的“是否需要检查订单状态”标记
     */
    public void finishWithResult(boolean needCheckOrderStatus)
    {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_NEED_CHECK_ORDER_STATUS", needCheckOrderStatus);
        setResult(Activity.RESULT_OK, intent);
        // This calls super.finish rather than finish, because the overridden finish calls back
        // into this method and would recurse without end.
        super.finish();
    }
}
