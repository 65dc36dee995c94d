/*
 * Checks the user home screen and the user list screens with two registered accounts. The author
 * uploads one diary titled "Lantern night", and the reader registers last, so the screens run with
 * the reader logged in. One test waits until the home page shows the author's name and, among its
 * shown models, that diary and at least one book. The other follows the author by clicking the
 * follow button and checks the server's follower count, the author's fans list and the reader's
 * follows list. It then clicks again to unfollow and waits for the count to return to zero.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.fetch;
import static com.elrebex.diary.social.SocialFixture.shownModels;
import static com.elrebex.diary.social.SocialFixture.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.ysshishizhushou.cufukc.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Another user's home page with their diaries and books; following them and the follow and fan lists. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeJobTest {

    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    /**
     * Both are set during setup; reader is registered second, so it is the logged-in user when the
     * screens open.
     */
    private UserInfo author;
    private UserInfo reader;

    @Before
    public void anAuthorWithADiaryAndAReader() {
        SocialFixture.startServer();
        author = SocialFixture.registerAndLogin();
        SocialFixture.uploadDiary("Lantern night");
        reader = SocialFixture.registerAndLogin();
    }

    /**
     * Builds and fully sets up the home screen for the user whose id is passed in the
     * EXTRA_USER_ID extra.
     */
    private static UserHomeActivity openHome(long userId) {
        Intent intent = new Intent(BaseApplication.getInstance(), UserHomeActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        return Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
    }

    /**
     * Counts the followers the server returns on the first page of 20; the tests need only 0 or 1,
     * well inside one page.
     */
    private static int fans(long userId) {
        return fetch(DiaryApiClient.getInstance().fetchUsersFollowers(userId, 1, 20)).getData().size();
    }

    @Test
    public void theHomePageShowsTheUserTheirDiariesAndBooks() {
        final UserHomeActivity activity = openHome(author.getId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return author.getName().equals(((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both flags accumulate across all shown models, so the diary and a book may come
                // from different lists; the condition holds only once both have appeared.
                boolean diary = false, book = false;
                for (Object model : shownModels(activity.getWindow().getDecorView())) {
                    diary |= model instanceof DiaryModel && "Lantern night".equals(((DiaryModel) model).getDiaryTitle());
                    book |= model instanceof DiaryBookModel;
                }
                return diary && book;
            }
        });
    }

    @Test
    public void followingListsTheReaderAsAFanAndUnfollowingUndoesIt() {
        final UserHomeActivity activity = openHome(author.getId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the follow button to be selected, which the inline note reads as
                // loaded and not yet followed, so the click below follows rather than unfollows.
                return activity.findViewById(R.id.tv_follow).isSelected(); // user loaded, not followed
            }
        });
        activity.findViewById(R.id.tv_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follow is confirmed on the server rather than on the button: the author must
                // have exactly one follower.
                return fans(author.getId()) == 1;
            }
        });

        Intent fansIntent = new Intent(BaseApplication.getInstance(), UserListActivity.class);
        fansIntent.putExtra("EXTRA_USER_ID", author.getId());
        // List type 1 opens the author's fans; the reader must appear among its shown UserInfo
        // models by id.
        fansIntent.putExtra("EXTRA_USER_LIST_TYPE", 1);
        final UserListActivity fansList = Robolectric.buildActivity(UserListActivity.class, fansIntent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object model : shownModels(fansList.getWindow().getDecorView())) {
                    if (model instanceof UserInfo && ((UserInfo) model).getId() == reader.getId()) return true;
                }
                return false;
            }
        });
        Intent followsIntent = new Intent(BaseApplication.getInstance(), UserListActivity.class);
        followsIntent.putExtra("EXTRA_USER_ID", reader.getId());
        // List type 0 opens a list for the reader, and the test waits until its title starts with
        // "1", matching the one user followed.
        followsIntent.putExtra("EXTRA_USER_LIST_TYPE", 0);
        final UserListActivity follows = Robolectric.buildActivity(UserListActivity.class, followsIntent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) follows.findViewById(R.id.tv_title)).getText().toString().startsWith("1");
            }
        });

        // Runs whatever the earlier screens posted to the main looper before the follow button is
        // clicked again.
        ShadowLooper.idleMainLooper();
        // The second click on the same button unfollows, so the server's fan count must go back to
        // 0.
        activity.findViewById(R.id.tv_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fans(author.getId()) == 0;
            }
        });
    }
}
