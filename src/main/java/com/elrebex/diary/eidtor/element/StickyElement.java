/*
 * Shows a sticker on an editor stage in an ImageView with FIT_CENTER, keeping its own pixel size,
 * a 0-1 alpha, a horizontal flip, and a tint color used only while blend is on. It carries the
 * image URL, resId and sticky group id through to a StickyModel. bindModel reads a model at stage
 * scale and loads the bitmap with Glide, either from the ThemeDownloader local path or from the
 * URL itself. The copy button clones through buildModel and restoreFrom, reusing the in-memory
 * bitmap. onDrag enforces a minimum size and centres the container horizontally once after each
 * attach.
 */
package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.R;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.manager.ThemeDownloader;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ColorUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.StickyModel;
import com.elrebex.m_model.serializeModel.Transform;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Set;

public class StickyElement extends EditorElement {

    /**
     * Smallest allowed length, in pixels, for the shorter side in onDrag.
     */
    private static final int MIN_SIZE = ScreenUtil.dpToPx(10.0f);

    private Bitmap bitmap;

    private ImageView imageView;
    /**
     * Tint color, where 0 means none: buildModel omits blendColor when it is 0. It reaches the
     * view only while blend is true.
     */
    private int colorFilter = 0;
    private boolean blend = false;
    /**
     * Used directly as the view alpha (0-1) and stored unchanged in the transform.
     */
    private float alpha = 1.0f;
    private String imageUrl;
    private long resId;
    private long stickyGroupId;
    private float width;
    private float height;
    /**
     * The box recorded by saveSize, which fitBitmap fits a new bitmap into.
     */
    private float savedWidth = 0;
    private float savedHeight = 0;

    private boolean flipped;

    /**
     * Set by onAttach and consumed by the first centerButtons call, so horizontal centering
     * happens once per attach.
     */
    private boolean needsCentering;

    public StickyElement(Context context) {
        super(context, 16);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setDrawingCacheEnabled(false);
        setContentView(imageView);

        setCloseVisible(true);
        setSelectable(true);
        setHorizontalTranslatable(true);
        setVerticalTranslatable(true);
        setRotatable(true);
        setScalable(true);

        setTips(context.getString(R.string.double_click_to_change_photo));

        getContainer().addButton(R.drawable.editpage_edit_icon_flip, Gravity.RIGHT | Gravity.TOP, new Runnable() {
            @Override
            public void run() {
                // The before snapshot must precede the toggle because snapshotTransform records
                // flip.
                Transform beforeTransform = snapshotTransform();

                // update model data, swap view scale type
                flipped = !flipped;
                updateFlip();

                Transform afterTransform = snapshotTransform();
                ElementTransformCommand command = new ElementTransformCommand(StickyElement.this, beforeTransform, afterTransform);
                getEditor().addCommand(command);
            }
        });
        getContainer().addButton(R.drawable.editpage_edit_icon_copy, Gravity.LEFT | Gravity.BOTTOM, new Runnable() {
            @Override
            public void run() {
                if (getEditor() == null) {
                    return;
                }

                // No file is copied: the clone shares the image URL and receives the current
                // bitmap, so nothing is reloaded. restoreFrom offsets it by 25dp.
                StickyElement newElement = new StickyElement(getContext2());
                BaseModel photoModel = buildModel(null, null);
                getEditor().addElement(newElement);
                newElement.restoreFrom(photoModel, bitmap);
                getEditor().setSelected(newElement);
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
     * Always returns a model, even at zero size. Position and size are in view pixels, and the
     * blend color is written as hex only when non-zero.
     */
    @Override
    public BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> usedKeys, int flags) {
        // build transform
        Transform transform = new Transform();
        transform.setAlpha(getAlpha());
        transform.setWidth(getWidth());
        transform.setHeight(getHeight());
        transform.setLeft(getX());
        transform.setTop(getY());
        transform.setRotate(getRotation());
        transform.setFlip(flipped ? 1 : 0);

        // build sticky model
        StickyModel stickyModel = new StickyModel();
        stickyModel.setBlend(isBlend());
        stickyModel.setTransform(transform);
        stickyModel.setImageURL(getImageUrl());
        stickyModel.setResId(getResId());
        stickyModel.setStickyGroupId(getStickyGroupId());
        if (getColor() != 0) {
            stickyModel.setBlendColor(ColorUtil.toHexString(getColor()));
        }
        stickyModel.setType("sticky");

        return stickyModel;
    }

    @Override
    public void bindModel(BaseModel baseModel, NamedBitmapStore store, StageController stage) {
        // Captured first because the setters below mark the position changed; the value is
        // restored once the fields are bound.
        boolean isPositionChanged = isPositionChanged();
        StickyModel stickyModel = (StickyModel) baseModel;

        // The editor stands in when no stage is given; its scale is used below.
        if (stage == null) {
            stage = getEditor();
        }

        if (stickyModel == null) {
            return;
        }

        Object data;
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .encodeQuality(100);

        // A downloaded local copy loads at original size; otherwise Glide receives the model's URL
        // directly.
        String localPath = ThemeDownloader.getInstance().getLocalPath(stickyModel.getImageURL());
        File localFile = new File(localPath);
        if (localFile.exists()) {
            data = localFile;
            options = options.override(Target.SIZE_ORIGINAL);
        } else {
            data = stickyModel.getImageURL();
        }

        // blend is assigned directly rather than through setBlend, so the setColorFilter call
        // below applies the tint when blend is on.
        blend = stickyModel.isBlend();
        setResId(stickyModel.getResId());
        setStickyGroupId(stickyModel.getStickyGroupId());
        setImageUrl(stickyModel.getImageURL());

        Transform transform = stickyModel.getTransform();
        // Example: a stored left of 400 at scale 0.5 places the element at x 200.
        float ratio = stage.getScale();

        onDrag(transform.getWidth() * ratio, transform.getHeight() * ratio);
        rotate(transform.getRotate());
        setX2((int) (transform.getLeft() * ratio));
        setY2((int) (transform.getTop() * ratio));
        setAlpha(transform.getAlpha());
        flipped = transform.getFlip() == 1;
        updateFlip();

        // A blended sticker with no stored color gets a transparent filter.
        if (stickyModel.isBlend()) {
            String hexColor = stickyModel.getBlendColor();
            if (!TextUtils.isEmpty(hexColor)) {
                setColorFilter(ColorUtil.toColorInt(hexColor));
            } else {
                setColorFilter(Color.TRANSPARENT);
            }
        }

        setPositionChanged(isPositionChanged);

        HolderDrawable holderDrawable = new HolderDrawable(getContext2());
        GlideHelper.withContext(getContext2())
                .asBitmap()
                .load(data)
                .apply(options)
                .placeholder(holderDrawable)
                .error(holderDrawable)
                .priority(getY() <= ScreenUtil.getScreenHeight() ? Priority.HIGH : Priority.NORMAL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setBitmap(resource);
                    }

                    // Keeps the position-changed flag as it was before the bitmap arrived.
                    private void setBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            boolean positionChanged = isPositionChanged();
                            setBitmapContent(bitmap);
                            setPositionChanged(positionChanged);
                        }
                    }
                });
    }

    private void updateFlip() {
        if (flipped) {
            imageView.setScaleX(-1.0f);
        } else {
            imageView.setScaleX(1.0f);
        }
    }

    public void restoreFrom(BaseModel baseModel, Bitmap bitmap) {
        // Rebuilds from a model made by buildModel, so values are in view pixels and are not
        // stage-scaled; the element lands 25dp right and down. A null model is ignored.
        StickyModel stickyModel = (StickyModel) baseModel;
        if (stickyModel == null) {
            return;
        }

        setImageUrl(stickyModel.getImageURL());
        setResId(stickyModel.getResId());
        // This runs before onDrag: if the size is still 0, setBitmapContent sizes the element from
        // the bitmap, and onDrag then replaces that with the stored size.
        setBitmapContent(bitmap);
        String hexColor = stickyModel.getBlendColor();
        if (!TextUtils.isEmpty(hexColor)) {
            setColorFilter(Color.parseColor(hexColor));
        }
        // setColorFilter only stores the color while blend is off; setBlend then applies it when
        // blend turns on. If blend is already equal, setBlend does nothing.
        setBlend(stickyModel.isBlend());

        Transform transform = stickyModel.getTransform();
        flipped = transform.getFlip() == 1;
        updateFlip();
        onDrag(transform.getWidth(), transform.getHeight());
        rotate(transform.getRotate());
        setX2((int) (transform.getLeft() + ScreenUtil.dpToPx(25.0f)));
        setY2((int) (transform.getTop() + ScreenUtil.dpToPx(25.0f)));
        setAlpha(transform.getAlpha());

        setStickyGroupId(stickyModel.getStickyGroupId());
    }

    //根据缩放比例来计算
    @Override
    public boolean scale(float delta, float totalDelta) {
        // delta multiplies both sides and totalDelta is unused. Example: 200x100 with delta 0.5
        // becomes 100x50. The border stays centred on centerX/centerY, offset by the button
        // half-size.
        if (centerX == 0 || centerY == 0) {
            updateCenter();
        }

        float _width = width * delta;
        float _height = height * delta;

        final int buttonHalfSize = getResources2().getDimensionPixelSize(R.dimen.element_view_button_half_size);

        ElementBorderView borderView = getContainer();
        onDrag(_width, _height);

        // update border
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        borderView.setX(centerX - (layoutParams.width / 2 + buttonHalfSize));
        borderView.setY(centerY - (layoutParams.height / 2 + buttonHalfSize));
        borderView.requestLayout();

        setPositionChanged(true);
        return true;
    }

    /**
     * If either side is below MIN_SIZE, the shorter side becomes MIN_SIZE and the other keeps the
     * ratio. Layout sizes round up, so 100.2 becomes 101.
     */
    @Override
    public void onDrag(float x, float y) {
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

        width = _width;
        height = _height;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams((int) Math.ceil(width), (int) Math.ceil(height));
        } else {
            layoutParams.width = (int) Math.ceil(width);
            layoutParams.height = (int) Math.ceil(height);
        }
        imageView.setLayoutParams(layoutParams);

        setPositionChanged(true);
        // Called on every resize, but it acts only on the first call after attach.
        centerButtons();
    }

    public void saveSize() {
        savedWidth = width;
        savedHeight = height;
    }

    /**
     * Swaps in a new bitmap scaled to fit the current box around the same centre. Example: box
     * 300x300 with a 600x400 bitmap gives ratio min(0.5, 0.75) = 0.5 and a size of 300x200.
     * setBitmapContent runs while the size is non-zero, so it does not auto-size.
     */
    public void fitBitmap(Bitmap bitmap) {
        if (centerX == 0 || centerY == 0) {
            updateCenter();
        }

        //save size
        saveSize();

        //fit bitmap
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = Math.min(savedWidth / w, savedHeight / h);

        setBitmapContent(bitmap);
        onDrag(w * ratio, h * ratio);

        // update border
        final int buttonHalfSize = getResources2().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        getContainer().setX((int) (centerX - (width / 2 + buttonHalfSize)));
        getContainer().setY((int) (centerY - (height / 2 + buttonHalfSize)));
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public int getColor() {
        return colorFilter;
    }

    /**
     * The color is stored regardless of blend and applied to the view only while blend is on.
     */
    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;

        if (blend) {
            imageView.setColorFilter(this.colorFilter);
            setPositionChanged(true);
        }
    }

    public boolean isBlend() {
        return blend;
    }

    public void setResId(long resId) {
        this.resId = resId;
        setPositionChanged(true);
    }

    public long getResId() {
        return resId;
    }

    public long getStickyGroupId() {
        return stickyGroupId;
    }

    public void setStickyGroupId(long stickyGroupId) {
        this.stickyGroupId = stickyGroupId;
        setPositionChanged(true);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        setPositionChanged(true);
    }

    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * A null bitmap is stored but leaves the view unchanged. With no size yet, the bitmap pixels
     * are scaled by screen width / 1080; for example, a 540 px wide bitmap on a 1440 screen
     * becomes 720.
     */
    public void setBitmapContent(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (this.bitmap == null) {
            return;
        }

        //尚无尺寸时按位图大小设置
        if (this.width <= 0 || this.height <= 0) {
            float ratio = ScreenUtil.getScreenWidth() / 1080f;
            onDrag(this.bitmap.getWidth() * ratio, this.bitmap.getHeight() * ratio);
        }

        imageView.setImageBitmap(this.bitmap);
        setPositionChanged(true);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        imageView.setAlpha(this.alpha);
        setPositionChanged(true);
    }

    /**
     * Arms the one-time horizontal centering for the next onDrag.
     */
    @Override
    protected void onAttach(StageController editor) {
        needsCentering = true;
    }

    private void centerButtons() {
        // Center the container horizontally once after attach
        if (!needsCentering) {
            return;
        }
        needsCentering = false;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        final int buttonHalfSize = getResources2().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        // Example: screen 1080, width 400 and half-size 20 give a container left of 320.
        final int elementLeftPadding = (ScreenUtil.getScreenWidth() - layoutParams.width) / 2 - buttonHalfSize;
        getContainer().setLeft(elementLeftPadding);
        getContainer().requestLayout();
    }

    @Override
    public void placeCentered(int pageTop) {
        // Sets only the container top, 50dp below pageTop.
        int top = pageTop + ScreenUtil.dpToPx(50.0f);
        getContainer().setTop(top);
        getContainer().requestLayout();
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        imageView.clearAnimation();
    }

    @Override
    public Transform snapshotTransform() {
        // Adds alpha and flip to the base snapshot so undo commands restore them.
        Transform transform = super.snapshotTransform();
        transform.setAlpha(getAlpha());
        transform.setFlip(flipped ? 1 : 0);
        return transform;
    }

    @Override
    public void applyTransform(Transform transform) {
        setAlpha(transform.getAlpha());
        flipped = transform.getFlip() == 1;
        updateFlip();
        super.applyTransform(transform);
    }

    /**
     * Switching blend on applies the stored color, and switching it off sets a transparent filter.
     * The stored color itself is kept either way.
     */
    public void setBlend(boolean blend) {
        if (this.blend == blend) {
            return;
        }
        this.blend = blend;

        if (this.blend) {
            imageView.setColorFilter(this.colorFilter);
        } else {
            imageView.setColorFilter(Color.TRANSPARENT);
        }
    }
}
