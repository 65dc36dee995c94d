/*
 * Robolectric tests of social screens against a stub server: contributing a diary to topics, a new
 * diary started from a topic page, the long image saved to the gallery, push settings, recommended
 * books, and comment replies with paging. The @Before starts the server, registers and logs in an
 * author, and uploads a diary named "Fig tree" in two topics, the ids the tests share. Each test
 * drives the screens by hand, launching each started intent itself, and then checks the outcome in
 * the UI and, where the server stores it, by fetching it again through DiaryApiClient. clickOption
 * picks popup entries by text prefix.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.activity.StandIn.click;
import static com.elrebex.diary.activity.StandIn.launch;
import static com.elrebex.diary.activity.StandIn.until;
import static com.elrebex.diary.social.SocialFixture.fetch;
import static com.elrebex.diary.social.SocialFixture.shownModels;
import static com.elrebex.diary.social.SocialFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contributing to a topic, replies, the long image, push settings, recommended books; and paging to totalNum. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSocialJobTest {

    /**
     * The diary's author, used to log back in and as the recipient of readers' comments.
     */
    private UserInfo author;
    private long diaryId;

    @Before
    public void anAuthorWithADiary() {
        SocialFixture.startServer();
        author = SocialFixture.registerAndLogin();
        diaryId = SocialFixture.uploadDiary("Fig tree", "[\"Today I learned\",\"Weekend\"]");
    }

    @After
    public void close() {
        StandIn.closeAll();
        // Besides closing the screens, the fixture's registered receivers are dropped so they do
        // not carry into the next test.
        SocialFixture.forgetReceivers();
    }

    /** Clicks the option with this text in the last popup the app opened. */
    private static void clickOption(String text) {
        // The options are read from the latest popup window the application opened, so this must
        // run right after the popup appears.
        ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Every child whose text starts with the given text is clicked, so a prefix shared by
            // two options clicks both.
            if (texts(options.getChildAt(i)).startsWith(text)) click(options.getChildAt(i));
        }
    }

    private static java.util.List<String> topicsOf(long diaryId) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Topic names are read back from the server in the order it returns them, not from any
        // screen.
        for (TopicModel topic : fetch(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData().getTopicList()) names.add(topic.getTopicName());
        return names;
    }

    /** An own diary goes to a topic from the topic page; a fourth topic (from the web page's button) is refused. */
    @Test
    public void aDiaryIsContributedToATopicAndNotToAFourth() {
        StandIn.fetchBooks();
        final TopicDetailActivity topic = launch(TopicDetailActivity.class,
                new Intent(BaseApplication.getInstance(), TopicDetailActivity.class).putExtra("EXTRA_TOPIC_ID", 13L)).get();
        // Waiting for the title "Small joys" ensures topic 13 has loaded before its publish button
        // is pressed.
        until(() -> "Small joys".equals(((android.widget.TextView) topic.findViewById(R.id.tv_title)).getText().toString()));
        click(topic.findViewById(R.id.iv_publish));
        clickOption("选择已有手帐");
        // The option starts PublishActivity, which is launched here from the topic screen's
        // recorded intent.
        final PublishActivity publish = launch(PublishActivity.class, shadowOf(topic).getNextStartedActivity()).get();
        until(() -> texts(publish.findViewById(R.id.fl_container)).contains("Fig tree"));
        click(publish.findViewById(R.id.fl_container).findViewById(R.id.iv_diary_check));
        click(publish.findViewById(R.id.tv_right));
        until(() -> publish.isFinishing());
        // The topic is appended after the diary's two topics from @Before, giving three.
        assertEquals(java.util.Arrays.asList("Today I learned", "Weekend", "Small joys"), topicsOf(diaryId));

        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(BaseApplication.getInstance(), WebViewActivity.class).putExtra("KEY_URL", stubserver.StubServer.start() + "/userShare/")).get();
        StandIn.webBridge(web.getWindow().getDecorView()).onActivitySubmit(14L, "Rainy days"); // the page's call
        // The same choice popup as on the topic page must appear, detected by its "新建手帐" option,
        // before an option can be chosen.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("新建手帐"));
        clickOption("选择已有手帐");
        final PublishActivity again = launch(PublishActivity.class, shadowOf(web).getNextStartedActivity()).get();
        until(() -> texts(again.findViewById(R.id.fl_container)).contains("Fig tree"));
        click(again.findViewById(R.id.fl_container).findViewById(R.id.iv_diary_check));
        click(again.findViewById(R.id.tv_right));
        // The refusal is seen only as a toast whose text contains "358"; the count on the next
        // line shows no topic was added.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("358"));
        assertEquals(3, topicsOf(diaryId).size());
    }

    /** "new diary" on the topic page opens the editor with the topic fixed in its save window; the saved diary joins the topic. */
    @Test
    public void aNewDiaryStartedOnATopicPageJoinsTheTopic() {
        StandIn.fetchBooks(); // as the home screen does
        final TopicDetailActivity topic = launch(TopicDetailActivity.class,
                new Intent(BaseApplication.getInstance(), TopicDetailActivity.class).putExtra("EXTRA_TOPIC_ID", 13L)).get();
        until(() -> "Small joys".equals(((android.widget.TextView) topic.findViewById(R.id.tv_title)).getText().toString()));
        click(topic.findViewById(R.id.iv_publish));
        clickOption("新建手帐");
        // Choosing the option opens a second popup, whose iv_write_diary button starts
        // TemplateActivity.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_write_diary));
        TemplateActivity templates = launch(TemplateActivity.class, shadowOf(topic).getNextStartedActivity()).get();
        for (android.support.v4.app.Fragment f : templates.getSupportFragmentManager().getFragments()) {
            // The blank template is chosen in each TemplateFragment found, and that starts the
            // editor.
            if (f instanceof com.elrebex.diary.fragment.TemplateFragment) DiaryEditorTest.clickItem(f.getView(), m -> m instanceof com.elrebex.m_model.model.BlankTemplateModel);
        }
        DiaryActivity editor = launch(DiaryActivity.class, shadowOf(templates).getNextStartedActivity()).get();
        click(editor.findViewById(R.id.iv_ok));
        View save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The save window shows the topic's name between # marks, fixed there by the topic page.
        assertEquals("#Small joys#", texts(save.findViewById(R.id.tv_tag_content)).trim());
        ((EditText) save.findViewById(R.id.et_diary_title)).setText("Rain on glass");
        click(save.findViewById(R.id.tv_save));
        until(() -> {
            // The diary is looked up on the server by tag 13, newest first, page 1 of 20, until
            // one titled "Rain on glass" appears.
            for (com.elrebex.m_model.model.DiaryModel d : fetch(DiaryApiClient.getInstance().fetchDiariesByTag(13L, "latest", 1, 20)).getData()) {
                if ("Rain on glass".equals(d.getDiaryTitle())) return true;
            }
            return false;
        });
    }

    /** The share board's "save image" puts the diary's long image in the gallery, watermarked for a reader without VIP. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLongImageIsSavedToTheGalleryWithAWatermark() throws Exception {
        // A fresh user logs in, so the diary is viewed by someone other than its author.
        SocialFixture.registerAndLogin();
        final NewDiaryDetailActivity detail = launch(NewDiaryDetailActivity.class,
                new Intent(BaseApplication.getInstance(), NewDiaryDetailActivity.class).putExtra("EXTRA_DIARY_ID", diaryId)).get();
        until(() -> detail.getDiaryModel() != null);
        click(detail.findViewById(R.id.iv_more));
        RecyclerView functions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_function_item);
        java.util.List<Object> items = shownModels(functions);
        for (int i = 0; i < items.size(); i++) {
            // Only the share item with type 6 is clicked; its view holder exists because the
            // board's list is laid out.
            if (((ShareBoardItemModel) items.get(i)).type == 6) click(functions.findViewHolderForAdapterPosition(i).itemView);
        }
        until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The album directory must hold exactly one file, the long image; a leftover file from
        // elsewhere would fail the count.
        File[] saved = new File(StoragePaths.getAlbumDir()).listFiles();
        assertEquals(1, saved.length);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(saved[0]);
        assertEquals(240, image.getWidth());
        int marked = 0; // light pixels of the watermark in the lower right of the black page
        // The scan covers x 120 to 239 and y 60 to 119, 7200 pixels; the low byte of getRGB is the
        // blue channel, and a value above 100 counts as a light pixel on the black page.
        for (int x = 120; x < 240; x++) for (int y = 60; y < 120; y++) if ((image.getRGB(x, y) & 0xff) > 100) marked++;
        assertTrue(marked > 20);
    }

    /** A push switch turned off is stored on the server and shown off when the screen opens again; the notification tip's way out. */
    @Test
    public void aPushTurnedOffIsStoredAndShown() {
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        click(settings.findViewById(R.id.item_notification));
        Intent next = shadowOf(settings).getNextStartedActivity();
        final NotificationSettingActivity screen = launch(NotificationSettingActivity.class, next).get();
        // The switch is on when the screen first shows it, so its state is waited for before it is
        // toggled.
        until(() -> ((SwitchCompat) screen.findViewById(R.id.switch_like)).isChecked());
        click(screen.findViewById(R.id.switch_like));
        // The server's push config must report like-pushes off, showing the toggle was sent and
        // stored.
        until(() -> !fetch(DiaryApiClient.getInstance().fetchPushConfig()).getData().isPushWhenLike());
        // The same intent opens the screen again, so its switches come from the server and not
        // from the first screen's views.
        final NotificationSettingActivity again = launch(NotificationSettingActivity.class, next).get();
        until(() -> !((SwitchCompat) again.findViewById(R.id.switch_like)).isChecked()
                && ((SwitchCompat) again.findViewById(R.id.switch_comment)).isChecked());

        // with the system's notifications off, the tip comes instead and leads to the system's settings for the app
        shadowOf((android.app.NotificationManager) settings.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications off, the same item now opens the tip dialog instead of the settings
        // screen.
        click(settings.findViewById(R.id.item_notification));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** A contributed book is listed among the recommended books and opens its detail page. */
    @Test
    public void aRecommendedBookIsListedAndOpens() {
        DiaryBookModel book = null;
        // The loop keeps the last book of type 0 that fetchBooks returns.
        for (DiaryBookModel b : StandIn.fetchBooks()) if (b.getDiaryBookType() == 0) book = b;
        fetch(DiaryApiClient.getInstance().fetchLikeCount(book.getDiaryBookId())); // contribute the book
        // A different user logs in, so the recommended list is seen by a reader rather than the
        // book's owner.
        SocialFixture.registerAndLogin();
        MainActivity main = launch(MainActivity.class, null).get();
        click(main.findViewById(R.id.item_topic));
        final RecommendDiaryBookActivity recommended = launch(RecommendDiaryBookActivity.class, shadowOf(main).getNextStartedActivity()).get();
        final long bookId = book.getDiaryBookId();
        // A one-element array holds the position because the lambda cannot assign a local
        // variable; it ends as the last index showing the book.
        final int[] at = {-1};
        until(() -> {
            java.util.List<Object> models = shownModels(recommended.getWindow().getDecorView());
            for (int i = 0; i < models.size(); i++) if (((DiaryBookModel) models.get(i)).getDiaryBookId() == bookId) at[0] = i;
            return at[0] >= 0;
        });
        RecyclerView list = recommended.findViewById(R.id.rv_material);
        // The position found above is clicked through its view holder, which exists only while
        // that item is laid out.
        click(list.findViewHolderForAdapterPosition(at[0]).itemView);
        Intent detail = shadowOf(recommended).getNextStartedActivity();
        assertEquals(DiaryBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bookId, ((DiaryBookModel) detail.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL")).getDiaryBookId());
    }

    private CommentModel aCommentByAReader() {
        SocialFixture.registerAndLogin();
        // Posted with a null fourth argument, where the replies below pass the comment's id, and
        // then read back as the first entry of page 1.
        fetch(DiaryApiClient.getInstance().postComment(diaryId, "Where is this?", author.getId(), null, 1));
        return fetch(DiaryApiClient.getInstance().fetchComments(1, 20, diaryId)).getData().get(0);
    }

    private static CommentDetailActivity openComment(CommentModel comment) {
        return launch(CommentDetailActivity.class,
                new Intent(BaseApplication.getInstance(), CommentDetailActivity.class).putExtra("EXTRA_COMMENT_MODEL", comment)).get();
    }

    private static int shownReplies(CommentDetailActivity screen) {
        int n = 0;
        // Only reply models are counted, so the comment shown at the head of the page is left out.
        for (Object model : shownModels(screen.getWindow().getDecorView())) if (model instanceof ReplyCommentModel) n++;
        return n;
    }

    /** The author answers a comment on its own page; the reply is stored and shown there. */
    @Test
    public void aReplyWrittenOnTheCommentPageIsStoredAndShown() {
        CommentModel comment = aCommentByAReader();
        // The author logs back in, since aCommentByAReader left the reader logged in.
        SocialFixture.loginAs(author);
        final CommentDetailActivity screen = openComment(comment);
        // The bottom bar opens the input dialog, read next as the latest dialog.
        click(screen.findViewById(R.id.bottom_bar));
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("By the harbour");
        click(input.findViewById(R.id.tv_send));
        final long commentId = comment.getDiscussId();
        // The server is checked first, then the screen, so a reply only shown locally would not
        // pass.
        until(() -> fetch(DiaryApiClient.getInstance().fetchReplies(1, 20, diaryId, commentId)).getData().size() == 1);
        until(() -> shownReplies(screen) == 1 && texts(screen.getWindow().getDecorView()).contains("By the harbour"));
        // The title's text must contain "1条回复", which counts the one reply.
        assertTrue(texts(screen.findViewById(R.id.tv_title)).contains("1条回复"));
    }

    /** Paging rule: a list asks for the next page while it holds fewer than totalNum items and stops once it holds them all. */
    @Test
    public void theReplyListStopsAskingAtTotalNum() {
        CommentModel comment = aCommentByAReader();
        final long commentId = comment.getDiscussId();
        // Sixteen replies are posted to the comment, one more than the first page shows.
        for (int i = 0; i < 16; i++) fetch(DiaryApiClient.getInstance().postComment(diaryId, "reply " + i, author.getId(), commentId, 1));
        // The comment is fetched again so the model handed to the screen is the server's current
        // one and not the copy taken before the replies.
        comment = fetch(DiaryApiClient.getInstance().fetchComment(commentId)).getData();
        final CommentDetailActivity screen = openComment(comment);
        final MaterialRecyclerView list = screen.findViewById(R.id.rv_reply_list);
        // The first page shows 15 replies; with 16 in all, 15 < 16, so one more page is due.
        until(() -> shownReplies(screen) == 15);
        until(() -> {
            // Scrolling to the last item inside the wait is repeated until the second page brings
            // the count to 16.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the reader scrolls to the end
            return shownReplies(screen) == 16;
        });
        // With 16 of 16 replies held, a check at the end of the list must not start another
        // request.
        list.checkFetchNextPage(); // at the end of the list
        assertFalse(list.isLoading()); // no request for a page past totalNum
    }
}
