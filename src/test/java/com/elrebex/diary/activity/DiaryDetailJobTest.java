/*
 * Exercises NewDiaryDetailActivity as the reader of someone else's diary, using SocialFixture and
 * the StubState counters. Before each test the server starts, one user registers and uploads a
 * diary, and a second user registers, so the tests run as that reader. Each test opens the screen
 * with a diary id and polls with SocialFixture.waitFor until the screen or the server reaches the
 * expected state. Those states are the title shown and one view counted, like and collect stored,
 * the screen finishing after checkState, or one more diary report. SocialFixture.forgetReceivers
 * runs after each test.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.fetch;
import static com.elrebex.diary.social.SocialFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.ysshishizhushou.cufukc.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubState;

/** Reading another user's diary, liking and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryDetailJobTest {

    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    /**
     * Id of the first user's diary, set again before each test.
     */
    private long diaryId;

    @Before
    public void aDiaryOfAnotherUser() {
        SocialFixture.startServer();
        SocialFixture.registerAndLogin();
        diaryId = SocialFixture.uploadDiary("Rainy walk");
        // The second registerAndLogin switches to a new user, so the diary belongs to someone
        // other than the current user.
        SocialFixture.registerAndLogin();
    }

    /**
     * Builds the screen through create to resume with setup(), passing the diary id as its only
     * extra.
     */
    static NewDiaryDetailActivity open(long diaryId) {
        Intent intent = new Intent(BaseApplication.getInstance(), NewDiaryDetailActivity.class);
        intent.putExtra("EXTRA_DIARY_ID", diaryId);
        return Robolectric.buildActivity(NewDiaryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void readingADiaryShowsItAndCountsTheView() {
        final NewDiaryDetailActivity activity = open(diaryId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Rainy walk".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view counter in StubState for this diary must reach exactly 1 after a single
                // opening.
                return StubState.clicks(diaryId) == 1;
            }
        });
    }

    @Test
    public void likeAndCollectAreStoredForTheReader() {
        final NewDiaryDetailActivity activity = open(diaryId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The clicks wait until the screen has its diary model, so like and collect act on
                // a loaded diary.
                return activity.getDiaryModel() != null;
            }
        });
        activity.findViewById(R.id.iv_like).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        activity.findViewById(R.id.iv_collect).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DiaryAttrModel attr = fetch(DiaryApiClient.getInstance().fetchDiaryAttrV2(diaryId)).getData();
                // Both flags are read back through fetchDiaryAttrV2 as the reader, polling until
                // both are set.
                return attr.isLike() && attr.isCollection();
            }
        });
    }

    @Test
    public void aDeletedDiaryClosesTheScreen() {
        // This test logs out the reader and registers yet another user, who owns the diary opened
        // here.
        UserManager.getInstance().logout();
        SocialFixture.registerAndLogin();
        final long gone = SocialFixture.uploadDiary("Short lived");
        // checkState is sent with the current user id and the new diary's id wrapped in brackets
        // as a one-element list. The screen opened afterwards is expected to finish on its own.
        fetch(DiaryApiClient.getInstance().checkState(UserManager.getInstance().getUserId(), "[" + gone + "]"));
        final NewDiaryDetailActivity activity = open(gone);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The share board's report item opens the report dialog; the chosen reason is stored. */
    @Test
    public void aReportedDiaryIsStored() throws Exception {
        final NewDiaryDetailActivity activity = open(diaryId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getDiaryModel() != null;
            }
        });
        // The presenter is reached by reflection through the private field named commentPresenter.
        // If that field is renamed, getDeclaredField throws NoSuchFieldException and the test
        // fails.
        java.lang.reflect.Field field = NewDiaryDetailActivity.class.getDeclaredField("commentPresenter");
        field.setAccessible(true);
        ((com.elrebex.diary.presenter.DiaryDetailPresenter) field.get(activity)).dismissReport();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.crb_ad).performClick();
        // The looper runs once after the reason is chosen, before the confirm click.
        ShadowLooper.idleMainLooper();
        // The diary report count is read after choosing and before confirming, so exactly one new
        // report is expected.
        final long before = StubState.reports("diary");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubState.reports("diary") == before + 1;
            }
        });
    }
}
