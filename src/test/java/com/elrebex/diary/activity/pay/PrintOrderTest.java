/*
 * Drives a printed-book order end to end under Robolectric by launching each screen from the
 * intent the previous one started. It logs in, waits for the fetched config to enable printing and
 * takes the user's first book. On the goods page, a bridge call picks jacket 7 and opens the
 * preview. The edit button is checked to open the edit screen, and the order button must post the
 * book id and jacket id to the order page. That page's bridge call opens the pay screen, whose
 * WeChat payment is expected to come back unpaid, both in the toast and in the server's pay
 * status.
 */
package com.elrebex.diary.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.StandIn;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.diary.activity.print.PrintDiaryEditActivity;
import com.elrebex.diary.activity.print.PrintPreviewWebActivity;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.hybrid.DiaryJsBridge;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.pay.PayStatusModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Ordering a printed book, from the goods page through the preview to the order's payment, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderTest {

    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Looks up the DiaryJsBridge behind the activity's decor view, so the test can make the calls
     * the page's script would make.
     */
    private static DiaryJsBridge bridge(WebViewActivity activity) {
        return StandIn.webBridge(activity.getWindow().getDecorView());
    }

    /**
     * Takes the application's next started intent and then clears the queue, so the following step
     * cannot pick up an older launch; it returns null when nothing was started.
     */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    @Test
    public void printedBookIsOrderedFromThePreviewAndItsPaymentAnswersUnpaid() throws Exception {
        StandIn.login("print-buyer");
        AppConfigManager.getInstance().fetchConfig();
        // fetchConfig answers asynchronously, so the test loops until the print flag is on instead
        // of reading it once.
        StandIn.until(() -> AppConfigManager.getInstance().isPrintEnabled());
        // Guarantees at least one book, so get(0) on the next line has an element.
        assertFalse(StandIn.fetchBooks().isEmpty());
        DiaryBookModel book = DiaryBookManager.getInstance().getUserBooks().get(0);

        // the book's print button opens the goods page; its script picks a jacket
        ActivityController<WebViewActivity> goods = Robolectric.buildActivity(WebViewActivity.class);
        // goods.get() serves only as the context to start from; the intent it starts is read back
        // by next() and launched into a fresh controller on the next line.
        ActivityLauncher.openWebView(goods.get(), book.getDiaryBookId());
        goods = StandIn.launch(WebViewActivity.class, next());
        // Jacket id 7 is the value checked as bookJacketId in the post data further down.
        bridge(goods.get()).onShowDiaryBook(7);
        Intent previewIntent = next();
        assertEquals(PrintPreviewWebActivity.class.getName(), previewIntent.getComponent().getClassName());

        ActivityController<PrintPreviewWebActivity> preview = StandIn.launch(PrintPreviewWebActivity.class, previewIntent);
        // A click can end in a toast instead of a launch, so each try resets the toast shadow and
        // clicks again until a click shows no toast.
        StandIn.until(() -> { ShadowToast.reset(); StandIn.click(preview.get().findViewById(R.id.tv_edit_diary));
            return ShadowToast.getLatestToast() == null; });
        // The edit screen is started for a result, so its intent is read from the preview's shadow
        // rather than from the application queue.
        Intent edit = shadowOf(preview.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrintDiaryEditActivity.class.getName(), edit.getComponent().getClassName());
        StandIn.launch(PrintDiaryEditActivity.class, edit);
        // Clears whatever launching the edit screen queued, so next() below returns the order
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        StandIn.click(preview.get().findViewById(R.id.tv_order));
        Intent orderPage = next();
        assertEquals(WebViewActivity.class.getName(), orderPage.getComponent().getClassName());
        // The order page is opened as a POST whose JSON body travels in KEY_POST_DATA.
        assertTrue(orderPage.getBooleanExtra("KEY_POST_METHOD", false));
        JSONObject post = new JSONObject(orderPage.getStringExtra("KEY_POST_DATA"));
        assertEquals(book.getDiaryBookId(), post.getLong("diaryBookId"));
        assertEquals(7, post.getLong("bookJacketId"));

        // the order page's script submits the goods order and asks to pay it
        ActivityController<WebViewActivity> order = StandIn.launch(WebViewActivity.class, orderPage);
        bridge(order.get()).onPayOrder(8801, 59.9f, book.getDiaryBookTitle());
        Intent payIntent = shadowOf(order.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrintPayMethodActivity.class.getName(), payIntent.getComponent().getClassName());
        ActivityController<PrintPayMethodActivity> payment = StandIn.launch(PrintPayMethodActivity.class, payIntent);
        // payByWeChat returns the payment order id that the status query at the end looks up.
        long payOrder = MaterialPaymentTest.payByWeChat(payment);
        MaterialPaymentTest.answerFromWeChat(payment);

        assertEquals(PayStatusModel.PayStatus.NOTPAY.desc, ShadowToast.getTextOfLatestToast());
        assertEquals(PayStatusModel.PayStatus.NOTPAY,
                StandIn.await(DiaryApiClient.getInstance().fetchPayStatus("wx", payOrder)).getData().getPayStatus());
    }
}
