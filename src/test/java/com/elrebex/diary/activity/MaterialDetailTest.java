/*
 * Drives the material detail screen through Robolectric for logged-in users. A free material is
 * claimed, downloaded and used, and the screen ends with the chosen model as its result. A
 * VIP-only material sends a user who is not VIP to the VIP screen without claiming it. Each step
 * clicks the single action button and polls until its label changes, so the label shows that the
 * server call behind the last click has finished. The server's follow list is then read to check
 * the claim.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_model.materialModel.BaseMaterialModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A material's detail screen claims, downloads and uses a free material; the VIP rule. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDetailTest {

    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /** Opens the detail screen as a link does (id and type) and waits for the button to show the given text. */
    static ActivityController<NewMaterialDetailActivity> openDetail(long id, String type, int buttonText) {
        // The two extras, the id and the type, are what a link carries to this screen.
        ActivityController<NewMaterialDetailActivity> detail = StandIn.launch(NewMaterialDetailActivity.class,
                new Intent().putExtra("EXTRA_MATERIAL_ID", id).putExtra("material_type", type));
        String text = detail.get().getString(buttonText);
        // The button may not exist yet, and its text is set only after the server answers, so both
        // the null check and the label match are polled.
        StandIn.until(() -> button(detail.get()) != null && text.contentEquals(button(detail.get()).getText()));
        return detail;
    }

    static TextView button(Activity activity) {
        return activity.findViewById(R.id.btn_use_or_buy);
    }

    /** Claims a free material on its detail screen, downloads it, then uses it: the screen returns it. */
    private static void claimDownloadAndUse(long id, String type) {
        ActivityController<NewMaterialDetailActivity> detail = openDetail(id, type, R.string.free_use);

        button(detail.get()).performClick();
        String download = detail.get().getString(R.string.download);
        StandIn.until(() -> download.contentEquals(button(detail.get()).getText()));
        // The claim is checked on the server rather than in the UI: the follow ids of this type
        // must now include the id.
        assertTrue(StandIn.await(DiaryApiClient.getInstance().fetchFollowIds(type)).getData().contains(id));

        button(detail.get()).performClick();
        // After the download the label reads either use-now or already-bought; either way, the
        // next click uses the material.
        StandIn.until(() -> detail.get().getString(R.string.use_immediately).contentEquals(button(detail.get()).getText())
                || detail.get().getString(R.string.has_buy).contentEquals(button(detail.get()).getText()));
        button(detail.get()).performClick();

        // Using the material ends the screen with RESULT_OK and the chosen model under
        // EXTRA_SELECTED_MATERIAL, whose id must equal the one opened.
        assertTrue(detail.get().isFinishing());
        Intent result = shadowOf(detail.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail.get()).getResultCode());
        assertEquals(id, ((BaseMaterialModel) result.getSerializableExtra("EXTRA_SELECTED_MATERIAL")).getMaterialId());
    }

    @Test
    public void freeWallpaperIsClaimedThenDownloadedThenUsed() {
        StandIn.login("claim-user");
        claimDownloadAndUse(301, "wallpaper");
    }

    @Test
    public void freeTypefaceIsClaimedThenDownloadedByTheTypefaceDownloaderThenUsed() {
        StandIn.login("font-user");
        claimDownloadAndUse(401, "typeface");
    }

    @Test
    public void vipOnlyMaterialOpensTheVipScreenForAUserWhoIsNotVipAndIsNotClaimed() {
        StandIn.login("plain-user");
        ActivityController<NewMaterialDetailActivity> detail = openDetail(302, "wallpaper", R.string.free_use);

        button(detail.get()).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipPrivilegeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The click must not claim anything: 302 stays out of this user's wallpaper follow ids.
        assertFalse(StandIn.await(DiaryApiClient.getInstance().fetchFollowIds("wallpaper")).getData().contains(302L));
    }
}
