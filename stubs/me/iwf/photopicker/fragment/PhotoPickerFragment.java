// Stand-in for iwf PhotoPicker (me.iwf.photopicker.fragment.PhotoPickerFragment): shows the device's
// images, newest first, from a MediaStore query (GIFs only when asked) in a 3-column grid.
package me.iwf.photopicker.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.adapter.PhotoGridAdapter;

public class PhotoPickerFragment extends Fragment {

    private final PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter();
    private boolean showGif;

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(photoGridAdapter);
        return recyclerView;
    }

    /** Queries the media store off the main thread and fills the grid. */
    public void loadPhotos() {
        // The public fragment starts loading the media store by itself when it is created, through
        // the activity's loader. This stub loads nothing until loadPhotos is called, and then
        // queries on a plain background thread.
        final Context context = getContext() != null ? getContext().getApplicationContext() : null;
        if (context == null) {
            return;
        }
        final boolean withGif = showGif;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = queryPhotos(context, withGif);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        photoGridAdapter.setPhotos(photos);
                    }
                });
            }
        }, "photo-picker-query").start();
    }

    private static List<Photo> queryPhotos(Context context, boolean withGif) {
        List<Photo> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        String selection;
        String[] args;
        if (withGif) {
            selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            args = new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"};
        } else {
            selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
            args = new String[]{"image/jpeg", "image/png", "image/webp"};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null && new File(path).exists()) {
                        photos.add(new Photo(path));
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}
