package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elrebex.diary.hybrid.DiaryJsBridge;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.m_common.BaseApplication;
import com.ysshishizhushou.cufukc.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubState;

/** Job 59: posting to a topic from its web page, then viewing and liking the post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobTest {

    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    @Test
    public void aPostMadeFromTheTopicPageIsStoredShownAndLiked() {
        SocialFixture.startServer();
        SocialFixture.registerAndLogin();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(BaseApplication.getInstance(), WebViewActivity.class).putExtra("KEY_URL", StubServerUrl.topicPage())).setup().get();
        new DiaryJsBridge(web, web).onTopicSubmit(12L); // the page's call
        Intent publishIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(DynamicPublishActivity.class.getName(), publishIntent.getComponent().getClassName());

        final DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(com.elrebex.diary.R.id.et_content)).setText("Pancakes on the porch");
        publish.findViewById(com.elrebex.diary.R.id.tv_publish).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing() && StubState.shareWithText("Pancakes on the porch") != 0;
            }
        });

        final long shareId = StubState.shareWithText("Pancakes on the porch");
        Intent detail = new Intent(BaseApplication.getInstance(), DynamicDetailActivity.class).putExtra("EXTRA_DYNAMIC_ID", shareId);
        final DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocialFixture.texts(activity.getWindow().getDecorView()).contains("Pancakes on the porch");
            }
        });
        activity.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubState.shareLikes(shareId) == 1;
            }
        });
    }

    /** The address a topic page would have on the stand-in server. */
    private static final class StubServerUrl {
        static String topicPage() {
            return stubserver.StubServer.start() + "/userShare/";
        }
    }
}
