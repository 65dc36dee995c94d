// Stand-in for iwf PhotoPicker (me.iwf.photopicker.PhotoPicker): the builder that starts the photo
// picking activity (PhotoPickerActivity or a subclass) for a result. The picked paths come back in
// the result extra KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS"), the first one also in "FIRST_PHOTO".
// Builder members carry the library's names, except a(Class) (the activity to start: it is not in
// the library's builder, so its name there is unknown).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_FIRST_PHOTO = "FIRST_PHOTO";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final int DEFAULT_MAX_COUNT = 9;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Bundle options = new Bundle();
        private Class<?> activityClass = PhotoPickerActivity.class;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putInt(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            options.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        /** Kept only: the stand-in has no preview screen; a tap selects. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        /** The picker activity to start (a subclass of PhotoPickerActivity). */
        public PhotoPickerBuilder a(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        /** Paths shown as already selected. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            options.putStringArrayList(EXTRA_ORIGINAL_PHOTOS, selected);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, activityClass);
            intent.putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
