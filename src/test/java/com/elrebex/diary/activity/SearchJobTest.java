/*
 * Drives SearchActivity under Robolectric against the server that SocialFixture starts. One test
 * has an author upload a diary and then logs in again. It waits for the hot tags, searches a
 * keyword through the IME search action and expects the diary among the shown models and the
 * keyword in the saved history. It then searches the author's name through search() and expects
 * the author. The other test finds a diary by search, likes it on the detail screen and waits
 * until the same result model counts the like. Every check polls with waitFor because the screens
 * load their data asynchronously.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.shownModels;
import static com.elrebex.diary.social.SocialFixture.texts;
import static com.elrebex.diary.social.SocialFixture.waitFor;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrebex.diary.social.SocialFixture;
import com.elrebex.diary.user.HistoryInfo;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.UserInfo;
import com.ysshishizhushou.cufukc.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hot tags, searching diaries and users, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Runs after every test and clears the receivers SocialFixture tracked, so screens from this
     * test don't carry over into the next.
     */
    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    @Test
    public void searchShowsHotTagsFindsDiariesAndUsersAndKeepsTheKeyword() {
        SocialFixture.startServer();
        // The author is kept for the name search below; the second registerAndLogin switches the
        // session away from the account that uploaded the diary.
        final UserInfo author = SocialFixture.registerAndLogin();
        SocialFixture.uploadDiary("Quince jam");
        SocialFixture.registerAndLogin();

        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Hot tags arrive after setup, so the test polls the decor view's texts for a known tag
        // before it types anything.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains("Today I learned"); // a hot tag
            }
        });

        EditText box = activity.findViewById(R.id.et_search);
        box.setText("Quince");
        // Firing the IME search action goes through the box's editor-action handling instead of
        // calling search() directly.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches on the title among the model objects behind the shown results, so other
                // diaries in the list do not affect the check.
                for (Object model : shownModels(activity.getWindow().getDecorView())) {
                    if (model instanceof DiaryModel && "Quince jam".equals(((DiaryModel) model).getDiaryTitle())) return true;
                }
                return false;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the time before any history has been stored.
                HistoryInfo history = UserManager.getInstance().getHistoryInfo();
                return history != null && history.getHistoryList().contains("Quince");
            }
        });

        final String name = author.getName();
        box.setText(name);
        // Here search() is called directly with the same name that was typed into the box.
        activity.search(name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object model : shownModels(activity.getWindow().getDecorView())) {
                    // Matches on the id rather than the name, so only the author's own account
                    // satisfies the wait.
                    if (model instanceof UserInfo && ((UserInfo) model).getId() == author.getId()) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void aDiaryLikedOnItsDetailScreenShowsTheLikeInTheSearchResults() {
        SocialFixture.startServer();
        SocialFixture.registerAndLogin();
        final long diaryId = SocialFixture.uploadDiary("Medlar tart");
        SocialFixture.registerAndLogin();

        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.search("Medlar");
        // A one-element array lets the anonymous Callable hand the found model out, because
        // captured locals must be effectively final.
        final DiaryModel[] found = new DiaryModel[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object model : shownModels(activity.getWindow().getDecorView())) {
                    // Keeps the result's model object itself, so the final wait sees any change
                    // made to that instance.
                    if (model instanceof DiaryModel && ((DiaryModel) model).getDiaryId() == diaryId) found[0] = (DiaryModel) model;
                }
                return found[0] != null;
            }
        });

        final NewDiaryDetailActivity detail = DiaryDetailJobTest.open(diaryId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like button is tapped only after the detail screen holds its diary model.
                return detail.getDiaryModel() != null;
            }
        });
        detail.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the instance taken from the search results, so passing shows the like made
                // on the detail screen reached the object the result list holds. The count of 1 is
                // the single like on a diary uploaded in this test.
                return found[0].getLikeNum() == 1;
            }
        });
    }
}
