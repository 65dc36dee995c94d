/*
 * Runs the purchase of wallpaper material 303 under Robolectric, with StandIn.Session giving each
 * test a logged-out start and closing its screens afterwards. Each test logs in its own user,
 * opens the material's detail screen and waits for the buy button to show the price "2.00". Its
 * click leads into PaymentMethodActivity. The WeChat path reads the order id from the PayReq sent
 * to WXPayEntryActivity and answers with a result that asks for the order's status to be checked.
 * It then compares the toast, the server's pay status and the user's bought ids;
 * StubState.markPaid in between turns the outcome into a purchase. The Alipay path waits for its
 * toast and finds nothing bought.
 */
package com.elrebex.diary.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.NewMaterialDetailActivity;
import com.elrebex.diary.activity.StandIn;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.wxapi.WXPayEntryActivity;
import com.elrebex.m_model.pay.PayStatusModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubState;

/** Paying for a material from its detail screen by WeChat or Alipay, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPaymentTest {

    /**
     * The rule's before step logs everyone out and its after step closes every screen opened
     * through StandIn.launch, so tests share neither screens nor a user.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /** The paid wallpaper's detail screen: its button shows the price and leads to the payment screen. */
    private ActivityController<PaymentMethodActivity> openPaymentFor303() {
        ActivityController<NewMaterialDetailActivity> detail = StandIn.launch(NewMaterialDetailActivity.class,
                new Intent().putExtra("EXTRA_MATERIAL_ID", 303L).putExtra("material_type", "wallpaper"));
        // The expected label is the app's buy-price format filled with "2.00"; once it shows, the
        // material's details, including its price, have loaded.
        String price = String.format(detail.get().getString(R.string.buy_price_format), "2.00");
        // The null check lets polling continue while the button is not yet in the view tree.
        StandIn.until(() -> detail.get().findViewById(R.id.btn_use_or_buy) != null
                && price.contentEquals(((android.widget.TextView) detail.get().findViewById(R.id.btn_use_or_buy)).getText()));
        detail.get().findViewById(R.id.btn_use_or_buy).performClick();
        // The click starts the payment screen through the application; clearing the queue
        // afterwards keeps this intent from being read again by a later check.
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(PaymentMethodActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen is launched with the captured intent, which also registers it for
        // closeAll.
        return StandIn.launch(PaymentMethodActivity.class, payment);
    }

    /** Pays by WeChat up to the WeChat screen, whose answer says the order's state must be checked; returns the order id. */
    static long payByWeChat(ActivityController<? extends PaymentMethodActivity> payment) {
        // Choosing WeChat must come before pressing pay; StandIn.click runs what each click posts
        // before the next one.
        StandIn.click(payment.get().findViewById(R.id.tv_wx_pay));
        StandIn.click(payment.get().findViewById(R.id.tv_pay));
        ShadowActivity shadow = shadowOf(payment.get());
        // Polls because the start for a result happens asynchronously after pay is pressed.
        StandIn.until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent wx = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        PayReq req = new PayReq();
        // The order id comes back in the PayReq's extData, rebuilt from the intent's extras; an
        // extData of "41" returns 41.
        req.fromBundle(wx.getExtras());
        return Long.parseLong(req.extData);
    }

    static void answerFromWeChat(ActivityController<? extends PaymentMethodActivity> payment) {
        // Delivers the WeChat screen's result by hand with EXTRA_NEED_CHECK_ORDER_STATUS set, then
        // waits for the payment screen to finish.
        shadowOf(payment.get()).receiveResult(new Intent(payment.get(), WXPayEntryActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_NEED_CHECK_ORDER_STATUS", true));
        StandIn.until(() -> payment.get().isFinishing());
    }

    /**
     * Refreshes the cached wallpaper ids, then asks the server directly, so the answer does not
     * rest on the cache.
     */
    private static boolean bought(long id) {
        MaterialIdCache.getInstance().refreshAllIds("wallpaper");
        return StandIn.await(DiaryApiClient.getInstance().fetchUserIds("wallpaper")).getData().contains(id);
    }

    @Test
    public void weChatOrderIsCreatedOnTheServerAndItsUnpaidResultLeavesTheMaterialUnbought() {
        StandIn.login("wx-payer");
        ActivityController<PaymentMethodActivity> payment = openPaymentFor303();
        long order = payByWeChat(payment);

        answerFromWeChat(payment);

        // Without markPaid the server reports the order as NOTPAY, and the toast carries that
        // status's desc text.
        assertEquals(PayStatusModel.PayStatus.NOTPAY.desc, ShadowToast.getTextOfLatestToast());
        assertEquals(PayStatusModel.PayStatus.NOTPAY,
                StandIn.await(DiaryApiClient.getInstance().fetchPayStatus("wx", order)).getData().getPayStatus());
        assertFalse(bought(303));
    }

    @Test
    public void anOrderThePaymentServiceMarksPaidMakesTheMaterialBought() {
        StandIn.login("paid-payer");
        ActivityController<PaymentMethodActivity> payment = openPaymentFor303();
        long order = payByWeChat(payment);
        // Marking the order paid on the server before the WeChat answer arrives makes the status
        // check find SUCCESS.
        StubState.markPaid(order);

        answerFromWeChat(payment);

        assertEquals(PayStatusModel.PayStatus.SUCCESS.desc, ShadowToast.getTextOfLatestToast());
        // Waits until MaterialIdCache also lists 303 among its primary wallpaper ids before
        // checking the server.
        StandIn.until(() -> MaterialIdCache.getInstance().getPrimaryIds("wallpaper") != null
                && MaterialIdCache.getInstance().getPrimaryIds("wallpaper").contains(303L));
        assertTrue(bought(303));
    }

    @Test
    public void alipayOrderIsCreatedAndTheCancelledPaymentLeavesTheMaterialUnbought() {
        StandIn.login("ali-payer");
        ActivityController<PaymentMethodActivity> payment = openPaymentFor303();
        StandIn.click(payment.get().findViewById(R.id.tv_ali_pay));
        StandIn.click(payment.get().findViewById(R.id.tv_pay));

        // No payment result is delivered here; the test waits only for the toast the Alipay path
        // shows.
        StandIn.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bought(303));
    }
}
