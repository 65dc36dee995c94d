/*
 * Robolectric tests for posts made to a topic. SocialFixture starts the server and logs a user in,
 * and waitFor polls a Callable until it holds. The first test starts from WebViewActivity, where
 * DiaryJsBridge opens DynamicPublishActivity; after publishing, StubState shows what the server
 * stored, and DynamicDetailActivity shows the post and sends a like. Other tests check photo order
 * over repeated posts and a detail screen opened without an id.
 */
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

/** Posting to a topic from its web page, then viewing and liking the post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobTest {

    /**
     * JUnit runs this after every test, failed ones included.
     */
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
        // The bridge method is called directly with topic 12, and the next started intent must be
        // the publish screen.
        new DiaryJsBridge(web, web).onTopicSubmit(12L); // the page's call
        Intent publishIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(DynamicPublishActivity.class.getName(), publishIntent.getComponent().getClassName());

        final DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(com.elrebex.diary.R.id.et_content)).setText("Pancakes on the porch");
        publish.findViewById(com.elrebex.diary.R.id.tv_publish).performClick();
        // Both conditions are needed: the screen finishing and the server holding a share with
        // that text; a result of 0 means no such share exists yet.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing() && StubState.shareWithText("Pancakes on the porch") != 0;
            }
        });

        final long shareId = StubState.shareWithText("Pancakes on the porch");
        Intent detail = new Intent(BaseApplication.getInstance(), DynamicDetailActivity.class).putExtra("EXTRA_DYNAMIC_ID", shareId);
        final DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, detail).setup().get();
        // The detail screen loads asynchronously, so the test waits until the post's text appears
        // somewhere in the window.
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
                // Exactly one like is stored for the share after the single tap.
                return StubState.shareLikes(shareId) == 1;
            }
        });
    }

    // the photos picked for a post are compressed one at a time, so each reaches the server under its pick number
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPostKeepsEveryPickedPhotoInPickOrder() throws Exception {
        SocialFixture.startServer();
        SocialFixture.registerAndLogin();
        int[] colours = {android.graphics.Color.RED, android.graphics.Color.BLUE, android.graphics.Color.GREEN};
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        // Writes three solid 30×20 PNGs, red, blue and green, into the files directory, and keeps
        // their paths in pick order.
        for (int i = 0; i < colours.length; i++) {
            java.io.File file = new java.io.File(BaseApplication.getInstance().getFilesDir(), "pick" + i + ".png");
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(file.getPath());
        }
        // Five posts reuse the same three photos, so photos stored out of order would show up
        // across several runs.
        for (int post = 0; post < 5; post++) {
            final DynamicPublishActivity publish = StandIn.launch(DynamicPublishActivity.class,
                    new Intent(BaseApplication.getInstance(), DynamicPublishActivity.class).putExtra("EXTRA_TOPIC_ID", 12L)).get();
            android.support.v7.widget.RecyclerView photos = publish.findViewById(com.elrebex.diary.R.id.rv_photo);
            StandIn.click(photos.getChildAt(0)); // the add-photo slot opens the picker
            Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
            // The picker's result is delivered by hand with the three paths under SELECTED_PHOTOS.
            shadowOf(publish).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            final String text = "Three colours " + post;
            ((EditText) publish.findViewById(com.elrebex.diary.R.id.et_content)).setText(text);
            publish.findViewById(com.elrebex.diary.R.id.tv_publish).performClick();
            waitFor(() -> StubState.shareWithText(text) != 0);
            long shareId = StubState.shareWithText(text);
            for (int i = 0; i < colours.length; i++) {
                // Each stored photo is looked up by its pick number, "0.png" to "2.png".
                byte[] stored = StubState.sharePhoto(shareId, i + ".png");
                org.junit.Assert.assertNotNull("photo " + i + " of post " + post, stored);
                // Pixel (15, 10) is the centre of the 30×20 image; masking with 0xffffff drops
                // alpha, so red, 0xFFFF0000, compares as 0xFF0000.
                int rgb = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(stored)).getRGB(15, 10) & 0xffffff;
                assertEquals("photo " + i + " of post " + post, colours[i] & 0xffffff, rgb);
            }
        }
        // Closes the screens launched through StandIn in the loop.
        StandIn.closeAll();
    }

    @Test
    public void aPostOpenedWithoutItsIdSaysSoAndClosesCleanly() {
        // No EXTRA_DYNAMIC_ID is given, so the screen is already finishing once setup returns, and
        // a toast is the latest shown.
        org.robolectric.android.controller.ActivityController<DynamicDetailActivity> detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent(BaseApplication.getInstance(), DynamicDetailActivity.class)).setup();
        org.junit.Assert.assertTrue(detail.get().isFinishing());
        assertEquals("参数错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Driving the lifecycle to destroy checks that tearing down a screen that never loaded a
        // post does not throw.
        detail.pause().stop().destroy();
    }

    /** The address a topic page would have on the stand-in server. */
    private static final class StubServerUrl {
        /**
         * StubServer.start returns the server's base address, to which the topic page path is
         * appended.
         */
        static String topicPage() {
            return stubserver.StubServer.start() + "/userShare/";
        }
    }
}
