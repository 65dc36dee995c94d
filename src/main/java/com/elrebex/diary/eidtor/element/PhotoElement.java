/*
 * Shows one editable photo on an editor stage, drawn stretched (FIT_XY) in an ImageView, with its
 * own pixel size, a 0-100 alpha and a horizontal flip. bindModel positions the element from a
 * PhotoModel scaled by the stage, then loads the bitmap with Glide, either from the stage's
 * auto-save directory or from a URL built from the base resource URL and the stage title.
 * buildModel does the reverse: it rewrites missing files to a "refer/<title>/" path, may downscale
 * the stored file, and emits a new model through createPhotoModel. The flip button records
 * before/after snapshots as an undoable command, and the copy button clones the element through
 * restoreFrom. The wallpaper flag changes priority and selection, and on bind it snaps the element
 * to a column boundary.
 */
package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.cache.UserDiaryCache;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.PhotoModel;
import com.elrebex.m_model.serializeModel.Transform;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Set;

public class PhotoElement extends EditorElement {
    /**
     * Smallest allowed length, in pixels, for the shorter side; setSizeKeepRatio enlarges both
     * sides proportionally to reach it.
     */
    private static final int MIN_SIZE = ScreenUtil.dpToPx(10.0f);
    private ImageView imageView;
    private Bitmap bitmap;
    private PhotoModel photoModel;
    private int alpha = 100; // (0-100)
    /**
     * Current size in pixels, set only by setSizeKeepRatio and returned by the getWidth/getHeight
     * overrides; both stay 0 until the first onDrag, and buildModel returns null while either is
     * 0.
     */
    private float width;
    private float height;

    /**
     * wallpaper photos get their own priority and never count as selected
     */
    private boolean wallpaper = false;

    /**
     * Mirrors the image through imageView scaleX (-1 when true) and is stored in Transform as flip
     * 1 or 0.
     */
    private boolean flipped;

    public PhotoElement(Context context) {
        super(context, 64);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDrawingCacheEnabled(false);
        setContentView(imageView);

        setCloseVisible(true);
        setSelectable(true);
        setHorizontalTranslatable(true);
        setVerticalTranslatable(true);
        setRotatable(true);
        setScalable(true);

        setTips(context.getString(R.string.double_click_to_change_photo));

        // snapshotTransform includes the flip state, so the before snapshot must be taken before
        // toggling for the command to undo it.
        getContainer().addButton(R.drawable.editpage_edit_icon_flip, Gravity.RIGHT | Gravity.TOP, new Runnable() {
            @Override
            public void run() {
                Transform beforeTransform = snapshotTransform();

                // update model data, swap view scale type
                flipped = !flipped;
                updateFlip();

                Transform afterTransform = snapshotTransform();
                ElementTransformCommand command = new ElementTransformCommand(PhotoElement.this, beforeTransform, afterTransform);
                getEditor().addCommand(command);
            }
        });
        getContainer().addButton(R.drawable.editpage_edit_icon_copy, Gravity.LEFT | Gravity.BOTTOM, new Runnable() {
            @Override
            public void run() {
                if (getEditor() == null) {
                    return;
                }

                //To duplicate the image
                String oldImagePath = FileDirs.getAutoSaveDir(getEditor().getStageId()) + photoModel.getImageURL();
                // When the source file exists locally, it is copied under a new name from
                // StoragePaths.newImagePath, which is told whether the bitmap has alpha. Otherwise
                // the copy keeps the same relative URL and loads it the same way the original
                // does.
                File oldImageFile = new File(oldImagePath);
                String destFileName = photoModel.getImageURL();
                if (oldImageFile.exists()) {
                    destFileName =  StoragePaths.newImagePath(bitmap != null && bitmap.hasAlpha());
                    FileUtil.copyFile(oldImageFile.getAbsolutePath(), FileDirs.getAutoSaveDir(getEditor().getStageId()) + destFileName);
                }

                // The new element is added to the editor before restoreFrom, because restoreFrom
                // ends in loadImage, which reads getEditor() for the stage directory. The model
                // carries this element's clip, filter, blur, frame and shape, and restoreFrom
                // offsets it by 25dp.
                PhotoElement newElement = new PhotoElement(getContext2());
                PhotoModel photoModel = createPhotoModel(destFileName);
                getEditor().addElement(newElement);
                newElement.restoreFrom(photoModel);
                getEditor().setSelected(newElement);
                // The confirmation toast is posted to the application's main handler rather than
                // shown inline.
                DiaryApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("复制成功");
                    }
                });
            }
        });
        getContainer().setRotationAndScaleButtonGravity(Gravity.RIGHT | Gravity.BOTTOM);
    }

    /**
     * Every place that changes flipped calls this afterwards so the view matches the field.
     */
    private void updateFlip() {
        if (flipped) {
            imageView.setScaleX(-1.0f);
        } else {
            imageView.setScaleX(1.0f);
        }
    }

    /**
     * Produces the saved model for this photo. flags == 0 also rewrites the local image file at
     * the current display size. The returned transform is in view pixels, unscaled by the stage.
     */
    @Override
    public BaseModel buildModel(BitmapTracker tracker, Set<Integer> usedKeys, int flags) {
        //Size is 0, do not construct
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }

        //Placed in the reference resource if the resource does not exist
        String relativePath = photoModel.getImageURL();
        String photoPath = FileDirs.getAutoSaveDir(getEditor().getStageId()) + photoModel.getImageURL();
        File originFile = new File(photoPath);
        if (!originFile.exists()) {
            //The file is missing locally: unless the title matches the stage id or the path already refers elsewhere, point it at the titled source.
            if (!TextUtils.equals(getEditor().getTitle(), getEditor().getStageId()) && !relativePath.contains("refer")) {
                // For example, URL "a.jpg" with title "T" becomes "refer/T/a.jpg". The field is
                // updated too, so later builds reuse the path, and the "refer" check stops a
                // second prefix being added.
                relativePath = "refer/" + getEditor().getTitle() + "/" + relativePath;
                photoModel.setImageURL(relativePath);
            }
        } else {
            if (flags == 0) {
                resizeAndSave(originFile);
            }
        }

        // This local model shadows the field; createPhotoModel still copies the clip, filter,
        // blur, frame and shape settings from the field.
        PhotoModel photoModel = createPhotoModel(relativePath);
        return photoModel;
    }

    /**
     * Snapshots the current view state into a fresh PhotoModel. Alpha is stored as a ratio, so
     * alpha 75 is written as 0.75.
     */
    private PhotoModel createPhotoModel(String relativePath) {
        Transform transform = new Transform();
        transform.setAlpha(getAlphaRatio());
        transform.setWidth(getWidth());
        transform.setHeight(getHeight());
        transform.setLeft(getX());
        transform.setTop(getY());
        transform.setRotate(getRotation());
        transform.setFlip(flipped ? 1 : 0);

        PhotoModel photoModel = new PhotoModel();
        if (this.photoModel != null) {
            photoModel.setClipType(this.photoModel.getClipType());
            photoModel.setFilterType(this.photoModel.getFilterType());
            photoModel.setBlurType(this.photoModel.getBlurType());
            photoModel.setFrame(this.photoModel.getFrame());
            photoModel.setSvgShape(this.photoModel.getSvgShape());
        }
        photoModel.setImageURL(relativePath);
        photoModel.setTransform(transform);
        photoModel.setType("photo");
        photoModel.setWallpaper(isWallpaper());
        return photoModel;
    }

    /**
     * Rewrites the image file at a width proportional to the element's share of the screen, on a
     * 1080 base. Example: screen 1440 and element 720 give ratio 0.5 and target 540, so a
     * 2000x1500 bitmap becomes 540x405. Exceptions are printed and swallowed, leaving whatever
     * file state was reached.
     */
    private void resizeAndSave(File originFile) {
        try {
            int targetWidth;
            float ratio = getWidth() / ScreenUtil.getScreenWidth();
            targetWidth = (int) (1080 * ratio);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The new content is saved to a temporary file first and then replaces the original.
                float bitmapHeight = bitmap.getHeight();
                float bitmapWidth = bitmap.getWidth();
                // only if bitmap resized
                if (ratio < 1.0f && targetWidth < bitmapWidth) {
                    // The field is replaced by the scaled copy, so the element keeps the smaller
                    // bitmap in memory.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (targetWidth), (int) (targetWidth * (bitmapHeight / bitmapWidth)), true);
                }

                // The bitmap is written even when no scaling happened. The original is deleted
                // only after a successful save to the temp file.
                File tempFile = new File(originFile.getPath() + ".tmp");
                if (BitmapUtil.saveBitmap(bitmap, tempFile.getPath(), bitmap.hasAlpha())) {
                    FileUtil.deleteFile(originFile.getPath());
                    tempFile.renameTo(originFile);
                } else {
                    FileUtil.deleteFile(tempFile.getPath());
                }
            } else {
                //No bitmap in memory: scale the file itself
                BitmapUtil.scaleFileTo(originFile.getPath(), originFile.getPath(), targetWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhotoModel(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }

    /**
     * Applies a stored model to this element at stage scale and starts an asynchronous bitmap
     * load. The position-changed flag is cleared after setup, so binding alone does not count as
     * an edit.
     */
    @Override
    public void bindModel(BaseModel baseModel, NamedBitmapStore store, StageController stage) {
        photoModel = (PhotoModel) baseModel;

        String destImageFile = FileDirs.getAutoSaveDir(getEditor().getStageId()) + photoModel.getImageURL();
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .encodeQuality(100);
        Object data;

        File localFile = new File(destImageFile);
        if (localFile.exists()) {
            data = localFile;
            // Local files load at their original size; remote data is a URL from the base resource
            // URL, stage title and relative path.
            options = options.override(Target.SIZE_ORIGINAL);
        } else {
            data = String.format(UserDiaryCache.getInstance().getBaseResUrl() + "%s/%s", stage.getTitle(), photoModel.getImageURL());
        }

        //Update the location first, then load the image
        Transform transform = photoModel.getTransform();
        // Model values are multiplied by the stage scale; for example, width 500 at scale 0.5
        // gives 250 px.
        float ratio = stage.getScale();

        onDrag(transform.getWidth() * ratio, transform.getHeight() * ratio);
        rotate(transform.getRotate());
        setWallpaper(photoModel.isWallpaper());
        setX2(transform.getLeft() * ratio);
        setY2((int) (transform.getTop() * ratio));
        // A stored alpha of 0.8 becomes 80 through truncation to an int.
        setAlphaFromFloat(transform.getAlpha());
        flipped = transform.getFlip() == 1;
        updateFlip();

        // snap a wallpaper to the nearest page boundary
        alignToColumn();

        // Elements whose top lies within one screen height of the stage origin load with high
        // priority.
        if (getY() <= ScreenUtil.getScreenHeight()) {
            options = options.priority(Priority.HIGH);
        }

        setPositionChanged(false);
        HolderDrawable holderDrawable = new HolderDrawable(getContext2());
        GlideHelper.withContext(getContext2())
                .asBitmap()
                .apply(options)
                .load(data)
                .error(holderDrawable)
                .placeholder(holderDrawable)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageView.setImageDrawable(errorDrawable);
                    }

                    // Setting the bitmap marks the position changed, so the flag read before the
                    // call is restored to keep a finished load from counting as an edit.
                    private void setBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            boolean positionChanged = isPositionChanged();
                            PhotoElement.this.setBitmap(bitmap);
                            PhotoElement.this.setPositionChanged(positionChanged);
                        }
                    }
                });
    }

    /**
     * Wallpapers only. A wallpaper whose top is near a column boundary is moved to that boundary;
     * X and Y are offset by the button half-size, the same margin scale subtracts when placing
     * the border.
     */
    private void alignToColumn() {
        if (!isWallpaper()) {
            return;
        }
        // findSnapColumn returns -1 when the top is not within range of any boundary, and then
        // nothing moves.
        int closedColumn = findSnapColumn();
        if (closedColumn < 0) {
            return;
        }

        int halfSize = getContext2().getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        // Example: column 2, page width 1000 and halfSize 20 give targetTop 1980.
        int targetTop = closedColumn * ScreenDimens.getPageWidth() - halfSize;
        setX2(-halfSize);
        setY2(targetTop);
    }

    /**
     * Checks the boundaries 0, 1, 2 and 3 times the page width and returns the first whose
     * distance from the top is strictly under 20dp. Example: page width 1000, threshold 60 px, top
     * 1030 gives column 1; anything near 4 or more page widths returns -1.
     */
    private int findSnapColumn() {
        final int THRESHOLD = ScreenUtil.dpToPx(20.0f);

        float elementTop = getY();

        int pageWidth = ScreenDimens.getPageWidth();
        final int MAX_COLUMN_COUNT = 4;
        for (int i = 0; i < MAX_COLUMN_COUNT; i++) {
            int desired = pageWidth * i;
            if (elementTop > desired - THRESHOLD && elementTop < desired + THRESHOLD) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilds this element from a model produced by createPhotoModel, so the values are already
     * in view pixels and are not stage-scaled. The element lands 25dp right and down from the
     * source. A null model is ignored.
     */
    public void restoreFrom(PhotoModel photoModel) {
        if (photoModel == null) {
            return;
        }

        Transform transform = photoModel.getTransform();
        flipped = transform.getFlip() == 1;
        updateFlip();

        onDrag(transform.getWidth(), transform.getHeight());
        rotate(transform.getRotate());
        setX2((int) (transform.getLeft() + ScreenUtil.dpToPx(25.0f)));
        setY2((int) (transform.getTop() + ScreenUtil.dpToPx(25.0f)));
        setAlphaFromFloat(transform.getAlpha());

        setPhotoModel(photoModel);
        loadImage();
    }

    /**
     * x is the multiplier for both sides and y is unused. Example: 200x100 with x = 1.5 becomes
     * 300x150. The border then stays centred on centerX/centerY, offset by the button half-size.
     */
    @Override
    public boolean scale(float x, float y) {
        if (centerX == 0 || centerY == 0) {
            updateCenter();
        }

        float newWidth = width * x;
        float newHeight = height * x;

        final int buttonHalfSize = getResources2().getDimensionPixelSize(R.dimen.element_view_button_half_size);

        ElementBorderView borderView = getContainer();
        onDrag(newWidth, newHeight);

        // update border
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        borderView.setX(centerX - (layoutParams.width / 2 + buttonHalfSize));
        borderView.setY(centerY - (layoutParams.height / 2 + buttonHalfSize));
        borderView.requestLayout();

        setPositionChanged(true);

        return true;
    }

    /**
     * Delegates to setSizeKeepRatio without recentering the buttons.
     */
    @Override
    public void onDrag(float x, float y) {
        setSizeKeepRatio(x, y, false);
    }

    /**
     * Non-positive sizes are ignored. If either side is below MIN_SIZE, the shorter side becomes
     * MIN_SIZE and the other keeps the aspect ratio. Example: MIN_SIZE 30 with x = 60 and y = 15
     * gives 120x30. Equal sides both become MIN_SIZE.
     */
    public void setSizeKeepRatio(float x, float y, boolean updateButton) {
        if (x <= 0 || y <= 0) {
            return;
        }
        float _width;
        float _height;

        if (x < MIN_SIZE || y < MIN_SIZE) {
            if (x > y) {
                _height = MIN_SIZE;
                _width = MIN_SIZE * x / y;
            } else {
                _width = MIN_SIZE;
                _height = MIN_SIZE * y / x;
            }
        } else {
            _width = x;
            _height = y;
        }

        this.width = _width;
        this.height = _height;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            // Layout sizes are truncated to ints, while the float fields keep the exact values.
            layoutParams = new ViewGroup.LayoutParams((int) width, (int) height);
        } else {
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
        }
        imageView.setLayoutParams(layoutParams);

        setPositionChanged(true);

        if (updateButton) {
            centerButtons();
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * A null bitmap clears the field but leaves the view showing its previous image.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (this.bitmap != null) {
            imageView.setImageBitmap(this.bitmap);
        }

        setPositionChanged(true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Loads the image the same way bindModel does, but takes the remote title from the editor and
     * sets no placeholder or priority. This callback marks the position changed when the bitmap
     * arrives.
     */
    public void loadImage() {
        String destImageFile = FileDirs.getAutoSaveDir(getEditor().getStageId()) + photoModel.getImageURL();
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .encodeQuality(100);
        Object data;
        File localFile = new File(destImageFile);
        if (localFile.exists()) {
            data = localFile;
            options = options.override(Target.SIZE_ORIGINAL);
        } else {
            data = String.format(UserDiaryCache.getInstance().getBaseResUrl() + "%s/%s", getEditor().getTitle(), photoModel.getImageURL());
        }

        GlideHelper.withContext(getContext2())
                .asBitmap()
                .load(data)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setBitmap(resource);
                    }
                });
    }


    /**
     * alpha is a 0-100 percentage mapped to a 0-1 view alpha, so 50 becomes 0.5.
     */
    public void setImageAlpha(int alpha) {
        this.alpha = alpha;
        imageView.setAlpha(this.alpha / 100.0f);
        setPositionChanged(true);
    }

    public int getAlpha() {
        return alpha;
    }

    public float getAlphaRatio() {
        return getAlpha() / 100.0f;
    }

    public void setAlphaFromFloat(float ratio) {
        setImageAlpha((int) (ratio * 100));
    }

    /**
     * Example: screen 1080, width 400 and half-size 20 give a container left of 320.
     */
    private void centerButtons() {
        // Center the container horizontally
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        final int buttonHalfSize = getResources2().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        final int elementLeftPadding = (ScreenUtil.getScreenWidth() - layoutParams.width) / 2 - buttonHalfSize;
        getContainer().setLeft(elementLeftPadding);
        getContainer().requestLayout();
    }

    /**
     * Sets only the container top, 50dp below pageTop; the horizontal position is left as is.
     */
    @Override
    public void placeCentered(int pageTop) {
        int top = pageTop + ScreenUtil.dpToPx(50.0f);
        getContainer().setTop(top);
        getContainer().requestLayout();
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        imageView.clearAnimation();
    }

    public boolean isWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(boolean wallpaper) {
        this.wallpaper = wallpaper;
    }

    /**
     * Wallpapers get priority 2; all other photos use the base value.
     */
    @Override
    public int getPriority() {
        if (wallpaper) {
            return 2;
        }
        return super.getPriority();
    }

    /**
     * Adds alpha and flip to the base snapshot so undo commands restore them.
     */
    @Override
    public Transform snapshotTransform() {
        Transform transform = super.snapshotTransform();
        transform.setAlpha(getAlphaRatio());
        transform.setFlip(flipped ? 1 : 0);
        return transform;
    }

    @Override
    public void applyTransform(Transform transform) {
        // Alpha and flip are restored before the base transform is applied.
        setAlphaFromFloat(transform.getAlpha());
        flipped = transform.getFlip() == 1;
        updateFlip();
        super.applyTransform(transform);
    }

    @Override
    public boolean isSelectedState() {
        // A wallpaper never reports itself as selected.
        return super.isSelectedState() && !wallpaper;
    }

    @Override
    public boolean isActive() {
        // Calls super.isSelectedState directly so that a selected non-wallpaper counts as active,
        // and a wallpaper always does.
        return super.isSelectedState() || wallpaper;
    }
}
