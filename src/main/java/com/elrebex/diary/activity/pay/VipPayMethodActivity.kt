/*
 * Shows the membership purchase screen on top of the shared payment-method screen. On start it
 * reads the goods id, price, name and duration from the launching intent, fills the name and price
 * views and calls selectPayType(1); an id of 0 closes the screen at once. When the screen for
 * request 1023 returns OK and the handler is a WxPayPresenter, the flow resumes by checking the
 * order status or by paying again. A final pay result or a cancel both refresh the user before the
 * screen closes with RESULT_OK or RESULT_CANCELED.
 */
package com.elrebex.diary.activity.pay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import butterknife.ButterKnife
import com.elrebex.diary.R
import com.elrebex.diary.presenter.pay.WxPayPresenter
import com.elrebex.diary.user.UserManager
import com.elrebex.diary.util.GeometryUtils
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.pay.PayStatusModel

/**
 * 支付界面
 * 素材id、素材价格、素材名称、会员时长
 */
class VipPayMethodActivity : PaymentMethodActivity() {

    /**
     * Keeps 1 unless the launching intent carries EXTRA_VIP_DURATION.
     */
    private var vipDuration = 1

    override fun initView() {
        setContentView(R.layout.activity_payment_method)
        ButterKnife.bind(this)
        val intent = intent

        materialType = "svip"
        // 素材id
        materialId = intent.getLongExtra("EXTRA_GOOD_ID", 0)
        // A missing EXTRA_GOOD_ID reads as 0, so the toast shows and the screen closes before any
        // view is filled.
        if (materialId == 0L) {
            ToastUtil.showToast("参数错误")
            finish()
            return
        }

        // 素材价格
        val price = intent.getFloatExtra("EXTRA_GOOD_PRICE", 0f)
        // 素材名称
        val name = intent.getStringExtra("EXTRA_GOOD_NAME")
        vipDuration = intent.getIntExtra("EXTRA_VIP_DURATION", 1)

        if (!TextUtils.isEmpty(name)) {
            mTvMaterialName.text = name
        }
        // A missing price extra reads as 0f and is still formatted and shown.
        mTvPrice.text = String.format("¥ %s", GeometryUtils.formatTwoDecimals(price))

        selectPayType(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The local copy lets the `is WxPayPresenter` check smart-cast, so payHandler.pay() can be
        // called below.
        val payHandler = payHandler
        when (requestCode) {
            1023 -> if (resultCode == Activity.RESULT_OK && payHandler is WxPayPresenter) {
                // Comparing with true turns a null data Intent or an absent extra into false, so
                // those cases go to pay() instead.
                if (data?.getBooleanExtra("EXTRA_NEED_CHECK_ORDER_STATUS", false) == true) {
                    // 需要查询订单状态
                    (payHandler as? WxPayPresenter)?.checkPayStatus()
                } else {
                    payHandler.pay()
                }
            }
        }
    }

    /**
     * Also runs for a null model: only the toast is skipped, and the user is still refreshed and
     * RESULT_OK returned.
     */
    override fun onPayResult(model: PayStatusModel?) {
        if (model != null) {
            ToastUtil.showToast(model.payStatus.desc)

        }
        UserManager.getInstance().refreshUser()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun unsubscribe() {
        super.unsubscribe()
        UserManager.getInstance().refreshUser()
        // Cancelling also refreshes the user, then reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
