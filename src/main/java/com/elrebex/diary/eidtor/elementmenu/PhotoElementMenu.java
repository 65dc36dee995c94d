/*
 * Builds the photo insertion menu and turns its three entry points (recent-photo strip, album
 * picker, camera) into activity launches, then handles their results in onActivityResult. Single
 * picks from the strip, the single-photo album pick, the camera shot and request 1002 are all
 * routed to PhotoCropActivity under request code 1001. Each of these except 1002 also carries the
 * bound element's PhotoModel when one is set. The multi-pick path (1031) converts each chosen
 * photo on a new thread and adds one PhotoElement per result on the main thread. The element
 * field, set through setPhotoElement, chooses between replacing one photo and adding up to six.
 * The photoUri field carries the camera output location from the click to the 1003 result.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.EditPhotoPickerActivity;
import com.elrebex.diary.activity.MultiPhotoEditActivity;
import com.elrebex.diary.activity.PhotoCropActivity;
import com.elrebex.diary.adapter.PhotoPickAdapter;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.activity.PermissionActivity;
import com.elrebex.m_common.util.AppUtil;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.PermissionUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.PhotoModel;
import com.elrebex.m_model.serializeModel.Transform;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoElementMenu extends ElementMenu
{
    /**
     * Inflated once and reused, so createView returns the same view, adapter and listeners on
     * every later call.
     */
    private View menuView;
    /**
     * Separate reference to the callback given to the constructor; the album picker, loading
     * dialog, history notification and element adding go through it, while other calls go through
     * the inherited owner.
     */
    private EditorCallback host;
    /**
     * Camera output location set when the camera is launched and read when request 1003 returns;
     * while it is null, the 1003 case launches no crop.
     */
    private Uri photoUri;

    /**
     * Element being replaced, if any; when non-null, the album opens in single-photo mode and its
     * PhotoModel goes to the crop screen, and when null the album allows six photos that become
     * new elements.
     */
    private PhotoElement element;

    public PhotoElementMenu(final EditorCallback host)
    {
        super(host);
        this.host = host;
    }

    @Override
    public View createView()
    {
        // Only the first call inflates and wires the view; later calls skip straight to returning
        // it.
        if (menuView == null)
        {
            menuView = View.inflate(owner.getActivity(), R.layout.menu_photo_element, null);
            RecyclerView rvPhotoList = (RecyclerView) menuView.findViewById(R.id.rv_photo_list);
            TextView tvPickAlbum = (TextView) menuView.findViewById(R.id.tv_pick_album);
            TextView tvTakePhoto = (TextView) menuView.findViewById(R.id.tv_take_photo);

            final PhotoPickAdapter adapter = new PhotoPickAdapter(owner.getActivity());
            adapter.setOnPhotoClickListener(new PhotoPickAdapter.OnPhotoClickListener()
            {
                @Override
                public void onPhotoClick(String photoPath)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_PHOTO_PATH", photoPath);

                    if (element != null)
                    {
                        bundle.putSerializable("EXTRA_PHOTO_MODEL", element.getPhotoModel());
                    }
                    // Editing is reset and the selection cleared before leaving for the crop
                    // screen; its result comes back under 1001, for which this class's
                    // onActivityResult returns false.
                    owner.resetEditing();
                    owner.onElementUpdated(null);
                    owner.launchActivity(PhotoCropActivity.class, bundle, 1001);
                }
            });
            adapter.setCornerRadius(ScreenUtil.dpToPx(4.0F));
            rvPhotoList.setAdapter(adapter);
            rvPhotoList.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each item gets 4 dp on the left and on the right and none vertically, so two
                    // neighbouring thumbnails sit 8 dp apart.
                    outRect.set(ScreenUtil.dpToPx(4.0F), 0, ScreenUtil.dpToPx(4.0F), 0);
                }
            });
            rvPhotoList.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, false));

            // Checked once, right after the adapter is attached: an empty strip is hidden instead
            // of leaving a blank row, and nothing here shows it again.
            if (adapter.getItemCount() == 0)
            {
                rvPhotoList.setVisibility(View.GONE);
            }

            tvPickAlbum.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    owner.resetEditing();
                    host.onElementUpdated(null);
                    // With a bound element, the album allows one photo and returns under 1032,
                    // which sends that photo to crop; without one, it allows six through
                    // EditPhotoPickerActivity and returns under 1031, where each selection becomes
                    // a new element.
                    if (element != null)
                    {
                        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(false).start(host.getActivity(), 1032);
                    }
                    else
                    {
                        PhotoPicker.builder().setPhotoCount(6).setShowCamera(true).setShowGif(false).setPreviewEnabled(false).a(EditPhotoPickerActivity.class).start(host.getActivity(), 1031);
                    }
                }
            });

            tvTakePhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // If camera permission is denied, a permission request screen is started with
                    // a prompt and the click ends there, so the user has to tap again after
                    // granting.
                    if(PermissionUtil.isPermissionDenied(Manifest.permission.CAMERA))
                    {
                        PermissionActivity.start(host.getActivity(), "请您授予软件“拍照”权限", -1, Manifest.permission.CAMERA);
                        return;
                    }

                    owner.resetEditing();
                    owner.onElementUpdated(null);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Every capture writes to the same temp.png in the cache directory, so each
                    // shot overwrites the previous one.
                    File file = new File(StoragePaths.getCacheDir() + "temp.png");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        photoUri = FileProvider.getUriForFile(owner.getActivity(), AppUtil.getAuthority(), file);
                    }
                    else
                    {
                        photoUri = Uri.fromFile(file);
                    }
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // The 1003 result reads photoUri instead of the returned intent, because a
                    // camera given EXTRA_OUTPUT writes to that location.
                    owner.getActivity().startActivityForResult(captureIntent, 1003);
                }
            });
        }
        return menuView;
    }

    /**
     * Left empty: the target element arrives through setPhotoElement instead.
     */
    @Override
    public void bind(EditorElement element, boolean firstInit)
    {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns true for this menu's request codes even when the result was cancelled, and false
        // for any other code and for 1031 without data.
        switch (requestCode)
        {
            case 1002:
            {
                // For 1002, the picked content URI goes to crop without the element's PhotoModel,
                // unlike the other single-pick paths.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    Uri photoUri = data.getData();
                    if (photoUri != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_PHOTO_URI", photoUri.toString());
                        owner.launchActivity(PhotoCropActivity.class, bundle, 1001);
                    }
                }
                return true;
            }
            case 1003:
            {
                // Reads the field set at camera launch, not the local variable of the 1002 case.
                if (resultCode == Activity.RESULT_OK && this.photoUri != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_PHOTO_URI", photoUri.toString());

                    if (element != null)
                    {
                        bundle.putSerializable("EXTRA_PHOTO_MODEL", element.getPhotoModel());
                    }
                    owner.launchActivity(PhotoCropActivity.class, bundle, 1001);
                }
                return true;
            }
            case 1031:
            {
                // Each entry under SELECTED_PHOTOS is converted in turn and yields either a
                // PhotoModel or null, while a loading dialog blocks input until the stream ends.
                if (data != null)
                {
                    ArrayList<MultiPhotoEditActivity.MultiPhotoModel> photoList = (ArrayList<MultiPhotoEditActivity.MultiPhotoModel>) data.getSerializableExtra("SELECTED_PHOTOS");
                    host.showLoadingDialog("正在导入中...", false);

                    // flatMap runs convertPhoto on the new thread, so bitmap saving stays off the
                    // UI thread, while onNext and the terminal callbacks run on the main thread.
                    // Both terminal paths dismiss the dialog and notify history, because elements
                    // added before an error stay in the editor.
                    Observable.from(photoList)
                            .flatMap(model -> convertPhoto(model))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>()
                            {
                                @Override
                                public void onCompleted()
                                {
                                    host.dismissLoading();
                                    host.onHistoryChanged();
                                }

                                @Override
                                public void onError(Throwable e)
                                {
                                    host.dismissLoading();
                                    host.onHistoryChanged();
                                    ToastUtil.showToast("图片添加失败~");
                                }

                                @Override
                                public void onNext(Object baseModel)
                                {
                                    addPhoto((PhotoModel) baseModel);
                                }

                                private void addPhoto(final PhotoModel photoModel)
                                {
                                    // Null means convertPhoto found no cached bitmap or the saved
                                    // file was missing; that photo is skipped and the remaining
                                    // ones continue.
                                    if (photoModel == null)
                                    {
                                        return;
                                    }

                                    float width = photoModel.getTransform().getWidth();
                                    float height = photoModel.getTransform().getHeight();

                                    PhotoElement photoElement = new PhotoElement(host.getActivity());
                                    photoElement.setPhotoModel(photoModel);
                                    // A 0×0 size from convertPhoto (a clipped photo without known
                                    // dimensions) leaves the element at its default size.
                                    if (width > 0 && height > 0)
                                    {
                                        photoElement.setSizeKeepRatio(width, height, true);
                                    }
                                    host.onElementAdded(photoElement);
                                    // Image loading starts only after the element has been handed
                                    // to the editor.
                                    photoElement.loadImage();
                                }
                            });
                    return true;
                }
                break;
            }
            case 1032:
            {
                // The chosen path arrives under FIRST_PHOTO; when data is null or the path is
                // empty, nothing is launched but the code is still reported as handled.
                String photoPath = data != null ? data.getStringExtra("FIRST_PHOTO") : null;
                if (!TextUtils.isEmpty(photoPath))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_PHOTO_PATH", photoPath);

                    if (element != null)
                    {
                        bundle.putSerializable("EXTRA_PHOTO_MODEL", element.getPhotoModel());
                    }
                    owner.launchActivity(PhotoCropActivity.class, bundle, 1001);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Takes the bitmap prepared for this path out of BitmapCache, saves it under the stage's
     * auto-save directory with a new name, and fills in the picker item's PhotoModel. Returns a
     * one-item Observable of that model, or of null when the bitmap or the saved file is missing.
     */
    private Observable convertPhoto(MultiPhotoEditActivity.MultiPhotoModel photo)
    {
        Bitmap bitmap = BitmapCache.getInstance().get(photo.getPath());
        if (bitmap == null)
        {
            return Observable.just((BaseModel) null);
        }
        // Removed once taken, so each cached bitmap feeds only one conversion.
        BitmapCache.getInstance().remove(photo.getPath());

        PhotoModel photoModel = photo.getPhotoModel();
        // The same alpha flag goes to the name generator here and to saveBitmap below.
        photoModel.setImageURL(StoragePaths.newImagePath(bitmap.hasAlpha()));

        String filePath = FileDirs.getAutoSaveDir(host.getEditor().getStageId()) + photoModel.getImageURL();
        BitmapUtil.saveBitmap(bitmap, filePath, bitmap.hasAlpha());

        File file = new File(filePath);
        if (!file.exists())
        {
            return Observable.just((BaseModel) null);
        }

        float elementWidth = 0;
        float elementHeight = 0;
        // Unclipped photos take the bitmap's pixel size. Clipped ones take the size recorded on
        // the picker item, or stay 0×0 if either side is not positive; for example, a 0×300 entry
        // yields 0×0.
        if (photoModel.getClipType().equals("none"))
        {
            elementWidth = bitmap.getWidth();
            elementHeight = bitmap.getHeight();
        }
        else
        {
            if (photo.getWidth() > 0 && photo.getHeight() > 0)
            {
                elementWidth = photo.getWidth();
                elementHeight = photo.getHeight();
            }
        }

        // A Transform is created when absent so that width and height can always be written.
        if (photoModel.getTransform() == null)
        {
            photoModel.setTransform(new Transform());
        }
        photoModel.getTransform().setWidth(elementWidth);
        photoModel.getTransform().setHeight(elementHeight);
        return Observable.just(photoModel);
    }

    @Override
    public int getLayoutHeight()
    {
        // WRAP_CONTENT lets the menu height follow the inflated layout.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Read both when the album button is clicked and when results arrive, so it must already be
     * set before the user starts a pick.
     */
    public void setPhotoElement(PhotoElement element)
    {
        this.element = element;
    }

    public PhotoElement getPhotoElement()
    {
        return element;
    }
}
