/*
 * Runs the diary comment flow end to end against the stub server through SocialFixture. The
 * @Before registers an author who uploads a diary, then registers and logs in a second user who
 * does the commenting. One test posts a comment through the detail screen's input dialog, then
 * reports and deletes it via the screen's CommentPresenter, checking the server's comment list and
 * report counter. The other switches to the author and follows the message icon on MainActivity
 * into MessageActivity, where the comment must appear. Progress is awaited by polling server or
 * screen state with waitFor.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.fetch;
import static com.elrebex.diary.social.SocialFixture.texts;
import static com.elrebex.diary.social.SocialFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UnreadPushCountModel;
import com.elrebex.m_model.model.UserInfo;
import com.ysshishizhushou.cufukc.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubState;

/** Commenting on a diary (and deleting or reporting a comment); the author's messages and unread badge. */
@RunWith(RobolectricTestRunner.class)
public class CommentMessageJobTest {

    @org.junit.After
    public void forgetTheScreensReceivers() {
        // Drops receivers the test's screens registered so they do not carry into later tests.
        SocialFixture.forgetReceivers();
    }

    private UserInfo author;
    private long diaryId;

    @Before
    public void aDiaryOfTheAuthorReadByASecondUser() {
        SocialFixture.startServer();
        author = SocialFixture.registerAndLogin();
        diaryId = SocialFixture.uploadDiary("Harbour lights");
        // This second registration stays logged in, so the comments below come from someone other
        // than the author.
        SocialFixture.registerAndLogin();
    }

    private List<CommentModel> serverComments() {
        // Asks the server directly for page 1 of up to 20 comments on the diary, independent of
        // what any screen shows.
        return fetch(DiaryApiClient.getInstance().fetchComments(1, 20, diaryId)).getData();
    }

    private void commentThroughTheInputWindow(final NewDiaryDetailActivity activity, String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comment button is clicked only after the detail screen has loaded its diary.
                return activity.getDiaryModel() != null;
            }
        });
        activity.findViewById(R.id.iv_comment).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        // The input window is the newest dialog; its text field is filled and then sent.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
    }

    private static com.elrebex.diary.comment.CommentPresenter presenterOf(NewDiaryDetailActivity activity) {
        try {
            // Reads the private commentPresenter field so the test can report and delete the
            // comment on the screen's own presenter.
            java.lang.reflect.Field field = NewDiaryDetailActivity.class.getDeclaredField("commentPresenter");
            field.setAccessible(true);
            return (com.elrebex.diary.comment.CommentPresenter) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCommentIsPostedShownAndCanBeReportedAndDeleted() {
        final NewDiaryDetailActivity activity = DiaryDetailJobTest.open(diaryId);
        commentThroughTheInputWindow(activity, "Lovely colours");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverComments().size() == 1;
            }
        });
        final com.elrebex.diary.comment.CommentPresenter presenter = presenterOf(activity);
        CommentModel comment = null;
        // Keeps the last CommentModel among the presenter's models, which may hold other IModel
        // kinds; with one comment posted that is the new one.
        for (IModel model : presenter.getModels()) {
            if (model instanceof CommentModel) comment = (CommentModel) model;
        }
        assertEquals("Lovely colours", comment.getDiscussContent()); // the screen's list holds the new comment
        // Compared against the count taken before, so the check does not depend on the counter's
        // starting value.
        final long reportsBefore = StubState.reports("discuss");
        presenter.reportComment(comment, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubState.reports("discuss") == reportsBefore + 1;
            }
        });
        presenter.removeComment(comment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverComments().isEmpty();
            }
        });
    }

    @Test
    public void theAuthorSeesTheBadgeAndTheCommentMessage() {
        commentThroughTheInputWindow(DiaryDetailJobTest.open(diaryId), "Where was this?");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverComments().size() == 1;
            }
        });

        // Switches back to the author, whose unread count should now include the comment.
        SocialFixture.loginAs(author);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicks again on each poll and keeps the first started intent carrying
                // EXTRA_UNREAD_MESSAGE_COUNT_MODEL; started intents without it are dropped.
                main.findViewById(R.id.iv_message).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getSerializableExtra("EXTRA_UNREAD_MESSAGE_COUNT_MODEL") != null) started[0] = next;
                return started[0] != null;
            }
        });
        UnreadPushCountModel unread = (UnreadPushCountModel) started[0].getSerializableExtra("EXTRA_UNREAD_MESSAGE_COUNT_MODEL");
        // One unread discussion: the single comment posted above.
        assertEquals(1, unread.discussNum);
        assertEquals(MessageActivity.class.getName(), started[0].getComponent().getClassName());

        // Built from the intent MainActivity started, so the message screen gets the same unread
        // model.
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started[0]).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls every text in the window until the comment's content appears.
                return texts(messages.getWindow().getDecorView()).contains("Where was this?");
            }
        });
    }
}
