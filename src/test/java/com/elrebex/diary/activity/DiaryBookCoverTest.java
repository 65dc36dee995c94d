/*
 * Runs the cover replacement flow for a book opened in DiaryBookActivity. Confirming the dialog
 * the screen shows on opening starts a photo pick, which the test answers with a PNG written to
 * the cache directory. The crop request that follows runs in a real PurePhotoCropActivity, and its
 * result is handed back to the book screen. Success is judged by the toast and by the cover value
 * of the refetched book. Reopening the screen must then show no new dialog.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book whose cover predates rich covers asks for a new one: pick a photo, crop it, and the server keeps it as the book's cover. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookCoverTest {
    @After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheBookCover() throws Exception {
        BookTestSupport.loginNewUser();
        DiaryBookModel book = BookTestSupport.bookOfType(0);
        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", book.getDiaryBookId());
        DiaryBookActivity a = BookTestSupport.open(DiaryBookActivity.class, intent);

        // The dialog taken here is the latest one Robolectric recorded, so the book screen must
        // have shown it by the time open returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick(); // the cover tip's "set it"
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Pick and crop are told apart only by request code: 1017 for the pick here and 1001 for
        // the crop below.
        assertEquals(1017, pick.requestCode);
        // A 400x300 bitmap filled with blue is written as lossless PNG, so a decodable file stands
        // behind the file Uri the crop receives.
        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result is delivered as RESULT_OK with the photo's Uri as data, and the book
        // screen then starts the crop.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, crop.requestCode);
        // The crop screen is launched with the exact intent the book screen recorded, so it gets
        // the extras the book screen put in.
        PurePhotoCropActivity c = BookTestSupport.open(PurePhotoCropActivity.class, crop.intent);
        // The confirm click is held back until the crop view has been laid out with a non-zero
        // width.
        BookTestSupport.waitFor(() -> c.findViewById(R.id.crop_image_view).getWidth() > 0);
        c.findViewById(R.id.tv_confirm).performClick();
        // Confirming must finish the crop screen. Its result code and data are then passed back by
        // hand, because Robolectric does not route results between separately built activities.
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

        BookTestSupport.waitFor(() -> "封面修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The book is fetched again on each poll, and the cover value only has to contain
        // "/files/cover-", not an exact name.
        BookTestSupport.waitFor(() -> BookTestSupport.bookOfType(0).getDiaryBookCover().contains("/files/cover-"));

        // Reopening the same book must not show a dialog: the latest dialog before and after
        // opening must be the same object.
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        BookTestSupport.open(DiaryBookActivity.class, intent);
        assertEquals("the new cover asks for no other", last, ShadowDialog.getLatestDialog());
    }
}
