/*
 * Checks the share board of MusicDiaryBookWebActivity for a new user's book of type 0: copying its
 * link, and withdrawing, resubmitting and refreshing its recommendation. pickFunction opens the
 * board from the share icon, finds the function list among the window roots and clicks a row.
 * serverStatus reads recommendStatus back from the server. Tests poll with BookTestSupport.waitFor
 * because each pick starts a server call, and they check both the server and the open screen's
 * model.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Share board of a played diary book: copy its link; withdraw, resubmit and refresh its recommendation. */
@RunWith(RobolectricTestRunner.class)
public class MusicDiaryBookWebActivityTest {
    @org.junit.After
    public void closeScreens() {
        // Screens opened during a test are closed after it, so none carry over into the next test.
        BookTestSupport.closeAll();
    }

    private DiaryBookModel book;

    @Before
    public void aUserWithAPublicBook() {
        // Each test logs in a new user, so the book's recommendation state starts from the same
        // point every time.
        BookTestSupport.loginNewUser();
        book = BookTestSupport.bookOfType(0);
    }

    private MusicDiaryBookWebActivity play(DiaryBookModel model) {
        Intent intent = new Intent(BaseApplication.getInstance(), MusicDiaryBookWebActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", model);
        return BookTestSupport.open(MusicDiaryBookWebActivity.class, intent);
    }

    /** Opens the share board and clicks its function row at a position (7 copy link, then 13 withdraw / 9 submit, ..., 14 last). */
    private static void pickFunction(MusicDiaryBookWebActivity a, int position) {
        a.findViewById(R.id.iv_share).performClick();
        RecyclerView functions = null;
        // The board is a separate window, so every root view registered with WindowManagerGlobal
        // is searched; if several contain the list, the last one found is used.
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            android.view.View root = android.view.WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(R.id.rv_function_item) != null) functions = root.findViewById(R.id.rv_function_item);
        }
        // A negative position counts from the end: with 8 rows, -1 gives row 7, the last.
        int row = position < 0 ? functions.getAdapter().getItemCount() + position : position;
        BookTestSupport.row(functions, row).performClick();
    }

    private int serverStatus() {
        // The status stays -1 if the response never reaches onNext.
        final int[] status = {-1};
        BookTestSupport.await(DiaryApiClient.getInstance().fetchDiaryBook(book.getDiaryBookId()), new ApiSubscriber<BaseResponse<DiaryBookModel>>() {
            @Override
            public void onNext(BaseResponse<DiaryBookModel> response) {
                status[0] = response.getData().recommendStatus;
            }
        });
        return status[0];
    }

    @Test
    public void copyLinkPutsTheBookPageOnTheClipboard() {
        MusicDiaryBookWebActivity a = play(book);
        pickFunction(a, 0);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        BookTestSupport.waitFor(() -> clipboard.hasPrimaryClip());
        // The copied link is the base URL from StubServer.start followed by /diaryBook/ and the
        // book id.
        assertEquals(StubServer.start() + "/diaryBook/" + book.getDiaryBookId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the player on the book as the server has it now and picks a share-board function. */
    private MusicDiaryBookWebActivity pickOnFreshPage(int position) {
        // The book is fetched again each time, so the board offers the action that matches the
        // server's current status; position 1 therefore alternates between withdraw and submit.
        MusicDiaryBookWebActivity a = play(BookTestSupport.bookOfType(0));
        pickFunction(a, position);
        return a;
    }

    @Test
    public void withdrawResubmitAndRefreshTheRecommendation() {
        MusicDiaryBookWebActivity a = pickOnFreshPage(1); // in recommendation: withdraw
        // Withdrawing sets status 3, both on the server and in the open page's model.
        BookTestSupport.waitFor(() -> serverStatus() == 3);
        BookTestSupport.waitFor(() -> a.getDiaryBookModel().recommendStatus == 3);

        MusicDiaryBookWebActivity b = pickOnFreshPage(1); // withdrawn: submit
        // Submitting sets status 2 in both places.
        BookTestSupport.waitFor(() -> serverStatus() == 2);
        BookTestSupport.waitFor(() -> b.getDiaryBookModel().recommendStatus == 2);

        pickOnFreshPage(-1); // refresh the stamp
        BookTestSupport.waitFor(() -> serverStatus() == 3);
    }

    @Test
    public void submittingABookAlreadyRecommendedIsRefused() {
        pickOnFreshPage(1);
        BookTestSupport.waitFor(() -> serverStatus() == 3);
        // This model is captured after the withdrawal and keeps status 3 even after the book is
        // submitted again below.
        DiaryBookModel stale = BookTestSupport.bookOfType(0); // withdrawn, as seen now
        pickOnFreshPage(1);
        BookTestSupport.waitFor(() -> serverStatus() == 2);

        MusicDiaryBookWebActivity c = play(stale);
        pickFunction(c, 1); // the stale page still offers to submit
        // The server refuses the second submit and its code and message appear as a toast; the
        // page's model stays at 3 and the server stays at 2.
        BookTestSupport.waitFor(() -> "609: already recommended".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(3, c.getDiaryBookModel().recommendStatus);
        assertEquals(2, serverStatus());
    }
}
