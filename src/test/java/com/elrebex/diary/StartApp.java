package com.elrebex.diary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.diary.activity.MainActivity;
import com.elrebex.diary.activity.SplashActivity;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_common.activity.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start command (README "Start"): starts the stand-in server, points the app at it, opens the
 * launcher SplashActivity and follows it to MainActivity, then prints the screen's visible texts and
 * writes target/start-screen.png. Not named *Test, so the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = StubServer.start();
        // The URL is written before the splash is built, so it is already in place when the app
        // starts.
        SharedPrefs.putString("PREF_BASE_URL", server);
        System.out.println("stand-in server: " + server);

        Activity main = openFromLauncher();
        settle(3000);

        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("screen: " + main.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = writeScreenshot(main, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Splash → permission screen (granted) → splash → MainActivity, as the launcher starts them. */
    static Activity openFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // getNextStartedActivity removes the newest recorded intent. The permission branch runs
        // only when the splash actually opened PermissionActivity.
        Intent permission = shadowOf(app).getNextStartedActivity();
        if (permission != null && permission.getComponent() != null
                && permission.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
            // Granting the exact permissions named in the intent before building the screen lets
            // it find them granted and set its result code. That result is then handed back to the
            // splash as if the screen had returned.
            shadowOf(app).grantPermissions(permission.getStringArrayExtra(PermissionActivity.PERMISSION));
            ActivityController<PermissionActivity> asked = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
            shadowOf(splash.get()).receiveResult(permission, shadowOf(asked.get()).getResultCode(), null);
        }
        settle(1500);
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        if (mainIntent == null || !MainActivity.class.getName().equals(mainIntent.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open MainActivity: " + mainIntent);
        }
        // visible() attaches the window, so its views count as shown when the texts are collected
        // and the screenshot is drawn.
        return Robolectric.buildActivity(MainActivity.class, mainIntent).setup().visible().get();
    }

    /** Runs the main looper (posted work, delays, replies from the server) for about this long. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 100 ms and sleeps 50 ms of real time, so
            // replies from other threads can be posted. For 3000 ms that is at most 60 passes, or
            // about 6 s of looper time.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is turned into a failure so the run does not continue half-settled.
                throw new AssertionError(e);
            }
        }
        // This final idle runs anything posted during the last sleep without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView, in tree order. */
    static void collectTexts(View view, List<String> out) {
        // Any non-VISIBLE view returns at once, so its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so "  Hi " is added as "Hi".
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static File writeScreenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The 1080 by 1920 fallback is used when the view has not been laid out, because
        // createBitmap rejects a zero dimension.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect. try-with-resources
            // closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
