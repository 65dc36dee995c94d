/*
 * Drives the diary editor page: it answers element selection and attachment with photo menus or
 * text and sticker fragments, turns picker and crop results into photo elements, and loads a stage
 * from a local JSON file or a fetched JSON body. Saving starts in buildStageSnapshot, which writes
 * the stage JSON, usually zipped with createRenderer, which syncs the stage id or title under a 15
 * second timeout. The upload path zips a filtered copy of the autosave directory, while the draft
 * path copies it into the draft directory. The pageRenderer stage id, fromCloud and one
 * CompositeSubscription are shared across these steps.
 */
package com.elrebex.diary.editdiary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.activity.PhotoCropActivity;
import com.elrebex.diary.activity.PurePhotoCropActivity;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.command.ImageReplaceCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.eidtor.elementmenu.ElementMenu;
import com.elrebex.diary.eidtor.elementmenu.PhotoElementMenu;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.progressmanager.ProgressManager;
import com.elrebex.diary.progressmanager.UploadProgressListener;
import com.elrebex.diary.progressmanager.body.ProgressInfo;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.diary.ui.dialog.UploadDialog;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.edit.StageScrollView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.diary.util.StringBitmapCache;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_common.util.ZipUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.DiaryMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.UploadDiaryModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.serializeModel.PhotoModel;
import com.elrebex.m_model.serializeModel.StageModel;
import com.elrebex.m_model.serializeModel.TextModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditDiaryController extends BaseEditorPage implements UploadProgressListener {
    /**
     * One PhotoElementMenu, created lazily by bindView or attachElement and shared by both;
     * handleActivityResult offers every result to it first.
     */
    private ElementMenu elementMenu;
    /**
     * Model of the photo being edited, set by attachElement and cleared by bindView for a new
     * picture. handleCropResult reads its clip type, creates it when null and writes the new image
     * path into it.
     */
    private PhotoModel photoModel = null;
    private UploadDialog uploadDialog;
    private LoadingProgressDialog progressDialog;
    /**
     * Key under which this controller is registered with ProgressManager; release unregisters the
     * same key.
     */
    private String uploadUrl;
    /**
     * Created lazily by addSubscription. Closing the upload dialog clears it, and release
     * unsubscribes it.
     */
    protected CompositeSubscription subscriptions;
    // 上传失败的次数
    private int uploadFailCount = 0;
    private long lastSaveTime;
    /**
     * Stage id at the latest autosave, kept so clearTempFiles can delete that autosave directory
     * even if the stage id changes later.
     */
    private String autoSavePath;
    /**
     * Set by loadModelWithStage and read by prepareDiaryRecord to decide whether the diary keeps
     * its uuid and id.
     */
    private boolean fromCloud = false;
    /**
     * The latest autosave started by onModelUpdated; each new update unsubscribes it before
     * replacing it, so only the newest request is kept.
     */
    private Subscription autoSaveSubscription;

    public EditDiaryController(EditorCallback editorCallback) {
        super(editorCallback);
        // Registering in the constructor means progress can reach onUploadProgress before any
        // upload starts; release must run to undo it.
        initUploadListener();
    }

    // 初始化上传进度监听
    private void initUploadListener() {
        uploadUrl = UrlUtil.getApiHost() + "/user/v1/uploadUserDiary.api";
        // Upload progress for this URL is routed to onUploadProgress, which moves the upload
        // dialog's bar.
        ProgressManager.getInstance().register(uploadUrl, this);
    }

    @Override
    public void bindView(View view) {
        if (view.getId() == R.id.picture_menu_item) {
            // Created once and reused, so the same menu receives later activity results.
            if (elementMenu == null) {
                elementMenu = new PhotoElementMenu(editorHost);
            }
            // Clearing both the model and the menu's element makes the next cropped picture become
            // a new photo element, unless a photo is still selected, rather than replacing one.
            photoModel = null;
            ((PhotoElementMenu) elementMenu).setPhotoElement(null);
            editorHost.onPopupShown(elementMenu.createView(), elementMenu.getLayoutHeight(), true);
        }
    }

    @Override
    public void onElementsReordered() {
        // Runs after every command the stage records: the undo and redo buttons follow the history.
        editorHost.onHistoryChanged();
        editorHost.updateLayerButtons();
    }

    @Override
    public void onElementAdded2(EditorElement element) {
        // While an element is being edited, selection changes are ignored so the open editing
        // popup or fragment stays in place.
        if (isEditing()) {
            return;
        }
        if (element != null) {
            showElementMenu(element);
        } else {
            // A null element means the selection was cleared: leave selection mode and let the
            // page scroll again.
            editorHost.onExitSelect();
            editorHost.setScrollEnabled(true);
        }
    }

    private void showElementMenu(EditorElement element) {
        // createElementMenu comes from the base class and may return null for element types
        // without a menu; this local shadows the elementMenu field, so the shared photo menu is
        // untouched here.
        ElementMenu elementMenu = createElementMenu(element);
        if (elementMenu != null) {
            elementMenu.bind(element, false);
            editorHost.onPopupShown(elementMenu.createView(), elementMenu.getLayoutHeight(), false);
            // Storing the menu on the element keeps it reachable from the element after the popup
            // opens.
            element.setElementMenu(elementMenu);
            editorHost.setToolbarVisible(true);
        } else {
            editorHost.onExitSelect();
            editorHost.setScrollEnabled(true);
        }
    }

    @Override
    public void onElementRemoved(EditorElement element) {
        super.onElementRemoved(element);
        // Edit mode 1 is the mode attachElement sets for a photo; while it holds, removing an
        // element leaves the photo menu popup open instead of exiting selection.
        if (editorHost.getEditMode() == 1) {
            return;
        }
        editorHost.onExitSelect();
        editorHost.setScrollEnabled(true);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before anything else, including the element
        // menu.
        if (resultCode != Activity.RESULT_OK) return;
        if (elementMenu != null) {
            // The element menu gets the first chance; a result it consumes only resets the host's
            // editing state.
            if (elementMenu.onActivityResult(requestCode, resultCode, data)) {
                editorHost.resetEditing();
                return;
            }
        }
        Log.d("EditDiaryController", "handleActivityForResult: ");
        // Code 1001 is the crop result that the 1017 branch below starts, so a picked photo goes
        // picker, PhotoCropActivity, then handleCropResult.
        if (requestCode == 1001) {
            handleCropResult(data);
        } else if (requestCode == 1017) {
            editorHost.onExitSelect();
            editorHost.resetEditing();
            Bundle bundle = buildCropBundle(data);
            if (bundle != null) {
                editorHost.launchActivity(PhotoCropActivity.class, bundle, 1001);
            }
        } else if (requestCode == 1020) {
            // 返回的是新的照片
            Bundle bundle = buildCropBundle(data);
            if (bundle != null) {
                // Pictures from code 1020 go through PurePhotoCropActivity with crop type 2, and
                // its result comes back as code 1021 below instead of through handleCropResult.
                bundle.putInt("EXTRA_CROP_TYPE", 2);
                editorHost.launchActivity(PurePhotoCropActivity.class, bundle, 1021);
            }
        } else if (requestCode == 1021) {
            // 返回的是新的照片 - 裁剪
            String imageId = data.getStringExtra("EXTRA_CROP_IMAGE_ID");
            // The cropped bitmap is handed over through BitmapCache by id and removed once taken,
            // so a second read of the same id yields null and the method returns.
            Bitmap bitmap = BitmapCache.getInstance().get(imageId);
            if (bitmap == null) return;
            BitmapCache.getInstance().remove(imageId);
            StageScrollView scrollView = editorHost.getScrollView();
            // Picks the page row near the bottom of the visible area by integer division. Example:
            // scrollY 2000, view height 1600, page width 1080, half width 540 gives (2000 + 1600 -
            // 540) / 1080 = 3060 / 1080 = 2.
            int row = (scrollView.getScrollY() + scrollView.getHeight() - ScreenDimens.getHalfPageWidth()) / ScreenDimens.getPageWidth();
            getPageRenderer().insertPhoto(row, bitmap);
        }
    }

    private Bundle buildCropBundle(Intent data) {
        // A missing Intent returns null without a toast; a missing Uri shows one. Either way the
        // caller starts no crop activity.
        if (data == null) return null;
        Uri uri = data.getData();
        if (uri == null) {
            ToastUtil.showToast("获取图片失败");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_PHOTO_URI", uri.toString());
        // photoModel may be null here, which the crop screen receives as a null extra when a new
        // picture is being added.
        bundle.putSerializable("EXTRA_PHOTO_MODEL", photoModel);
        return bundle;
    }

    // 附加这个元素
    @Override
    public void attachElement(EditorElement element) {
        super.attachElement(element);
        // Each element type opens its own editor: photos get the popup menu in edit mode 1, text
        // gets fragment 1, stickers get fragment 2 in edit mode 2.
        if (element instanceof PhotoElement) {
            if (elementMenu == null) {
                elementMenu = new PhotoElementMenu(editorHost);
            }
            editorHost.onExitSelect();
            // Scrolling stays off while the photo menu is open; onElementAdded2 and
            // showElementMenu turn it back on when selection ends.
            editorHost.setScrollEnabled(false);
            editorHost.onPopupShown(elementMenu.createView(), elementMenu.getLayoutHeight(), true);
            editorHost.setEditMode(1);
            ((PhotoElementMenu) elementMenu).setPhotoElement((PhotoElement) element);
            // Kept so a later crop result can reuse this photo's clip type and model in
            // handleCropResult.
            photoModel = ((PhotoElement) element).getPhotoModel();
        } else if (element instanceof TextElement) {
            Bundle bundle = new Bundle();
            bundle.putInt("TEXT_EDIT_FRAGMENT_TAB", 0);
            bundle.putBoolean("navigation_show", editorHost.isKeyboardVisible());
            HashSet<String> imageIdSet = new HashSet<>();
            StringBitmapCache cache = new StringBitmapCache();
            BitmapTracker bitmapTracker = new BitmapTracker(cache);
            // The cache and id set are throwaway objects needed by toModel; only the TextModel is
            // passed on to the fragment.
            TextModel textModel = (TextModel) element.toModel(bitmapTracker, imageIdSet, 2);
            bundle.putSerializable("EXTRA_MODEL_TEXT_ELEMENT", textModel);
            editorHost.showFragment(1, bundle);
            editorHost.setToolbarVisible(false);
        } else if (element instanceof StickyElement) {
            editorHost.onExitSelect();
            editorHost.setScrollEnabled(false);
            editorHost.setEditMode(2);
            Bundle bundle = new Bundle();
            bundle.putLong("EXTRA_STICKYGROUP_ID", ((StickyElement) element).getStickyGroupId());
            editorHost.showFragment(2, bundle);
        }
    }

    // 处理裁剪结果
    private void handleCropResult(Intent data) {
        // Handles a crop result by finding or creating the target photo, sizing it, recording an
        // undoable image replacement and then writing the bitmap to the autosave directory off the
        // main thread. The element only shows the image after that file exists.
        if (data == null) return;
        BitmapCache bitmapCache = BitmapCache.getInstance();
        PhotoModel photoModel = (PhotoModel) data.getSerializableExtra("EXTRA_PHOTO_MODEL");
        String imageId = data.getStringExtra("EXTRA_CROP_IMAGE_ID");
        final Bitmap bitmap = bitmapCache.get(imageId);
        if (bitmap == null) return;
        bitmapCache.remove(imageId);
        final PhotoElement target;

        boolean isNewAdded = false; // 是否新产生的照片元素
        float resetWidth = 0, resetHeight = 0;
        float oldWidth = 0, oldHeight = 0;
        boolean doReset = false;

        EditorElement selection = editorHost.getSelectedElement();
        // When nothing is selected, the photo held by the photo menu, if any, is used; with
        // neither, a new element is created below.
        if (selection == null && elementMenu instanceof PhotoElementMenu) {
            // The photo menu clears the selection before its picker opens; its photo is the target.
            selection = ((PhotoElementMenu) elementMenu).getPhotoElement();
        }
        if (selection instanceof PhotoElement) {
            target = (PhotoElement) selection;
            oldWidth = target.getElementWidth();
            oldHeight = target.getElementHeight();
            // 先前为原尺寸("none")时，按本次结果重新计算尺寸
            if (target.getPhotoModel() == null || !"none".equals(target.getPhotoModel().getClipType())) {
                resetWidth = target.getElementWidth();
                resetHeight = target.getElementHeight();
                doReset = false;
            } else {
                doReset = true;
            }
        } else {
            doReset = true;
            // A new element is added to the stage before its image exists; if saving the file
            // fails later it is deleted again.
            target = new PhotoElement(editorHost.getActivity());
            editorHost.onElementAdded(target);
            isNewAdded = true;
        }

        if (doReset) {
            // Size source: with a clipped photoModel the crop rectangle is used, otherwise the
            // bitmap. Example: new photo, photoModel null, 800 by 600 bitmap gives
            // setSizeKeepRatio(800, 600, true).
            if (photoModel != null && !photoModel.getClipType().equals("none")) {
                Bundle bundle = data.getExtras();
                RectF rectF = bundle.getParcelable("EXTRA_CROP_RECT");
                if (rectF != null) {
                    resetWidth = rectF.width();
                    resetHeight = rectF.height();
                }
            } else {
                resetWidth = bitmap.getWidth();
                resetHeight = bitmap.getHeight();
            }
        }

        // A zero size, such as a missing crop rectangle, leaves the element's size unchanged.
        if (resetWidth > 0 && resetHeight > 0) {
            target.setSizeKeepRatio(resetWidth, resetHeight, isNewAdded);
        }

        if (photoModel == null) {
            photoModel = new PhotoModel();
        }
        // Each crop gets a fresh image path, chosen by whether the bitmap has alpha; the file is
        // written below under the autosave directory plus this path.
        String imagePath = StoragePaths.newImagePath(bitmap.hasAlpha());
        photoModel.setImageURL(imagePath);

        // Only an element that already had a model gets an ImageReplaceCommand carrying its old
        // path and size, so undo can restore them; a brand-new photo records no replace command.
        if (target.getPhotoModel() != null) {
            String oldImagePath = target.getPhotoModel().getImageURL();
            ImageReplaceCommand command = new ImageReplaceCommand(target,
                    oldImagePath, imagePath,
                    oldWidth, oldHeight,
                    resetWidth, resetHeight);
            pageRenderer.addCommand(command);
        }
        // Kept so the old model can be put back if the file below cannot be written.
        final PhotoModel oldPhotoModel = target.getPhotoModel();
        target.setPhotoModel(photoModel);
        editorHost.onElementSelectionChanged(target);

        // 保存原图至AutoSave
        final PhotoModel photoModelTemp = photoModel;
        Observable.just(photoModelTemp).flatMap(new Func1<PhotoModel, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(PhotoModel photoModel) {
                // The full path is the autosave directory for the current stage id plus the
                // model's relative image URL; packDiaryFiles and onModelLoaded rebuild the same
                // string to decide which images to keep.
                String path = FileDirs.getAutoSaveDir(editorHost.getEditor().getStageId())
                        + photoModel.getImageURL();
                BitmapUtil.saveBitmap(bitmap, path, bitmap.hasAlpha());
                // Success is judged by the file existing afterwards, not by the return of
                // saveBitmap.
                return Observable.just(new File(path).exists());
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onNext(Boolean exist) {
                if (exist) {
                    target.loadImage();
                    editorHost.updateLayerButtons();
                } else {
                    ToastUtil.showToast("图片添加失败~");
                    // An element with no bitmap yet, such as a new one, is removed; one that
                    // already showed an image gets its previous model back.
                    if (target.getBitmap() == null) {
                        getPageRenderer().deleteElement(target, false);
                    } else {
                        target.setPhotoModel(oldPhotoModel);
                    }
                }
            }
        });
    }

    @Override
    public void onModelLoaded(final DiaryModel diaryModel) {
        // Book type 3 is saved with the draft path of onModelChanged instead of being zipped and
        // uploaded.
        if (diaryModel.getDiaryBookType() == 3) {
            onModelChanged(diaryModel);
            return;
        }
        // Mode 0 makes buildStageSnapshot skip the diary model file and makes createRenderer set
        // the stage id from the host.
        int mode = 0;
        Observable<StageModel> stageSnapshot = buildStageSnapshot(diaryModel, mode);
        Observable<Boolean> renderer = createRenderer(mode);

        addSubscription(Observable.zip(stageSnapshot, renderer,
                new Func2<StageModel, Boolean, StageModel>() {
                    @Override
                    public StageModel call(StageModel stageModel, Boolean ready) {
                        // prepareDiaryRecord may switch the stage id, so the old id is read first;
                        // images are copied from the old id's autosave directory into the new id's
                        // work directory.
                        String stageIdOld = pageRenderer.getStageId();
                        prepareDiaryRecord(diaryModel);
                        String stageIdNew = pageRenderer.getStageId();
                        String workPath = StoragePaths.getWorkDir(stageIdNew);
                        final List<String> reservedImages = new ArrayList<>();
                        for (EditorElement element : pageRenderer.getElements()) {
                            if (element instanceof PhotoElement) {
                                PhotoElement photo = (PhotoElement) element;
                                String relativePath = photo.getPhotoModel().getImageURL();
                                reservedImages.add(FileDirs.getAutoSaveDir(stageIdOld) + relativePath);
                            }
                        }
                        try {
                            FileUtil.copyFiltered(FileDirs.getAutoSaveDir(stageIdOld), workPath, new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    if (pathname.isDirectory()) return true;
                                    String filePath = pathname.getPath();
                                    // The diary model JSON is left out of the upload package; only
                                    // stage data and images go in.
                                    if (filePath.endsWith("diary_model.json")) return false;
                                    // 如果是图片，看是否在reserved名单中
                                    if (!filePath.contains("image")) return true;
                                    return reservedImages.contains(filePath);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(e.getMessage());
                            // Returning null from the combiner is not an error: onNext gets null,
                            // closes the dialog and shows the save failure message.
                            return null;
                        }

                        String zipFilePath = StoragePaths.getZipPath(stageIdNew);
                        File zipFile = new File(zipFilePath);
                        // A zip left by an earlier attempt is deleted so ZipUtil writes a new
                        // file.
                        if (zipFile.exists()) {
                            // 清除先前的
                            zipFile.delete();
                        }

                        try {
                            ZipUtil.zip(workPath, zipFilePath, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AnalyticsUtil.logError("压缩失败: " + e.getMessage(), zipFilePath);
                            ToastUtil.showToast("压缩失败：" + e.getMessage());
                            return null;
                        }
                        return stageModel;
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // 压缩之前删除workDir
                        FileUtil.deleteDir(StoragePaths.getWorkDir(pageRenderer.getStageId()));
                        lastSaveTime = System.currentTimeMillis();
                        showUploadDialog();
                    }
                }).subscribe(new Subscriber<StageModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // TimeoutException comes from the 15 second timeout in createRenderer and
                        // leads to a retry dialog that saves a draft instead; other errors close
                        // the dialog and delete the zip and work directory.
                        if (e instanceof TimeoutException) {
                            AnalyticsUtil.logError("生成缩略图失败", StoragePaths.getZipPath(pageRenderer.getStageId()));
                            showThumbnailFailRetryDialog(diaryModel);
                        } else {
                            ToastUtil.showToast("保存失败：" + e.getMessage());
                            dismissUploadDialog();
                            AnalyticsUtil.logError(e.getMessage(), StoragePaths.getZipPath(pageRenderer.getStageId()));
                            cleanupTempFiles(StoragePaths.getZipPath(pageRenderer.getStageId()), pageRenderer.getStageId());
                        }
                    }

                    @Override
                    public void onNext(StageModel stageModel) {
                        if (stageModel != null) {
                            // 发布本地日记
                            uploadDiary(diaryModel, StoragePaths.getZipPath(pageRenderer.getStageId()));
                        } else {
                            dismissUploadDialog();
                            // 拷贝或压缩失败
                            ToastUtil.showToast(R.string.save_fail);
                        }
                    }
                })
        );
    }

    /**
     * Uploads the zip for a diary and, on success, refreshes books, notifies the diary list,
     * updates counters and deletes temporary files. Progress arrives separately through
     * onUploadProgress.
     */
    private void uploadDiary(final DiaryModel diary, final String zipPath) {
        File file = new File(zipPath);
        // The zip is checked before any request is built, so a missing package never reaches the
        // server.
        if (!file.exists()) {
            dismissUploadDialog();
            AnalyticsUtil.logError("文件不存在 ", zipPath);
            ToastUtil.showToast("上传失败：文件不存在");
            return;
        }
        addSubscription(Observable.just(diary).flatMap(new Func1<DiaryModel, Observable<BaseResponse<UploadDiaryResultModel>>>() {
            @Override
            public Observable<BaseResponse<UploadDiaryResultModel>> call(DiaryModel diaryModel) {
                UserInfo userInfo = UserManager.getInstance().getCurrentUser();
                UploadDiaryModel uploadDiaryModel = new UploadDiaryModel.Builder()
                        .createTime(DateUtil.currentTime())
                        .diaryBookId(diary.getDiaryBookId())
                        .userId(userInfo.getId())
                        .diaryTitle(diary.getDiaryTitle())
                        .language("中文")
                        .description("")
                        .diaryTag(diary.getTagListStr())
                        .diaryTopic(diary.getTopicListStr())
                        .diaryId(diary.getDiaryId())
                        .rootDiaryId(diary.getRootDiaryId())
                        .diaryPackage(zipPath)
                        .diaryPublishDateTime(diary.getPublishDatetime())
                        .type(diary.getType())
                        .build();
                return DiaryApiClient.getInstance().uploadDiary(uploadDiaryModel);
            }
        }).subscribe(new ApiSubscriber<BaseResponse<UploadDiaryResultModel>>() {
            @Override
            public void onNext(BaseResponse<UploadDiaryResultModel> uploadDiaryResultModelBaseResponse) {
                handleUploadResult(uploadDiaryResultModelBaseResponse);
            }

            private void handleUploadResult(BaseResponse<UploadDiaryResultModel> response) {
                // A null response or null data counts as failure: the dialog closes and the zip
                // and work directory are deleted.
                if (response == null || response.getData() == null) {
                    AnalyticsUtil.logError("response为空", zipPath);
                    ToastUtil.showToast(getContext().getResources().getString(R.string.save_fail));
                    dismissUploadDialog();
                    cleanupTempFiles(StoragePaths.getZipPath(pageRenderer.getStageId()), pageRenderer.getStageId());
                    return;
                }
                UploadDiaryResultModel resultModel = response.getData();
                // On success the book list is refreshed and ACTION_NEW_DIARY is broadcast locally
                // with the book id so list screens can reload.
                DiaryBookManager.getInstance().fetchBooks();

                long bookId = diary.getDiaryBookId();
                // 通知日记列表刷新
                Intent intent = new Intent();
                intent.setAction("ACTION_NEW_DIARY");
                intent.putExtra("EXTRA_DIARY_BOOK_ID", bookId);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                SharedPrefs.putLong("LAST_EDIT_DIARY_BOOK_ID", bookId);
                // Counts successful saves across sessions. Example: stored 4, this upload stores
                // 5.
                int saveCount = SharedPrefs.getInt2("PREF_SAVE_DIARY_COUNT", 0);
                SharedPrefs.putInt("PREF_SAVE_DIARY_COUNT", ++saveCount);

                // 删除本地恢复的所有文件
                if (diary.restoreType == 1) {
                    DiaryLocalLoader.deleteLocalDiary(diary);
                }

                clearTempFiles();
                SharedPrefs.putBoolean("PREF_NEED_DRAFT_TIP", false);
                // finishUpload closes the upload dialog; it only notifies the host when a result
                // exists and the book id is not 0.
                finishUpload(resultModel, bookId);

                cleanupTempFiles(StoragePaths.getZipPath(pageRenderer.getStageId()), pageRenderer.getStageId());
            }

            @Override
            public void onError(Throwable e) {
                dismissUploadDialog();
                // HTTP status 614 opens the cloud save dialog and returns before the cleanup at
                // the end of this method.
                if (e instanceof HttpException && ((HttpException) e).code() == 614) {
                    VipPrivilegeDialog.VipDialogLauncher.showCloudSaveDialog(getContext());
                    return;
                } else {
                    super.onError(e);
                    // The count lives as long as this controller, so it grows across retries.
                    // Example: the first two failures are only reported by the base subscriber;
                    // the third and later are also logged to analytics.
                    uploadFailCount++;
                    if (uploadFailCount >= 3) {
                        AnalyticsUtil.logError(e.getMessage(), zipPath);
                    }
                }
                cleanupTempFiles(StoragePaths.getZipPath(pageRenderer.getStageId()), pageRenderer.getStageId());
            }

            @Override
            public void onCompleted() {

            }
        }));

    }

    // 清理临时文件
    private void cleanupTempFiles(final String zipFile, final String stageId) {
        // Emits one item on an I/O thread so the zip and work directory are deleted off the
        // caller's thread; any error is ignored.
        Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> objectEmitter) {
                objectEmitter.onNext(null);
                objectEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                File file = new File(zipFile);
                if (file.exists()) {
                    file.delete();
                }
                FileUtil.deleteDir(StoragePaths.getWorkDir(stageId));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    // 获取本地或者远程日记
    @Override
    public boolean tryLoadDiary(final DiaryModel diaryModel, final boolean fromCloud) {
        // Returns true when a load has started from a local JSON file or a JSON URL, false when
        // the diary has neither.
        editorHost.showLoadingDialog(getContext().getString(R.string.rendering), false);
        // 本地json存在则读取本地数据，否则读取网络数据
        String jsonFile = diaryModel.getLocalJsonPath();
        File tempFile = !TextUtils.isEmpty(jsonFile) ? new File(jsonFile) : null;
        // 存在json
        if (tempFile != null && tempFile.exists()) {
            Observable.create(new Action1<Emitter<StageModel>>() {
                @Override
                public void call(Emitter<StageModel> stageModelEmitter) {
                    // 拷贝草稿文件至自动保存目录
                    if (diaryModel.restoreType == 1) {
                        try {
                            FileUtil.copyDir(FileDirs.getDraftDir(diaryModel.getDiaryUuid()), FileDirs.getAutoSaveDir(diaryModel.getDiaryUuid()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            stageModelEmitter.onError(e);
                            stageModelEmitter.onCompleted();
                            return;
                        }
                    }
                    stageModelEmitter.onNext(StageModel.restoreFromJsonFile(diaryModel.getLocalJsonPath()));
                    stageModelEmitter.onCompleted();
                }
            }, Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<StageModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Any failure while reading or restoring closes the editor screen.
                    editorHost.dismissLoading();
                    ToastUtil.showToast(e.getMessage());
                    editorHost.getActivity().finish();
                }

                @Override
                public void onNext(StageModel stageModel) {
                    if (stageModel != null) {
                        loadModelWithStage(diaryModel, stageModel, fromCloud);
                    } else {
                        ToastUtil.showToast("读取JSON数据失败");
                        editorHost.getActivity().finish();
                    }
                }
            });
            return true;
        }

        if (!TextUtils.isEmpty(diaryModel.getJsonUrl())) {
            // 加载网络json
            addSubscription(DiaryApiClient.getInstance().fetchRawBySn(diaryModel.getJsonUrl())
                    .retry(3L).subscribe(new ApiSubscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            parseBody(responseBody);
                        }

                        private void parseBody(ResponseBody body) {
                            try {
                                StageModel stageModel = StageModel.restoreFromString(body.string());
                                loadModelWithStage(diaryModel, stageModel, fromCloud);
                            } catch (IOException e) {
                                e.printStackTrace();
                                editorHost.dismissLoading();
                                editorHost.getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            editorHost.dismissLoading();
                            editorHost.getActivity().finish();
                        }
                    }));
            return true;
        }

        return false;
    }

    @Override
    public boolean loadModelWithStage(DiaryModel diaryModel, StageModel stageModel, boolean fromCloud) {
        if (diaryModel == null || stageModel == null) {
            editorHost.dismissLoading();
            ToastUtil.showToast("参数错误");
            editorHost.getActivity().finish();
            return false;
        }
        // The stage is cleared before restoring so elements from a previous diary do not remain.
        pageRenderer.removeAll();
        // fromCloud must be set before prepareDiaryRecord, which reads it to decide whether the
        // uuid and diary id are kept.
        this.fromCloud = fromCloud;
        pageRenderer.setTitle(diaryModel.getDiaryUuid());
        if (diaryModel.restoreType == 0) {
            // For restoreType 0 the root id is copied from the diary id before prepareDiaryRecord
            // can set the diary id to 0, so a cloud or other user's diary keeps its root.
            diaryModel.setRootDiaryId(diaryModel.getDiaryId());
        }
        prepareDiaryRecord(diaryModel);
        // 设置壁纸并恢复页面
        WallpaperModel wallpaperModel = stageModel.getData().getWallpaper();
        // The wallpaper is applied before restoreStage rebuilds the elements.
        editorHost.setWallpaper(wallpaperModel, false);
        boolean result = pageRenderer.restoreStage(stageModel, diaryModel);
        editorHost.dismissLoading();
        return result;
    }

    @Override
    public void onModelPrepared(final DiaryModel diaryModel) {
        // Loads the materials used by a diary, stores its sticker groups on the model and gives
        // the host the typefaces that still need buying or downloading.
        if (diaryModel == null) return;
        // 标记字体是否已购买/已拥有，并过滤掉已拥有且已下载的字体
        final long diaryId = diaryModel.getDiaryId();
        // Diary id 0 is what prepareDiaryRecord sets for cloud or other users' diaries, so no
        // materials are fetched for those.
        if (diaryId == 0) return;
        addSubscription(Observable.zip(
                DiaryApiClient.getInstance().fetchDiaryMaterial(diaryId),
                MaterialIdCache.getInstance().getPrimaryIdsObservable("typeface"),
                MaterialIdCache.getInstance().getSecondaryIdsObservable("typeface"),
                new Func3<BaseResponse<DiaryMaterialModel>, List<Long>, List<Long>, List<TypefaceMaterialModel>>() {
                    @Override
                    public List<TypefaceMaterialModel> call(BaseResponse<DiaryMaterialModel> diaryMaterialModelBaseResponse,
                                                            List<Long> longs, List<Long> longs2) {
                        // Sticker groups are stored on the model even when the typeface list turns
                        // out empty.
                        diaryModel.setIncludeStickyGroupList(diaryMaterialModelBaseResponse.getData().getStickyGroupList());
                        List<TypefaceMaterialModel> list = diaryMaterialModelBaseResponse.getData().getTypefaceList();
                        if (list == null || list.isEmpty()) {
                            return null;
                        }
                        for (TypefaceMaterialModel materialModel : list) {
                            // The primary id list sets the bought flag and the secondary list sets
                            // the owned flag; a null list leaves that flag unchanged.
                            if (longs != null) {
                                materialModel.setBuy(longs.contains(materialModel.getTypefaceId()));
                            }
                            if (longs2 != null) {
                                materialModel.setMine(longs2.contains(materialModel.getTypefaceId()));
                            }
                        }
                        // Walking backwards keeps removals from shifting items not yet checked.
                        // Example: [A owned and downloaded, B] becomes [B].
                        for (int i = list.size() - 1; i >= 0; i--) {
                            TypefaceMaterialModel model = list.get(i);
                            boolean downloaded = model.isMine() &&
                                    TypefaceDownloader.getInstance().isDownloaded(model.getTypefaceId());
                            if (downloaded) {
                                list.remove(i);
                            }
                        }
                        return list;
                    }
                }).subscribe(new ApiSubscriber<List<TypefaceMaterialModel>>() {
            @Override
            public void onNext(List<TypefaceMaterialModel> materialModelList) {
                onTypefacesLoaded(materialModelList);
            }

            private void onTypefacesLoaded(List<TypefaceMaterialModel> list) {
                // Null or empty means nothing to offer, so the host's typeface list is left
                // unchanged.
                if (list == null || list.isEmpty()) return;
                editorHost.setTypefaceList(list);
            }
        }));
    }

    @Override
    public WallpaperModel getWallpaper() {
        return editorHost.getWallpaperModel();
    }

    @Override
    public void release() {
        // After release the composite is unsubscribed, so any subscription later added to it is
        // unsubscribed at once by CompositeSubscription.
        super.release();
        if (getPageRenderer() != null) {
            getPageRenderer().destroy();
        }
        dismissSavingDialog();
        dismissUploadDialog();
        unsubscribeAll();
        ProgressManager.getInstance().unregister(uploadUrl);
    }

    protected void addSubscription(Subscription subscription) {
        // Created on first use so any code path can register requests without ordering concerns.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    private void unsubscribeAll() {
        // unsubscribe, unlike clear, leaves the composite unusable for later subscriptions; only
        // release calls this.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    // 将当前日记保存到草稿
    @Override
    public void onModelChanged(final DiaryModel diaryModel) {
        // Mode 1 writes the diary model file and makes createRenderer set the stage title; this
        // save is not added to subscriptions, so release does not cancel it.
        int mode = 1;
        Observable<StageModel> stageSnapshot = buildStageSnapshot(diaryModel, mode);
        Observable<Boolean> renderer = createRenderer(mode);
        Observable.zip(stageSnapshot, renderer,
                new Func2<StageModel, Boolean, Boolean>() {
                    @Override
                    public Boolean call(StageModel stageModel, Boolean ready) {
                        // 拷贝为草稿
                        return stageModel != null && ready && packDiaryFiles(diaryModel);
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showSavingDialog();
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissSavingDialog();
                e.printStackTrace();
                // A timeout offers retrySave, which skips createRenderer and so has no timeout.
                if (e instanceof TimeoutException) {
                    showThumbnailFailDialog(diaryModel);
                } else {
                    ToastUtil.showToast("保存失败: " + e.getMessage());
                }
            }

            @Override
            public void onNext(Boolean ready) {
                if (ready) {
                    onDraftSaved();
                } else {
                    ToastUtil.showToast("保存失败");
                }
                dismissSavingDialog();
            }
        });
    }

    /**
     * Draft save without createRenderer: the snapshot is built on a new thread, then
     * packDiaryFiles runs in onNext on the main thread.
     */
    private void retrySave(DiaryModel diaryModel) {
        int mode = 1;
        Observable<StageModel> stageSnapshot = buildStageSnapshot(diaryModel, mode);
        stageSnapshot.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showSavingDialog();
            }
        }).subscribe(new Subscriber<StageModel>() {
            @Override
            public void onCompleted() {
                dismissSavingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissSavingDialog();
            }

            @Override
            public void onNext(StageModel stageModel) {
                if (stageModel != null && packDiaryFiles(diaryModel)) {
                    // 拷贝为草稿
                    onDraftSaved();
                } else {
                    ToastUtil.showToast("保存失败");
                }
                dismissSavingDialog();
            }
        });
    }

    /**
     * 生成草稿文件，失败时清空草稿目录
     */
    private boolean packDiaryFiles(final DiaryModel diaryModel) {
        // Copies the autosave directory into the draft directory. Unlike the upload copy,
        // diary_model.json is kept, and only images used by photo elements are copied.
        boolean saveSuccess;
        // Read before prepareDiaryRecord, which may change the stage id: images come from the old
        // id's autosave directory, the draft goes under the new id.
        String stageId = pageRenderer.getStageId();
        prepareDiaryRecord(diaryModel);
        String workPath = FileDirs.getDraftDir(pageRenderer.getStageId());
        // The draft directory is emptied first so files from an earlier draft do not remain.
        FileUtil.deleteDir(workPath);
        final List<String> reservedImages = new ArrayList<>();
        for (EditorElement element : pageRenderer.getElements()) {
            if (element instanceof PhotoElement) {
                PhotoElement photo = (PhotoElement) element;
                String relativePath = photo.getPhotoModel().getImageURL();
                reservedImages.add(FileDirs.getAutoSaveDir(stageId) + relativePath);
            }
        }
        try {
            saveSuccess = FileUtil.copyFiltered(FileDirs.getAutoSaveDir(stageId), workPath, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) return true;
                    String filePath = pathname.getPath();
                    // 如果是图片，看是否在reserved名单中
                    if (!filePath.contains("image")) return true;
                    return reservedImages.contains(filePath);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(e.getMessage());
            saveSuccess = false;
        }
        // A failed copy empties the draft directory again so no partial draft is left.
        if (!saveSuccess) {
            // 清空草稿目录
            FileUtil.deleteDir(workPath);
        }
        return saveSuccess;
    }

    /**
     * 准备获取并设置diaryId、stageId等相关信息
     */
    private void prepareDiaryRecord(DiaryModel diaryModel) {
        // 非云端加载且属于当前用户的日记，沿用原有的diaryUuid
        if (!fromCloud && UserManager.getInstance().isCurrentUser(diaryModel.getUser())) {
            pageRenderer.setStageId(diaryModel.getDiaryUuid());
        } else {
            // 否则清空diaryId
            diaryModel.setDiaryId(0);
        }
        // Cases: own diary not from the cloud keeps its uuid as stage id; otherwise diary id
        // becomes 0. restoreType 1 or 2 also uses the uuid as stage id, so a restored cloud diary
        // gets id 0 and keeps its uuid.
        if (diaryModel.restoreType == 2
                || diaryModel.restoreType == 1) {
            // 从本地恢复的日记，沿用原有的diaryUuid
            pageRenderer.setStageId(diaryModel.getDiaryUuid());
        }
    }

    /**
     * 构建当前日记的快照：保存diary文件，创建StageModel并保存为json，保存失败时发出错误
     */
    private Observable<StageModel> buildStageSnapshot(final DiaryModel diaryModel, final int mode) {
        // Work runs on subscribe, on whatever thread the caller picks. Mode 1 or 2 writes the
        // diary model file; every mode writes the stage JSON and emits the StageModel only after
        // both the save result and the file check succeed.
        Observable<StageModel> stageSnapshot = Observable
                .create(new Action1<Emitter<StageModel>>() {
                    @Override
                    public void call(Emitter<StageModel> stageModelEmitter) {
                        String uuid = pageRenderer.getStageId();
                        String diaryJsonFile;
                        switch (mode) {
                            case 1:
                            case 2:
                                diaryJsonFile = FileDirs.getDiaryModelFile(uuid);
                                break;
                            default:
                                diaryJsonFile = null;
                                break;
                        }
                        if (diaryJsonFile != null) {
                            diaryModel.saveToFile(diaryJsonFile);
                        }
                        StageController pageRenderer = getPageRenderer();
                        // The page type follows the canvas shape and is stored on the diary for
                        // upload. Example: 1080 by 1080 gives 2, 1080 by 1920 gives 1.
                        int pageType = pageRenderer.getCanvasHeight() == pageRenderer.getCanvasWidth()
                                ? 2 : 1;
                        diaryModel.setType(pageType);
                        StageModel stageModel = EditDiaryController.this.pageRenderer.toStageModel(mode, pageType);

                        String dataFile = FileDirs.getDataFile(EditDiaryController.this.pageRenderer.getStageId());
                        boolean saved = stageModel.saveToJsonFile(dataFile);
                        if (new File(dataFile).exists() && saved) {
                            stageModelEmitter.onNext(stageModel);
                            stageModelEmitter.onCompleted();
                        } else {
                            stageModelEmitter.onError(new IOException("json 保存失败"));
                        }
                    }
                }, Emitter.BackpressureMode.NONE);
        return stageSnapshot;
    }

    /**
     * 按模式同步stageId，15秒超时
     */
    private Observable<Boolean> createRenderer(final int mode) {
        // Mode 1 sets the title and mode 0 the stage id from the host's current stage id; other
        // modes change nothing. No emission within 15 seconds raises TimeoutException, which the
        // save callers route to a dialog.
        return Observable
                .create(new Action1<Emitter<Boolean>>() {
                    @Override
                    public void call(Emitter<Boolean> emitter) {
                        if (mode == 1) {
                            pageRenderer.setTitle(editorHost.getCurrentStageId());
                        } else if (mode == 0) {
                            pageRenderer.setStageId(editorHost.getCurrentStageId());
                        }
                        emitter.onNext(true);
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.NONE).timeout(15L, TimeUnit.SECONDS);
    }

    /**
     * 缩略图生成失败提示对话框
     */
    private void showThumbnailFailDialog(final DiaryModel diaryModel) {
        BaseTipDialog tipDialog = new BaseTipDialog(getContext());
        tipDialog.setTexts("生成缩略图失败，将暂时保存到草稿本中，请尝试重新保存",
                null, "确定");
        // The dialog cannot be dismissed by back or outside touch; only the right button closes it
        // and retries the draft save.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                retrySave(diaryModel);
            }
        });
        tipDialog.show();
    }

    private void showThumbnailFailRetryDialog(final DiaryModel diaryModel) {
        BaseTipDialog tipDialog = new BaseTipDialog(getContext());
        tipDialog.setTexts("生成缩略图失败，将暂时保存到草稿本中，请尝试重新保存",
                null, "确定");
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                retrySave(diaryModel);
            }
        });
        tipDialog.show();
    }

    /**
     * 草稿保存后的回调
     */
    private void onDraftSaved() {
        ToastUtil.showToast("已保存到草稿");
        // Stays 0 when the user has no book of type 3; the broadcast then carries 0.
        long diaryBookId = 0;
        List<DiaryBookModel> list = DiaryBookManager.getInstance().getUserBooks();
        for (DiaryBookModel draftModel : list) {
            if (draftModel.getDiaryBookType() == 3) {
                diaryBookId = draftModel.getDiaryBookId();
                break;
            }
        }
        // Temporary autosave directories are deleted before the activity finishes, since the draft
        // now holds the files.
        clearTempFiles();
        // 通知日记列表刷新
        Intent intent = new Intent();
        intent.setAction("ACTION_NEW_DIARY");
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Opposite of the upload path, which sets this preference to false after success.
        SharedPrefs.putBoolean("PREF_NEED_DRAFT_TIP", true);
        editorHost.getActivity().finish();
    }

    private void showSavingDialog() {
        // Created once with its message and non-cancellable settings, then reused by every save.
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(editorHost.getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getContext().getResources().getString(R.string.saving));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissSavingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onModelUpdated(final DiaryModel diaryModel) {
        Log.d("EditDiaryController", "autoSave: ");
        // Remembered so clearTempFiles can delete this autosave directory even if the stage id
        // changes before then.
        autoSavePath = pageRenderer.getStageId();
        if (autoSaveSubscription != null && !autoSaveSubscription.isUnsubscribed()) {
            autoSaveSubscription.unsubscribe();
        }
        int mode = 2;
        Observable<StageModel> stageSnapshot = buildStageSnapshot(diaryModel, mode);
        // Autosave builds the snapshot in mode 2, which writes the diary model file and stage JSON
        // on the main thread; results and errors are ignored.
        autoSaveSubscription = stageSnapshot.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StageModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(StageModel rawStage) {

                    }
                });

    }

    @Override
    public void onUploadProgress(ProgressInfo progressInfo) {
        // Percentage from ProgressManager for the registered upload URL; before any dialog exists
        // it is only logged.
        int progress = progressInfo.getPercent();
        Log.d("EditDiaryController", "upload: progress: " + progress);
        if (uploadDialog != null) {
            uploadDialog.setProgress(progress);
        }
    }

    @Override
    public void onUploadError(long id, Exception e) {
        e.printStackTrace();
    }

    private void showUploadDialog() {
        // Created once; its dismiss listener clears every tracked subscription, so closing the
        // dialog, by the user or by dismissUploadDialog, stops requests still running, including
        // an upload, while the composite stays usable.
        if (uploadDialog == null) {
            uploadDialog = new UploadDialog(editorHost.getActivity());
            uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (subscriptions != null) {
                        subscriptions.clear();
                    }
                }
            });
        }
        uploadDialog.show();
    }

    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.cancel();
        }
    }

    private void finishUpload(UploadDiaryResultModel resultModel, long bookId) {
        if (uploadDialog != null) {
            uploadDialog.cancel();
        }
        // The host is told about the upload only with a result and a nonzero book id.
        if (resultModel == null || bookId == 0) return;
        editorHost.onDiaryUploaded(resultModel, bookId);
    }

    public void clearTempFiles() {
        // Three directories are deleted because the stage id, the title and the last autosave id
        // can differ after createRenderer or prepareDiaryRecord change them.
        FileUtil.deleteDir(FileDirs.getAutoSaveDir(pageRenderer.getStageId()));
        FileUtil.deleteDir(FileDirs.getAutoSaveDir(pageRenderer.getTitle()));
        FileUtil.deleteDir(FileDirs.getAutoSaveDir(autoSavePath));
    }
}
