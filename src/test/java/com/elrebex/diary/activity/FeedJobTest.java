/*
 * Robolectric tests for the home feed, the follow tab and a topic's page. Before each test an
 * author registers and uploads the diary "Fig tree" under the topic "Small joys", and then a
 * second user registers, who stays logged in as the reader. Each test builds MainActivity or
 * TopicDetailActivity and waits, through waitForDiary, until a DiaryModel with that title is among
 * the shown models; one test checks instead that a destroyed home screen has dropped its login
 * receiver.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.fetch;
import static com.elrebex.diary.social.SocialFixture.shownModels;
import static com.elrebex.diary.social.SocialFixture.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.UserInfo;
import com.ysshishizhushou.cufukc.R;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home feed, followed users' diaries, a topic's diaries and following the topic. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    /**
     * Kept so that the follow test can follow the author by id after the reader has logged in.
     */
    private UserInfo author;

    @Before
    public void anAuthorWithADiaryInATopicAndAReader() {
        SocialFixture.startServer();
        author = SocialFixture.registerAndLogin();
        // The second argument is a JSON array of topic names for the diary.
        SocialFixture.uploadDiary("Fig tree", "[\"Small joys\"]");
        SocialFixture.registerAndLogin();
    }

    /**
     * Each poll scans every model shown under the decor view; any DiaryModel, subclasses included,
     * matches on its title.
     */
    private static void waitForDiary(final Activity activity, final String title) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object model : shownModels(activity.getWindow().getDecorView())) {
                    if (model instanceof DiaryModel && title.equals(((DiaryModel) model).getDiaryTitle())) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void theHomeFeedShowsRecommendedDiaries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForDiary(main, "Fig tree");
    }

    @Test
    public void theFollowTabShowsTheFollowedUsersDiaries() {
        fetch(DiaryApiClient.getInstance().followUser(author.getId()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager_home)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        waitForDiary(main, "Fig tree");
    }

    @Test
    public void aClosedHomeScreensFollowTabNoLongerListensForLogins() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.view_pager_home)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so after
        // destroy no login receiver may be left registered.
        assertFalse(LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_USER_LOGIN")));
    }

    @Test
    public void aTopicShowsItsDiariesAndCanBeFollowed() {
        Intent intent = new Intent(BaseApplication.getInstance(), TopicDetailActivity.class);
        // Topic 13 is expected to be "Small joys", the topic of the uploaded diary, as the title
        // check confirms.
        intent.putExtra("EXTRA_TOPIC_ID", 13L);
        final TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Small joys".equals(((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
            }
        });
        waitForDiary(topic, "Fig tree");
        topic.findViewById(R.id.tv_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Following is confirmed from the server: the topic's isFollow must read 1.
                return fetch(DiaryApiClient.getInstance().fetchTopic(13L)).getData().getIsFollow() == 1;
            }
        });
    }
}
