/*
 * Manages the photo grid and the submission for a new dynamic or a feedback entry. items keeps one
 * add-photo entry at its end: it is created in the constructor, picked photos are inserted before
 * it, and delete cannot reach it. publishDynamic takes the photos whose files still exist,
 * compresses them one after another into a fresh UUID directory, zips that directory and sends the
 * zip path with the text. The temporary directory and zip are deleted after either outcome. A
 * diaryId of -1 sends feedback; any other value sends a topic sentence.
 */
package com.elrebex.diary.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.activity.DynamicPublishPhotoViewActivity;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.model.DynamicPublishPhotoModel;
import com.elrebex.diary.view.FeedbackView;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_common.util.ZipUtil;
import com.elrebex.m_model.model.IModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DynamicPublishPresenter extends RxPresenter {
    private FeedbackView view;
    private long diaryId;

    private List<IModel> items = new ArrayList<>();
    /**
     * Counter for compressed file names, reset to 0 at each publish and advanced once per photo.
     */
    private int photoIndex;

    public DynamicPublishPresenter(FeedbackView view, long diaryId) {
        this.view = view;
        this.diaryId = diaryId;

        DynamicPublishPhotoModel addItem = new DynamicPublishPhotoModel();
        addItem.isAddPhotoItem = true;
        items.add(addItem);
    }

    public List<IModel> getItems() {
        return items;
    }

    public void pickPhotos() {
        // Allows up to 9 photos and preselects the current ones. Request code 233 is one that
        // onActivityResult accepts.
        me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .setSelected(this.collectPhotoPaths())
                .start(this.view.getActivity(), 233);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns unless the result is OK and the request code is 233 or 1029, because && binds
        // tighter than ||.
        if (resultCode != Activity.RESULT_OK ||
                requestCode != 233 &&
                requestCode != 1029) {
            return;
        }

        if (null == data) {
            return;
        }

        // The picker returns the full selection, so existing photos are dropped and rebuilt rather
        // than merged.
        clearSelectedPhotos();

        ArrayList<String> selectedPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (selectedPaths != null) {
            for (String path : selectedPaths) {
                // keep the "add photo" item at the end of the list
                int index = Math.max(0, items.size() - 1);
                DynamicPublishPhotoModel photoItem = new DynamicPublishPhotoModel();
                photoItem.photoPath = path;
                // Starting from [add], picking a and b inserts a at 0, giving [a, add], then b at
                // 1, giving [a, b, add]. Math.max guards an empty list.
                items.add(index, photoItem);
            }
        }

        view.getAdapter().notifyDataSetChanged();
    }

    private ArrayList<String> collectPhotoPaths() {
        ArrayList<String> photoPaths = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IModel iModel = items.get(i);
            if (!(iModel instanceof DynamicPublishPhotoModel)) {
                continue;
            }

            DynamicPublishPhotoModel photoModel = (DynamicPublishPhotoModel) iModel;
            // The add-photo entry has no path, so the isEmpty check leaves it out.
            if (!TextUtils.isEmpty(photoModel.photoPath)) {
                photoPaths.add(photoModel.photoPath);
            }
        }
        return photoPaths;
    }

    public void clearSelectedPhotos() {
        // Walks backwards so removals do not shift entries not yet visited. Every item is cast,
        // which relies on items holding only DynamicPublishPhotoModel.
        for (int i = items.size() - 1; i >= 0; i--) {
            IModel iModel = items.get(i);
            DynamicPublishPhotoModel photoModel = (DynamicPublishPhotoModel) iModel;
            if (!photoModel.isAddPhotoItem) {
                items.remove(iModel);
            }
        }
    }

    public void onItemAction(String tag, View view, IModel model, int position) {
        if (!(model instanceof DynamicPublishPhotoModel)) {
            return;
        }

        if (TextUtils.equals("delete", tag)) {
            // 删除按钮
            if (position >= 0 && position < items.size() - 1) {
                items.remove(position);
                this.view.getAdapter().notifyItemRemoved(position);
            }
        } else {
            DynamicPublishPhotoModel photoModel = (DynamicPublishPhotoModel) model;
            if (photoModel.isAddPhotoItem) {
                this.pickPhotos();
            } else {
                //预览
                if (!TextUtils.isEmpty(photoModel.photoPath)) {
                    // The preview gets the clicked path plus every current path, so it can page
                    // through all of them.
                    ArrayList<String> photoPaths = collectPhotoPaths();
                    DynamicPublishPhotoViewActivity.launch(this.view.getActivity(), null, photoModel.photoPath, photoPaths);
                }
            }
        }
    }

    public void publish(String content) {
        this.publishDynamic(content, "");
    }

    public void publishDynamic(String sentence, String announcementId) {
        List<String> photoPaths = collectPhotoPaths();
        // At least some text or one photo path is required.
        if (TextUtils.isEmpty(sentence) && photoPaths.size() == 0) {
            ToastUtil.showToast("请添加文字或图片");
            return;
        }

        view.showProgress("上传中...");
        // A random directory for each publish keeps this upload's files apart from other uploads.
        final String dir = UUID.randomUUID().toString();
        final String dirPath = StoragePaths.getDynamicDir(dir);
        photoIndex = 0;

        // filter drops paths whose file is gone. concatMap compresses one path at a time in order,
        // so photoIndex names the files 0, 1, 2 in selection order. toList still emits one list
        // when every path was filtered out, so the publish goes ahead with no photos.
        Observable.from(this.collectPhotoPaths())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Func1<String, Boolean>) path -> fileExists(path))
                .concatMap(path -> compressPhotos(dirPath, path))
                .subscribeOn(Schedulers.io())
                // The zip in backupPhotos runs on an io thread, off the main thread.
                .observeOn(Schedulers.io())
                .toList()
                .map(paths -> backupPhotos(dir, dirPath, paths))
                .concatMap(path -> requestPublish(sentence, announcementId, path))
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    // Completion is ignored; all handling happens in onNext and onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        view.hideProgress();
                        // The temporary zip and the compressed copies are removed once the request
                        // has succeeded.
                        FileUtil.deleteFile(StoragePaths.getDynamicZipPath(dir));
                        FileUtil.deleteFile(dirPath);

                        view.onPublishSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                        FileUtil.deleteFile(StoragePaths.getDynamicZipPath(dir));
                        FileUtil.deleteFile(dirPath);
                    }
                });
    }

    private static Boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return new File(path).exists();
    }

    private Observable<String> compressPhotos(final String dirPath, final String path) {
        Observable observable = Observable.create(
                emitter -> compressPhoto(path, dirPath, emitter),
                Emitter.BackpressureMode.NONE);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void compressPhoto(String path, String dirPath, Emitter emitter) {
        String ext = ".jpg";
        // Only a lowercase .png suffix keeps PNG; every other file is written as .jpg.
        if (path.endsWith(".png")) {
            ext = ".png";
        }

        // The name is dirPath followed by the index. For example, photo index 2 from a png becomes
        // dirPath + "2.png".
        final String targetPath = dirPath + photoIndex + ext;
        photoIndex ++;
        // 压缩图片
        BitmapUtil.compressImage(path, targetPath, 1080);
        emitter.onNext(targetPath);
        emitter.onCompleted();
    }

    /**
     * Returns null when nothing was compressed, so requestPublish then gets null attaches. A zip
     * failure is thrown, so nothing is published.
     */
    private static String backupPhotos(String dirName, String dirPath,
                                       List compressedPaths) {
        if (compressedPaths == null || compressedPaths.isEmpty()) {
            return null;
        }

        final String path = StoragePaths.getDynamicZipPath(dirName);
        try {
            ZipUtil.zipContents(dirPath, path, true);
        } catch (IOException e) {
            // Fails the publish: onError deletes the partial zip and hides the progress.
            throw rx.exceptions.Exceptions.propagate(e);
        }
        return path;
    }

    private Observable<ResponseBody> requestPublish(String content, String announcementId, String attaches) {
        // -1 selects feedback, which also carries announcementId. The topic request sends diaryId
        // instead and does not use announcementId.
        if (diaryId == -1) {
            return DiaryApiClient.getInstance().submitFeedback(content, announcementId, attaches);
        } else {
            return DiaryApiClient.getInstance().submitTopicSentence(diaryId, content, attaches);
        }
    }
}
