/*
 * Runs three Robolectric checks, each against a running StubServer with a newly registered user
 * logged in. The course screen's view tree must come to hold the text "Your first page". A
 * sign-card save handed to SignJsBridge must end in the expected toast. An app-version request
 * made through the web view's "bk" interface from a background thread must come back as a script
 * evaluated on the page. Each check polls with SocialFixture.waitFor rather than asserting once,
 * since the screens answer asynchronously.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.social.SocialFixture.texts;
import static com.elrebex.diary.social.SocialFixture.waitFor;

import android.webkit.WebView;

import com.elrebex.diary.hybrid.HybridBridge;
import com.elrebex.diary.hybrid.SignJsBridge;
import com.elrebex.diary.social.SocialFixture;
import com.elrebex.m_common.util.DeviceInfo;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The course articles list; saving the sign-in card the sign-in page hands over. */
@RunWith(RobolectricTestRunner.class)
public class SignAndCourseJobTest {

    /**
     * Runs after every test, so receivers registered by one test's screens are dropped before the
     * next test builds its own.
     */
    @org.junit.After
    public void forgetTheScreensReceivers() {
        SocialFixture.forgetReceivers();
    }

    /**
     * The server is started before registering, so every test begins with a fresh logged-in user.
     */
    @Before
    public void loggedIn() {
        SocialFixture.startServer();
        SocialFixture.registerAndLogin();
    }

    @Test
    public void theCourseListShowsTheArticles() {
        final UniversityActivity activity = Robolectric.buildActivity(UniversityActivity.class).setup().get();
        // waitFor re-evaluates the condition until it holds, so the article title may arrive after
        // setup() has returned.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains("Your first page");
            }
        });
    }

    @Test
    public void theSignCardTheSignPageHandsOverIsSaved() {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Calls the bridge method directly, as the page's script would, with a file path on the
        // server whose base URL StubServer.start() returns.
        new SignJsBridge(activity, activity).onSignSave(StubServer.start() + "/files/sign-card-f2c14e.png"); // the page's call
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is read from the latest toast, which must carry exactly this text.
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theSignPageAskingForTheAppVersionFromItsBridgeThreadGetsItAsAString() throws InterruptedException {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        final WebView page = activity.findViewById(com.elrebex.diary.R.id.web_view);
        // Takes the object the activity registered under the name "bk" on its web view, so the
        // call goes through the same interface the page script sees.
        final HybridBridge bridge = (HybridBridge) Shadows.shadowOf(page).getJavascriptInterface("bk");
        // The call is made off the main thread, where a WebView delivers JavaScript interface
        // calls, to check the answer still reaches the page.
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.onfetchAppVersion(); // the page's call, on the WebView's bridge thread
            }
        });
        bridgeThread.start();
        // join makes sure the bridge call has returned before polling; the script it produces can
        // still be evaluated later, hence waitFor.
        bridgeThread.join();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The version name is passed quoted as a JavaScript string: for a version name
                // 1.2.0 the expected script is Hybrid.appVersion('1.2.0');.
                return ("Hybrid.appVersion('" + DeviceInfo.getAppVersionName() + "');").equals(Shadows.shadowOf(page).getLastEvaluatedJavascript());
            }
        });
    }
}
