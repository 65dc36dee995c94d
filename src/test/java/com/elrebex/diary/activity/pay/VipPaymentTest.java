/*
 * Buys a three-month VIP card from the privilege screen and pays for it with the WeChat helpers
 * from MaterialPaymentTest. chooseThreeMonths waits for the server's prices, clicks the second
 * price, checks the goods id and price the pay screen receives, and launches it. In the first test
 * the payment stays unpaid: the toast shows NOTPAY, the screen returns RESULT_OK, and the user
 * stays logged in but not VIP. In the second test StubState.markPaid marks the order paid before
 * WeChat answers, and the user must become VIP.
 */
package com.elrebex.diary.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.StandIn;
import com.elrebex.diary.activity.VipPrivilegeDetailActivity;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.model.VipPriceModel;
import com.elrebex.m_model.pay.PayStatusModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubState;

/** Becoming VIP from the privilege screen with the server's prices; the payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPaymentTest {

    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /** Picks the three-month card on the privilege screen and opens the payment screen it asks for. */
    private static ActivityController<VipPayMethodActivity> chooseThreeMonths() {
        ActivityController<VipPrivilegeDetailActivity> vip = StandIn.launch(VipPrivilegeDetailActivity.class, new Intent());
        // The click below needs the VipPriceModel that is set as the view's tag once the server's
        // prices arrive, so the test waits for it.
        StandIn.until(() -> vip.get().findViewById(R.id.tv_price_2).getTag() instanceof VipPriceModel);
        StandIn.click(vip.get().findViewById(R.id.tv_price_2));
        Intent pay = shadowOf(vip.get()).getNextStartedActivityForResult().intent;
        assertEquals(VipPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(9002L, pay.getLongExtra("EXTRA_GOOD_ID", 0));
        // Floats are compared with a tolerance of 0.001.
        assertEquals(27f, pay.getFloatExtra("EXTRA_GOOD_PRICE", 0), 0.001f);
        return StandIn.launch(VipPayMethodActivity.class, pay);
    }

    @Test
    public void vipOrderIsCreatedOnTheServerAndTheUnpaidResultLeavesTheUserNotVip() {
        StandIn.login("vip-buyer");
        ActivityController<VipPayMethodActivity> payment = chooseThreeMonths();
        long order = MaterialPaymentTest.payByWeChat(payment);

        MaterialPaymentTest.answerFromWeChat(payment);

        assertEquals(PayStatusModel.PayStatus.NOTPAY.desc, ShadowToast.getTextOfLatestToast());
        // The pay screen reports RESULT_OK to its caller even though the order stays unpaid.
        assertEquals(Activity.RESULT_OK, shadowOf(payment.get()).getResultCode());
        assertEquals(PayStatusModel.PayStatus.NOTPAY,
                StandIn.await(DiaryApiClient.getInstance().fetchPayStatus("wx", order)).getData().getPayStatus());
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void aVipOrderThePaymentServiceMarksPaidMakesTheUserVip() {
        StandIn.login("vip-paid");
        ActivityController<VipPayMethodActivity> payment = chooseThreeMonths();
        // markPaid must run between creating the order and WeChat's answer; for a "svip" order it
        // also sets isSvip on the user.
        StubState.markPaid(MaterialPaymentTest.payByWeChat(payment));

        MaterialPaymentTest.answerFromWeChat(payment);

        // VIP status is set asynchronously after the answer, so the test loops until it appears.
        StandIn.until(() -> UserManager.getInstance().isVip());
    }
}
