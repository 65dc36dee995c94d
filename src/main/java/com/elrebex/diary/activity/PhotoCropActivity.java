/*
 * Loads a photo into a crop view and lets the user clip it with a downloaded frame or an SVG
 * shape, then passes the result on. initData reads the incoming PhotoModel and builds the frame
 * and shape menus only for a fresh crop; after layout it loads the image and restores any earlier
 * clip type. A frame choice and a shape choice replace each other, and svgPath holds the outline
 * string of whichever is active. On confirm, a fresh crop opens PhotoEditActivity, or for an
 * avatar is saved and uploaded, while an existing clip is processed off the main thread and
 * returned at once. Bitmaps travel between screens through BitmapCache under a random UUID key,
 * and only the key goes into the Intent.
 */
package com.elrebex.diary.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.PhotoFrameDownloader;
import com.elrebex.diary.manager.ShapeDownloader;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.base.ClipBitmapDrawable;
import com.elrebex.diary.ui.edit.FrameScaleMenu;
import com.elrebex.diary.ui.edit.ShapeImageCropView;
import com.elrebex.diary.ui.edit.ShapeSelectorView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.PathParser;
import com.elrebex.diary.util.SvgParser;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.FrameModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.SVG;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.serializeModel.PhotoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoCropActivity extends BaseActivity{
    private FrameLayout menuContainer;
    private LinearLayout cropMenu;
    private FrameScaleMenu frameMenu;
    private ShapeSelectorView shapeMenu;

    private TextView cutShapeButton, addFrameButton;
    /**
     * 1 means the shape tab and 2 the frame tab, as written by selectTab.
     */
    private int currentTab = 0;
    private ShapeImageCropView cropView;
    private ImageView closeButton;
    private TextView confirmButton;

    // 剪切路径
    private String svgPath;
    /**
     * Kept so onDestroy can unsubscribe the avatar upload if it is still running.
     */
    private Subscription uploadSubscription;

    /**
     * Read from the EXTRA_PHOTO_MODEL extra and null for a fresh crop; a clip type other than
     * "none" switches the screen to the re-crop flow.
     */
    private PhotoModel photoModel;
    /**
     * Last frame and shape chosen; onConfirmClick checks the frame before the shape when it
     * decides the clip type.
     */
    private FrameModel frame;
    private ShapeModel shape;

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_photo_crop);
        closeButton = findViewById(com.ysshishizhushou.cufukc.R.id.iv_close);
        confirmButton = findViewById(com.ysshishizhushou.cufukc.R.id.tv_right);

        cropView = findViewById(R.id.image);
        addFrameButton = findViewById(R.id.tv_add_frame);
        cutShapeButton = findViewById(R.id.tv_cut_shape);
        menuContainer = findViewById(R.id.fl_menu_container);
        cropMenu = findViewById(R.id.ll_crop_menu);

        // The avatar flow saves and uploads straight from here, so only the other flows relabel
        // the confirm button as a step towards the editor.
        if(!isFromUserIcon()) {
            confirmButton.setText("下一步");
        }
    }

    private void setupFrameMenu() {
        frameMenu = new FrameScaleMenu();
        frameMenu.setItemListener(new ModelAdapter.OnItemEventListener2() {
            @Override
            public void onItemEventNotify(String eventName, View view, IModel frameModel, int position) {
                // Only "click" events act; any other event name is ignored.
                if(TextUtils.equals(eventName, "click")) {
                    PhotoCropActivity.this.frame = (FrameModel) frameModel;
                    //如果选择了原图
                    if("none".equals(frame.getPhotoFrameType())) {
                        //清空路径
                        svgPath = null;
                        //重置剪切类型
                        cropView.setOriginalMode(true);
                        // Returning here skips loadFrame; applyFrameImage has the same "none"
                        // guard for the other callers.
                        return;
                    }
                    //加载Frame
                    loadFrame();
                }
            }
        });
        frameMenu.createView(this);
        menuContainer.addView(frameMenu.getRootView());
    }

    /**
     * Applies the frame at once when its files are already local, otherwise shows a loading
     * dialog, downloads, and applies on completion. The callback reads the frame field when it
     * fires, so a frame picked during the download is the one applied.
     */
    private void loadFrame() {
        //判断是否下载
        if(PhotoFrameDownloader.getInstance().isDownloaded(frame)) {
            applyFrameImage();
        } else {
            showLoading("相框下载中...");
            //开始下载
            PhotoFrameDownloader.getInstance().download(frame, new DownloadCallback.SimpleDownloadCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    applyFrameImage();
                    dismissLoading();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }
            });
        }
    }
    /**
     * Parses the frame's SVG outline from the downloader's local file and decodes its thumbnail,
     * then puts both on the crop view. Only the missing-file exception is caught, and the stream
     * is closed in finally on every path.
     */
    private void applyFrameImage() {
        //没有选择相框时不处理
        if(frame == null || "none".equals(frame.getPhotoFrameType())) {
            return;
        }

        String svgFile = PhotoFrameDownloader.getInstance().getSvgPath(frame);
        String thumbFile = PhotoFrameDownloader.getInstance().getThumbPath(frame);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(svgFile);
            SVG svg = SvgParser.parseSvgStream(inputStream);
            Bitmap frameBitmap = BitmapFactory.decodeFile(thumbFile);

            //塞入数据
            cropView.setOriginalMode(false);
            if(frameBitmap != null) {
                if(shapeMenu != null) {
                    // Clears the shape selection so that only the frame shows as chosen.
                    shapeMenu.selectShape(null);
                }
                cropView.setFrame(frameBitmap, svg.getPath());
                // The string form is kept because onConfirmClick sends it to the editor as
                // EXTRA_CROP_IMAGE_SVG.
                svgPath = svg.getPathString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setupShapeMenu() {
        shapeMenu = new ShapeSelectorView(this);
        menuContainer.addView(shapeMenu.getView());
        // Unlike the frame menu, every event name is handled here: each one stores the shape and
        // applies it.
        shapeMenu.setItemListener(new ModelAdapter.OnItemEventListener2() {
            @Override
            public void onItemEventNotify(String event, View view, IModel item, int position) {
                PhotoCropActivity.this.shape = (ShapeModel) item;
                applyShape();
            }
        });
    }

    /**
     * An empty shape returns the view to original mode; otherwise the SVG is loaded from the local
     * store or downloaded and loaded again. Either way the frame menu selection is cleared once
     * the outline is set.
     */
    private void applyShape() {
        if(shape == null) {
            return;
        }
        //选中形状
        if(shapeMenu != null) {
            shapeMenu.selectShape(shape);
        }
        //判断是否设置为空，重新选择shape
        boolean isEmpty = shape.isEmpty();
        if(isEmpty) {
            //清空路径
            svgPath = null;
            //设置剪切模式为原图
            cropView.setOriginalMode(true);
            return;
        }

        cropView.setOriginalMode(false);
        // When loadShape returns null, the download below is started and onComplete tries the load
        // a second time, using the shape field as it stands at that moment.
        SVG svg = ShapeDownloader.getInstance().loadShape(shape);
        if(svg != null) {
            setSvgPath(svg.getPathString());
            if(frameMenu != null) {
                frameMenu.clearSelection();
            }
        } else {
            ShapeDownloader.getInstance().download(shape.getSvgDownloadUrl(), new DownloadCallback.SimpleDownloadCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    SVG svg = ShapeDownloader.getInstance().loadShape(shape);
                    if(svg != null) {
                        setSvgPath(svg.getPathString());
                        if(frameMenu != null) {
                            frameMenu.clearSelection();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initListeners() {
        // Method references keep each handler as a named private method.
        cutShapeButton.setOnClickListener(this::onShapeTabClick);
        addFrameButton.setOnClickListener(this::onFrameTabClick);
        closeButton.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * 剪切/外形 tab点击事件
     *
     * @param view
     */
    private void onShapeTabClick(View view) {
        // Tab 1 shows the shape menu; onFrameTabClick uses tab 2 for the frame menu.
        selectTab(1);
    }

    private void onFrameTabClick(View view) {
        selectTab(2);
    }

    /**
     * 关闭剪切
     *
     * @param view
     */
    private void onCloseClick(View view) {
        // Closing without a crop reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 确定
     *
     * @param view
     */
    private void onConfirmClick(View view) {
        //已有剪切类型时直接导出剪切后的图片
        if(photoModel != null && !"none".equals(photoModel.getClipType())) {
            // A re-crop of an already clipped photo is processed and returned directly, without
            // passing through the editor.
            exportCroppedImage();
        } else {
            // This local model shadows the field and describes the new crop being sent to the
            // editor.
            PhotoModel photoModel = new PhotoModel();
            Bitmap nullClipBitmap = cropView.cropBitmap(false,isFromUserIcon());
            // Clip type order: original mode gives "none", then a frame set both here and on the
            // view gives "frame", then a chosen shape gives "shape". Example: the user picks a
            // frame, then a shape; setSvgPath cleared the view's frame, so getFrame() is null and
            // the result is "shape" even though the frame field is still set.
            if(cropView.isOriginalMode()){
                photoModel.setClipType("none");
                photoModel.setFrame(null);
                photoModel.setSvgShape(null);
            }else if(this.frame != null && cropView.getFrame() != null){
                photoModel.setClipType("frame");
                photoModel.setFrame(frame);
                photoModel.setSvgShape(null);
            }else if(this.shape != null){
                photoModel.setClipType("shape");
                photoModel.setFrame(null);
                photoModel.setSvgShape(shape);
            }

            // A null crop cancels instead of opening the editor or saving.
            if(nullClipBitmap == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else if(isFromUserIcon()) {
                saveCroppedBitmap(nullClipBitmap);
            } else {
                // The bitmap stays in BitmapCache and the editor receives only this key.
                String imageId = UUID.randomUUID().toString();
                BitmapCache.getInstance().put(imageId, nullClipBitmap);

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_CROP_IMAGE_ID", imageId);
                bundle.putString("EXTRA_CROP_IMAGE_SVG", svgPath);
                bundle.putParcelable("EXTRA_CROP_RECT", cropView.getCropRectF());
                // True only when a frame bitmap is on the view and the view is not in original
                // mode.
                bundle.putBoolean("EXTRA_CROP_FRAME",this.cropView.getFrame() != null && !cropView.isOriginalMode());
                bundle.putSerializable("EXTRA_PHOTO_MODEL",photoModel);
                Intent mIntent = new Intent();
                mIntent.setClass(this,PhotoEditActivity.class);
                mIntent.putExtras(bundle);
                // Request 1001 returns through onActivityResult, which forwards an OK result to
                // this screen's caller.
                startActivityForResult(mIntent,1001);
            }
        }

    }

    /**
     * Builds the final bitmap on an io thread and delivers it on the main thread, where it is
     * cached under a new UUID and returned with RESULT_OK. Only the "shape" clip type is masked
     * here; every clip type then gets the blur and filter stored in photoModel.
     */
    public void exportCroppedImage() {
        Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override
            public void call(Emitter<Bitmap> emitter) {
                RectF cropRectF = cropView.getCropRectF();
                Bitmap sourceBitmap = cropView.getCroppedBitmap(false);
                // A null source is sent on as null, and onNext turns it into a cancelled result.
                if(sourceBitmap == null) {
                    emitter.onNext(null);
                    return ;
                }

                // Each step feeds the next: shape mask first, then a blur sized to the crop
                // rectangle, then the filter.
                Bitmap frameBitmapTemp = sourceBitmap;
                if("shape".equals(photoModel.getClipType()) && !TextUtils.isEmpty(svgPath)) {
                    ClipBitmapDrawable mBitmapDrawable = new ClipBitmapDrawable(sourceBitmap,
                            0, 0, svgPath, 0, Color.WHITE,
                            true, 1.0f, 1.0f);
                    frameBitmapTemp = BitmapUtil.toClipBitmap(mBitmapDrawable);
                }
                //应用模糊效果
                frameBitmapTemp = BitmapUtil.applyBlurEffect(frameBitmapTemp, (int) cropRectF.width(), (int) cropRectF.height(),
                        photoModel.getBlurType());

                //应用滤镜效果
                frameBitmapTemp = BitmapUtil.applyFilter(frameBitmapTemp, photoModel.getFilterType());
                // The emitter never calls onCompleted, so onNext dismisses the loading dialog
                // itself before finishing.
                emitter.onNext(frameBitmapTemp);
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading("处理中..");
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    public void onNext(Bitmap timeSpellBitmap) {
                        if(timeSpellBitmap == null) {
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            dismissLoading();
                            String imageId = UUID.randomUUID().toString();
                            BitmapCache.getInstance().put(imageId, timeSpellBitmap);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("EXTRA_CROP_IMAGE_ID", imageId);
                            // The incoming photoModel is returned unchanged, together with the
                            // crop rectangle.
                            bundle.putSerializable("EXTRA_PHOTO_MODEL", photoModel);
                            bundle.putParcelable("EXTRA_CROP_RECT", cropView.getCropRectF());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }
    /**
     * Scales the avatar with BitmapUtil.scaleBitmap, saves it to the user image path on a new
     * thread, then uploads it on success. The empty onError means a thrown save error shows no
     * message.
     */
    private void saveCroppedBitmap(Bitmap cropBitmap) {
        Observable.just(cropBitmap)
                .map(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        Bitmap scaleBitmap = BitmapUtil.scaleBitmap(bitmap, 300);
                        return BitmapUtil.saveBitmap(scaleBitmap, StoragePaths.getUserImagePath(), false, 90);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        dismissLoading();
                        // A false result from saveBitmap shows a failure toast, and the screen
                        // stays open.
                        if(aBoolean) {
                            uploadUserIcon();
                        } else {
                            showToast("保存失败");
                        }
                    }
                });
    }

    /**
     * Uploads the saved file for the current user and stores the subscription for onDestroy; when
     * there is no current user nothing is uploaded. A status of 200 returns the new icon value
     * from "data" as EXTRA_USER_IMG; any other status shows the server's "message".
     */
    private void uploadUserIcon() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if(userInfo == null) {
            return;
        }
        uploadSubscription = DiaryApiClient.getInstance().uploadAvatar(userInfo.getId(), StoragePaths.getUserImagePath())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading("更新头像···");
                    }
                })
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if(responseBody == null) {
                            return;
                        }

                        try {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            int status = jsonObject.optInt("status");
                            if(status == 200) {
                                showToast("更新成功");
                                String userIconUrl = jsonObject.optString("data");
                                // The result reuses this screen's own intent, so the caller gets
                                // back its original extras plus the icon value.
                                Intent intent = getIntent();
                                intent.putExtra("EXTRA_USER_IMG", userIconUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showToast(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            // JSON or read failures go through onError so the loading dialog is
                            // still dismissed.
                            onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }
                });
    }

    /**
     * For the avatar and re-crop flows the menus are hidden and never created, which is why the
     * other methods check shapeMenu and frameMenu for null.
     */
    @Override
    public void initData() {
        //1.查询参数
        loadPhotoModel();
        //初始化内容
        boolean userIcon = isFromUserIcon();
        if(userIcon || (photoModel != null && !"none".equals(photoModel.getClipType()))) {
            cropMenu.setVisibility(View.GONE);
            menuContainer.setVisibility(View.GONE);
        } else {
            setupFrameMenu();
            setupShapeMenu();

            // selectTab is only reached in this branch, after both menus exist, since it uses both
            // of them. EXTRA_SELECT_SHAPE_TAB opens the shape tab; by default the frame tab is
            // shown.
            boolean isShapeGoto = getIntent().getBooleanExtra("EXTRA_SELECT_SHAPE_TAB", false);
            if(isShapeGoto) {
                selectTab(1);
            } else {
                selectTab(2);
            }
        }
        // Posted so that the view has been measured before its size becomes the visible crop
        // bounds.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                //设置剪切区域为控件的实际大小
                int width = cropView.getWidth();
                int height = cropView.getHeight();
                cropView.setVisibleBounds(new Rect(0, 0, width, height));

                Intent intent = getIntent();

                //加载图片
                Uri sourceUri = null;
                //先尝试从Path中获取
                String photoUri = intent.getStringExtra("EXTRA_PHOTO_PATH");
                // EXTRA_PHOTO_PATH takes priority; if it is set but the file does not exist,
                // EXTRA_PHOTO_URI is not consulted and sourceUri stays null.
                if(!TextUtils.isEmpty(photoUri)) {
                    File file = new File(photoUri);
                    if(file.exists()) {
                        sourceUri = Uri.fromFile(file);
                    }
                } else {
                    photoUri = intent.getStringExtra("EXTRA_PHOTO_URI");
                    if(!TextUtils.isEmpty(photoUri)) {
                        sourceUri = Uri.parse(photoUri);
                    }
                }
                if(sourceUri == null) {
                    ToastUtil.showToast("参数错误！");
                    finish();
                }
                loadImageFromUri(sourceUri);

                // The avatar flow always clips with the outline read from a raw SVG resource.
                if(userIcon){
                    setSvgPath(getTestSvgPath());
                }else if(photoModel != null ){
                    // Restores the earlier clip from the model; a clip type not listed here leaves
                    // the view as it is.
                    switch (photoModel.getClipType()) {
                        case "frame": {
                            frame = photoModel.getFrame();
                            loadFrame();
                            break;
                        }
                        case "shape": {
                            shape = photoModel.getSvgShape();
                            applyShape();
                            break;
                        }
                        case "none": {
                            cropView.setOriginalMode(true);
                            break;
                        }
                    }
                } else {
                    //设置为原图模式
                    cropView.setOriginalMode(true);
                }
                // Resets the shape selector after any restored clip has been applied.
                if (shapeMenu != null) {
                    shapeMenu.resetSelector();
                }
            }
        });

    }

    /**
     * photoModel stays null when the intent has no extras or no EXTRA_PHOTO_MODEL entry.
     */
    private void loadPhotoModel() {
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            photoModel= (PhotoModel) getIntent().getExtras().getSerializable("EXTRA_PHOTO_MODEL");
        }
    }

    /**
     * Any exception from decoding ends the screen with a toast and RESULT_CANCELED.
     */
    private void loadImageFromUri(Uri uri) {
        try {
            decodeImageUri(uri);
        } catch (Exception e) {
            ToastUtil.showToast("获取图片失败");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void decodeImageUri(Uri sourceUri) throws Exception {
        ContentResolver resolver = getContentResolver();
        Bitmap bitmap = null;
        if (sourceUri != null) {
            bitmap = BitmapUtil.decodeUri(resolver, sourceUri, false, true);
        }
        // A null bitmap, whether from a null URI or a failed decode, ends the screen the same way
        // a thrown error does.
        if (bitmap != null) {
            cropView.setImage(bitmap);
        } else {
            ToastUtil.showToast("获取图片失败");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Switches the crop view to a plain shape outline: it removes any frame, leaves original mode,
     * and parses the SVG path string into the Path the view crops with.
     */
    private void setSvgPath(final String pathStr) {
        cropView.setFrame(null, null);

        cropView.setOriginalMode(false);

        svgPath = pathStr;
        //设置路径
        RectF bounds = new RectF();
        Path path = PathParser.parsePath(svgPath, bounds);
        cropView.setCropPath(path);
    }

    /**
     * Only an OK result is forwarded; after a cancel this screen stays open. EXTRA_PHOTO_MODEL is
     * removed first so that copying this screen's extras into data does not overwrite the model
     * the editor returned under the same key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            getIntent().removeExtra("EXTRA_PHOTO_MODEL");
            data.putExtras(getIntent());
            setResult(resultCode,data);
            finish();
        }
    }

    /**
     * Marks the chosen tab button as selected and shows the matching menu; a value other than 1 or
     * 2 deselects both buttons without changing which menu is visible.
     */
    private void selectTab(int which) {
        currentTab = which;
        addFrameButton.setSelected(which == 2);
        cutShapeButton.setSelected(which == 1);
        switch (which) {
            case 1: {
                shapeMenu.getView().setVisibility(View.VISIBLE);
                frameMenu.getRootView().setVisibility(View.GONE);
                break;
            }
            case 2: {
                shapeMenu.getView().setVisibility(View.GONE);
                frameMenu.getRootView().setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Picks one raw SVG resource for the avatar flow and another otherwise, then returns its path
     * string.
     */
    private String getTestSvgPath() {
        int svgResourceId = 0;
        if(isFromUserIcon()) {
            svgResourceId = R.raw.svg_for_test01;
        } else {
            svgResourceId = R.raw.svg_for_test00;
        }
        String pathStr = SvgParser.parseSvgResource(getResources(), svgResourceId).getPathString();
        return pathStr;
    }

    /**
     * True only when EXTRA_PHOTO_FROM equals "UserIcon"; the intent must carry extras for this
     * check.
     */
    private boolean isFromUserIcon() {
        Bundle bundle = getIntent().getExtras();
        return (bundle.containsKey("EXTRA_PHOTO_FROM")
                && "UserIcon".equals(bundle.getString("EXTRA_PHOTO_FROM")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running upload, then asks both downloader singletons to cancel all their work.
        if(uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
        PhotoFrameDownloader.getInstance().cancelAll();
        ShapeDownloader.getInstance().cancelAll();
    }
}
