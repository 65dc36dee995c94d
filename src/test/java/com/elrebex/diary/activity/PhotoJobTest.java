/*
 * Robolectric tests that drive the editor's photo paths from pick to placed element: the album
 * row, a photo's own one-photo picker that replaces it, the multi-pick with a frame, and the
 * background tab's photo row. The @Before writes a 60x40 blue PNG, points the one-photo media
 * store provider at it, opens DiaryActivity and switches its bottom bar to the picture tab, so
 * every test starts from that editor. Robolectric records started activities without running them,
 * so each step takes the next intent-for-result, launches the target screen itself and hands that
 * screen's result back with receiveResult. cropAndEdit chains the crop and edit screens,
 * intoTheEditor delivers the result and waits, and lastPhoto finds what landed.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.fragment.WallpaperFragment;
import com.elrebex.diary.ui.edit.ShapeImageCropView;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.FrameModel;
import com.elrebex.m_model.serializeModel.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Photos into the diary page (album, picker, multi-pick, crop into shapes, filters, photo row). */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    private DiaryActivity editor;
    private String photo;

    @Before
    public void openTheEditorWithOnePhotoInTheAlbum() throws Exception {
        StandIn.start();
        StandIn.login("photo-" + System.nanoTime());
        // The PNG goes in the app's files directory, which is also where the provider's path
        // points, so every screen that opens it reads the same 60x40 blue image.
        File file = new File(BaseApplication.getInstance().getFilesDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = file.getPath();
        shadowOf(BaseApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider's static path is set before the provider is registered under the "media"
        // authority on the next line, so the album row and pickers that query it get this file.
        AccountJobsTest.OnePhotoMediaStore.path = photo;
        Robolectric.setupContentProvider(AccountJobsTest.OnePhotoMediaStore.class, "media");
        editor = StandIn.launch(DiaryActivity.class, new Intent(BaseApplication.getInstance(), DiaryActivity.class)).get();
        StandIn.click(((ViewGroup) editor.findViewById(R.id.ll_bottom_bar)).getChildAt(1)); // "picture"
    }

    @After
    public void close() {
        // Every activity a test launched is closed here, so the next test's @Before starts a fresh
        // editor.
        StandIn.closeAll();
    }

    // a photo from the menu's album row is cropped, given a filter and an edge blur, and lands on the stage
    @Test
    public void albumPhotoIsCroppedEditedAndPlacedOnTheStage() {
        addFromTheAlbumRow();

        // Only one element is expected, because @Before opens an empty editor and the album row
        // adds a single photo.
        assertEquals(1, DiaryEditorTest.count(editor, PhotoElement.class));
        PhotoModel model = lastPhoto().getPhotoModel();
        // The clip type is "none" because addFromTheAlbumRow passes no shape or frame to
        // cropAndEdit.
        assertEquals("none", model.getClipType());
        assertEquals(0, model.getFilterType());
        assertEquals(0, model.getBlurType());
        // The stored image path is the current stage's auto-save directory joined with the model's
        // image URL; its existence shows the cropped photo was written to disk and not only held
        // as a bitmap.
        assertTrue(new File(FileDirs.getAutoSaveDir(editor.getCurrentStageId()) + model.getImageURL()).exists());
    }

    // a photo's own menu opens the one-photo picker (FIRST_PHOTO); the picked photo, cut into a shape, replaces that photo
    @Test
    public void pickedPhotoIsCutIntoAShape() throws Exception {
        addFromTheAlbumRow();
        PhotoElement element = lastPhoto();
        // Kept so the undo at the end can prove the old image came back.
        String before = element.getPhotoModel().getImageURL();
        // a tap selects the photo, a double tap opens its own menu, whose album is the one-photo picker
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        int[] stage = new int[2];
        // Touches go to the scroll view, so the container's window position is made relative to
        // the stage: a container at (150, 300) in a stage at (0, 100) is tapped at (150 + width/2,
        // 200 + height/2).
        element.getContainer().getLocationInWindow(at);
        editor.getScrollView().getLocationInWindow(stage);
        // Three taps, each followed by tap()'s 80 ms sleep, give the selection tap and then a
        // double tap that falls inside the stage's timing.
        for (int i = 0; i < 3; i++) {
            tap(editor.getScrollView(), at[0] - stage[0] + element.getContainer().getWidth() / 2f, at[1] - stage[1] + element.getContainer().getHeight() / 2f);
        }
        StandIn.click(editor.findViewById(R.id.tv_pick_album));

        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1032, pick.requestCode);
        Intent picked = pickThePhoto(StandIn.launch(PhotoPickerActivity.class, pick.intent).get());
        // The picker's result goes to the editor, which answers by starting the crop screen taken
        // on the next line.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The shape tab is opened and shape 61 chosen, and the wait ends only when the photo's
        // clip type reads "shape", which tells the replaced photo apart from the one it was.
        intoTheEditor(crop, cropAndEdit(crop, R.id.tv_cut_shape, m -> m instanceof ShapeModel && ((ShapeModel) m).getShapeId() == 61), "shape");

        assertEquals(1, DiaryEditorTest.count(editor, PhotoElement.class));
        // The same PhotoElement object is kept and only its model changes; no second element is
        // added.
        assertSame(element, lastPhoto());
        PhotoModel cut = lastPhoto().getPhotoModel();
        assertEquals("shape", cut.getClipType());
        assertEquals(61, cut.getSvgShape().getShapeId());
        // the replaced photo keeps its old bitmap while the cut one is written in the background
        StandIn.until(() -> new File(FileDirs.getAutoSaveDir(editor.getCurrentStageId()) + cut.getImageURL()).exists());
        // Undo brings back the earlier image URL, so the replacement was recorded as one undoable
        // step.
        StandIn.click(editor.findViewById(R.id.iv_undo));
        assertEquals(before, element.getPhotoModel().getImageURL());
    }

    // the multi-pick path (EditPhotoPickerActivity, MultiPhotoEditActivity, where each photo can be cropped: here into a frame)
    @Test
    public void multiPickAddsThePhotos() {
        // The editor's own album button, unlike the one in a photo's menu, opens
        // EditPhotoPickerActivity.
        StandIn.click(editor.findViewById(R.id.tv_pick_album));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditPhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        EditPhotoPickerActivity picker = StandIn.launch(EditPhotoPickerActivity.class, pick.intent).get();
        // The returned intent is unused here; picking in this picker starts
        // MultiPhotoEditActivity, taken from the picker's started activities below.
        pickThePhoto(picker);

        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        MultiPhotoEditActivity multi = StandIn.launch(MultiPhotoEditActivity.class, edit.intent).get();
        StandIn.click(multi.findViewById(R.id.tv_frame));
        ShadowActivity.IntentForResult crop = shadowOf(multi).getNextStartedActivityForResult();
        // The frame crop's result goes to the multi-edit screen that started it, not to the
        // editor.
        shadowOf(multi).receiveResult(crop.intent, Activity.RESULT_OK,
                cropAndEdit(crop, R.id.tv_add_frame, m -> m instanceof FrameModel && ((FrameModel) m).getPhotoFrameId() == 71));
        // Results travel back up the chain in order: the multi-edit screen finishes, its result
        // goes to the picker, the picker finishes, and its result goes to the editor; skipping a
        // step leaves the next screen with no result.
        StandIn.click(multi.findViewById(R.id.tv_confirm));
        StandIn.until(multi::isFinishing);
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(multi).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The photo appears only after the editor has handled the result, so the count is waited
        // on, not read once.
        StandIn.until(() -> DiaryEditorTest.count(editor, PhotoElement.class) == 1);
        PhotoModel framed = lastPhoto().getPhotoModel();
        assertEquals(71, framed.getFrame().getPhotoFrameId());
        assertTrue(new File(FileDirs.getAutoSaveDir(editor.getCurrentStageId()) + framed.getImageURL()).exists());
    }

    // a photo row from the background tab (PurePhotoCropActivity, crop type 2)
    @Test
    public void photoRowIsInsertedFromTheBackgroundTab() {
        // Child 0 of the bottom bar opens the background tab, the WallpaperFragment read next.
        StandIn.click(((ViewGroup) editor.findViewById(R.id.ll_bottom_bar)).getChildAt(0));
        View list = DiaryEditorTest.fragment(editor, WallpaperFragment.class).getView();
        // The fragment fills its list after it opens, so the custom photo cell is waited for
        // before it is clicked.
        StandIn.until(() -> list.findViewById(R.id.custom_wallpaper_container) != null);
        StandIn.click(list.findViewById(R.id.custom_wallpaper_container)); // "own photo", beside the colours
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1020, pick.requestCode);
        // No picker screen is run; the pick is answered with a file URI of the album PNG.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(photo))));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1021, crop.requestCode);
        assertEquals(2, crop.intent.getIntExtra("EXTRA_CROP_TYPE", 0));
        PurePhotoCropActivity cropper = StandIn.launch(PurePhotoCropActivity.class, crop.intent).get();
        // Confirming sets the crop screen's result, which the next line hands to the editor.
        StandIn.click(cropper.findViewById(R.id.tv_confirm));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        StandIn.until(() -> DiaryEditorTest.count(editor, PhotoElement.class) == 1);
        // The inserted photo is flagged as wallpaper, which shows this path differs from the album
        // row's.
        assertTrue(lastPhoto().isWallpaper());
    }

    /** The menu's row of recent album photos: its first photo, through crop and edit, onto the stage. */
    private void addFromTheAlbumRow() {
        RecyclerView album = editor.findViewById(R.id.rv_photo_list);
        // The list is measured and laid out by hand at 480x200, because a RecyclerView creates its
        // item views only during layout; without it getChildAt(0) would be null.
        album.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        album.layout(0, 0, 480, 200);
        StandIn.click(album.getChildAt(0).findViewById(R.id.iv_photo));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // Tab 0 and a null matcher make cropAndEdit keep the whole picture, so the photo is
        // expected with clip type "none".
        intoTheEditor(crop, cropAndEdit(crop, 0, null), "none");
    }

    /** Picks the album's photo in the picker and presses done; returns the picker's result. */
    private static Intent pickThePhoto(PhotoPickerActivity picker) {
        RecyclerView.Adapter<?> grid = picker.getPickerFragment().getPhotoGridAdapter();
        // The grid is waited on until it holds more than the camera cell, so position 1 is the
        // album photo when it is selected.
        StandIn.until(() -> grid.getItemCount() > 1); // the camera cell, then the album
        picker.getPickerFragment().getPhotoGridAdapter().toggle(1, new me.iwf.photopicker.entity.Photo(AccountJobsTest.OnePhotoMediaStore.path));
        picker.a();
        return shadowOf(picker).getResultIntent();
    }

    /** The crop screen (no item: the original picture), then the edit screen (micro edge blur where offered, saturate); returns the crop screen's result. */
    private static Intent cropAndEdit(ShadowActivity.IntentForResult crop, int tab, DiaryEditorTest.Match item) {
        // Every path through this helper must open PhotoCropActivity; any other screen fails here.
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        PhotoCropActivity cropper = StandIn.launch(PhotoCropActivity.class, crop.intent).get();
        if (item != null) {
            ShapeImageCropView image = cropper.findViewById(R.id.image);
            // The current path object is kept so the wait below can see when the crop view swaps
            // in a new one.
            android.graphics.Path uncut = image.getCropPath();
            StandIn.click(cropper.findViewById(tab));
            DiaryEditorTest.clickItem(cropper.findViewById(R.id.fl_menu_container), item);
            // The comparison is by reference: it ends when the crop view holds a different Path
            // object, not a path with other contents.
            StandIn.until(() -> image.getCropPath() != uncut); // the mask's SVG is downloaded first
        }
        // Confirming the crop starts PhotoEditActivity for result, and that screen is launched by
        // hand next.
        StandIn.click(cropper.findViewById(com.ysshishizhushou.cufukc.R.id.tv_right));
        ShadowActivity.IntentForResult edit = shadowOf(cropper).getNextStartedActivityForResult();
        PhotoEditActivity editing = StandIn.launch(PhotoEditActivity.class, edit.intent).get();
        // The edge-blur level is chosen only when its control is shown, so paths that hide it
        // still pass through.
        if (editing.findViewById(R.id.tv_edge_blur).isShown()) StandIn.click(editing.findViewById(R.id.level_micro));
        StandIn.click(editing.findViewById(R.id.tv_filter));
        StandIn.click(editing.findViewById(R.id.saturate));
        StandIn.click(editing.findViewById(com.ysshishizhushou.cufukc.R.id.tv_right));
        // The edit screen's result goes back to the crop screen, which then finishes with a result
        // of its own, the value returned here.
        shadowOf(cropper).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editing).getResultIntent());
        assertTrue(cropper.isFinishing());
        return shadowOf(cropper).getResultIntent();
    }

    /** Hands the crop result to the editor and waits for the photo it places. */
    private void intoTheEditor(ShadowActivity.IntentForResult crop, Intent result, String clipType) {
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, result);
        // The photo must exist, have its bitmap decoded, and carry the expected clip type; the
        // last check matters when a photo is replaced in place and an earlier element would pass
        // the first two.
        StandIn.until(() -> lastPhoto() != null && lastPhoto().getBitmap() != null && clipType.equals(lastPhoto().getPhotoModel().getClipType()));
    }

    private static void tap(View view, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Down and up share the start time t and are 10 ms apart, a short tap at a single point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The looper is idled so the stage handles this tap before the sleep starts.
        ShadowLooper.idleMainLooper();
        Thread.sleep(80); // the stage counts a second tap within the double-tap time, and no sooner than 40 ms
    }

    private PhotoElement lastPhoto() {
        PhotoElement last = null;
        // Elements are scanned in the editor's order and the last PhotoElement wins; with no photo
        // the result is null, which intoTheEditor's wait checks for.
        for (Object e : editor.getEditor().getElements()) if (e instanceof PhotoElement) last = (PhotoElement) e;
        return last;
    }
}
