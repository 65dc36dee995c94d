/*
 * Reuses the payment screen for a print order whose id, price and name come from Intent extras
 * instead of a material model, and turns on order-status checking for its handlers.
 */
package com.elrebex.diary.activity.pay;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.util.ToastUtil;

public class PrintPayMethodActivity extends PaymentMethodActivity {
    @Override
    public void initView() {
        // super.initView is not called, so no material model is read and the coupon lookup is
        // skipped.
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        materialId = intent.getLongExtra("EXTRA_GOOD_ID", 0);
        materialType = "print";
        checkOrderStatus = true;    // 打印订单需要检查支付状态
        // A missing or zero id shows an error toast and closes the screen.
        if (materialId == 0) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        float price = intent.getFloatExtra("EXTRA_GOOD_PRICE", 0);
        String name = intent.getStringExtra("EXTRA_GOOD_NAME");
        if (!TextUtils.isEmpty(name)) {
            // An empty name keeps the layout's existing text.
            mTvMaterialName.setText(name);
        }
        // A missing price extra displays 0.
        mTvPrice.setText(String.format("¥ %s", GeometryUtils.formatTwoDecimals(price)));
        selectPayType(1);
    }
}
