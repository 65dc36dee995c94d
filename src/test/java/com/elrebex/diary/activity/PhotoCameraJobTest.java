package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Photos into the diary page from the camera. A class of its own: the photo file lies under the first Application's
 * storage (the app keeps it in a static), so the FileProvider of a later test's Application would
 * not find it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCameraJobTest {

    @After
    public void close() {
        StandIn.closeAll();
    }

    // the camera gets a FileProvider URI for the app's own file, and its answer opens the crop screen
    @Test
    public void cameraPhotoGoesThroughTheCropScreen() throws Exception {
        StandIn.start();
        StandIn.login("camera-" + System.nanoTime());
        shadowOf(BaseApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        DiaryActivity editor = StandIn.launch(DiaryActivity.class, new Intent(BaseApplication.getInstance(), DiaryActivity.class)).get();
        StandIn.click(((ViewGroup) editor.findViewById(R.id.ll_bottom_bar)).getChildAt(1)); // "picture"
        StandIn.click(editor.findViewById(R.id.tv_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes behind the URI and the crop screen reads it through the provider
        try (java.io.OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(output.toString(), crop.intent.getStringExtra("EXTRA_PHOTO_URI"));
        PhotoCropActivity cropper = StandIn.launch(PhotoCropActivity.class, crop.intent).get();
        org.junit.Assert.assertFalse(cropper.isFinishing());
        assertEquals(60, ((com.elrebex.diary.ui.edit.ShapeImageCropView) cropper.findViewById(R.id.image)).getCroppedBitmap(false).getWidth());
    }
}
