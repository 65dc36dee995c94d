/*
 * Wraps a TextView as an editor element that can be moved, rotated and stretched in width, and
 * converts its look to and from a TextModel. Each setter changes the TextView and marks the
 * position as changed. buildModel reads the view back into a Transform and a TextModel. bindModel
 * restores a saved model scaled by the stage, while applyModel restores a copy shifted by 25dp.
 * After layout, captureLayout and updateRotationOffsets record the container's bounds and its
 * rotated center, and onStyleChanged uses them to keep rotated text in place when its width
 * changes. widthCompensated links the 0.5dp added by bindModel to the 0.5dp removed by buildModel.
 */
package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.R;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.diary.util.StringBitmapCache;
import com.elrebex.m_common.util.ColorUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.TextModel;
import com.elrebex.m_model.serializeModel.Transform;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文本元素
 */
public class TextElement extends EditorElement
{
    private static int DEFAULT_WIDTH = 1920;
    private TextView textView;
    /**
     * Shadow style: 0 means none, 1 offsets the shadow right and down, 2 offsets it straight down,
     * and any other value draws a grey shadow with no offset.
     */
    private int shadowType = 0;
    // 对齐文字方式
    private int alignment = 0;
    // 字体Id
    private long typefaceId = 0;
    /**
     * Supplies the font name and download URL to buildModel; when it is null, both are written as
     * empty strings.
     */
    private TypefaceMaterialModel typefaceModel;
    private String placeholderText = "输入文字";

    /**
     * Sets up a 16sp TextView showing the placeholder, no wider than the display minus 12dp. The
     * element can be selected, closed, translated, rotated and stretched, but not scaled.
     */
    public TextElement(Context context)
    {
        super(context, 2);
        textView = new TextView(context);
        textView.setText(placeholderText);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(16);
        textView.setMaxWidth(ScreenUtil.getDisplayWidth() - ScreenUtil.dpToPx(12));
        // 12 / 2 is integer division, so 6dp is converted to pixels and then doubled; the minimum
        // width and height are therefore an even number of pixels.
        int textMinWidth = ScreenUtil.dpToPx(12 / 2) * 2;
        textView.setMinWidth(textMinWidth);
        textView.setMinHeight(textMinWidth);

        setContentView(textView);
        setCloseVisible(true);
        setSelectable(true);
        setStretch(true);
        setHorizontalTranslatable(true);
        setVerticalTranslatable(true);
        setRotatable(true);
        setScalable(false);
        setTextColor(getResources2().getColor(R.color.black));
        setTips(context.getString(R.string.double_click_to_edit_text));

        // The copy button snapshots this element as a model and adds a new element. applyModel
        // places the copy 25dp right and down so it does not sit exactly over the original. The
        // new element is then selected and a toast is posted on the main handler.
        getContainer().addButton(R.drawable.editpage_edit_icon_copy, Gravity.LEFT | Gravity.BOTTOM , new Runnable() {
            @Override
            public void run() {
                if (getEditor() != null)
                {
                    TextElement textElement = new TextElement(getContext2());
                    BaseModel textModel = buildModel(null, null);
                    getEditor().addElement(textElement);
                    textElement.applyModel(textModel);
                    getEditor().setSelected(textElement);

                    DiaryApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("复制成功");
                        }
                    });
                }
            }
        });
    }

    ////////////////属性//////////////////////

    // 设置内容
    public void setText(String text)
    {
        // Each carriage return becomes a newline, so "a\r\nb" ends up as two line breaks.
        text = text.replaceAll("\r", "\n");
        textView.setText(text);
        setPositionChanged(true);
        // Posted so the container has been laid out with the new text before its bounds and
        // rotated center are read.
        textView.post(new Runnable() {
            @Override
            public void run() {
                captureLayout();
                updateRotationOffsets();
            }
        });
    }

    // 获取内容
    public String getText()
    {
        return textView.getText().toString();
    }

    public void setTextSize(float textSizeSp)
    {
        textView.setTextSize(textSizeSp);
        // 按新字号更新阴影
        setShadowType(shadowType);
        setPositionChanged(true);
    }

    public void setTextSizePx(float textSizePx)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // 按新字号更新阴影
        setShadowType(shadowType);
        setPositionChanged(true);
    }

    // 获取sp
    public float getTextSizeDp()
    {
        // Converts the view's pixel size to sp.
        return ScreenUtil.pxToSp(textView.getTextSize());
    }

    // 获取px
    public float getTextSizePx()
    {
        return textView.getTextSize();
    }

    public void setAlpha(float alpha)
    {
        textView.setAlpha(alpha);
        setPositionChanged(true);
    }

    public float getAlpha()
    {
        return textView.getAlpha();
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
        // Stores any value, but only 0 (left), 1 (centered) and 2 (right) change the gravity; any
        // other value keeps the previous gravity.
        if(alignment == 0)
        {
            textView.setGravity(Gravity.LEFT | Gravity.TOP);

        }else if(alignment == 1)
        {
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }else if(alignment == 2)
        {
            textView.setGravity(Gravity.RIGHT | Gravity.TOP);
        }
        setPositionChanged(true);
    }

    public int getAlignment()
    {
        return alignment;
    }

    public void setTypefaceId(long typefaceId)
    {
        this.typefaceId = typefaceId;

        // Starts from the typeface for -1. Ids -1 and 0 are looked up directly. Any other id is
        // used only if it appears in the cached secondary "typeface" id list, and falls back to
        // the -1 typeface otherwise.
        Typeface typeface = TypefaceDownloader.getInstance().getTypeface(-1);
        if(this.typefaceId == -1 || this.typefaceId == 0)
        {
            typeface = TypefaceDownloader.getInstance().getTypeface(typefaceId);
        }else
        {
            List<Long> idList = MaterialIdCache.getInstance().getSecondaryIds("typeface");
            if(idList == null)
            {
                // The id list is not loaded yet, so it is requested and the fallback typeface
                // stays; reapplyTypeface can run this lookup again later.
                MaterialIdCache.getInstance().requestSecondaryIds("typeface");
            }else if(idList.contains(this.typefaceId))
            {
                typeface = TypefaceDownloader.getInstance().getTypeface(typefaceId);
            }
        }

        textView.setTypeface(typeface);
        setPositionChanged(true);
    }

    public void setTypefaceModel(TypefaceMaterialModel typefaceModel)
    {
        this.typefaceModel = typefaceModel;
    }

    public long getTypefaceId()
    {
        return typefaceId;
    }

    public void setTextColor(int color)
    {
        textView.setTextColor(color);
        setPositionChanged(true);
    }

    public String getTextColorHex()
    {
        return ColorUtil.toHexString(textView.getCurrentTextColor());
    }

    @Override
    public void onStyleChanged(int computedPadding) {
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so they are replaced by the
        // measured width before the padding is added.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if(layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            layoutParams.width = textView.getMeasuredWidth();
        }
        layoutParams.width += computedPadding;
        // The width is clamped between the screen width minus both side paddings and the first
        // character's width plus both paddings. For example, a 1080px screen with 20px padding
        // caps the width at 1040px.
        int maxWidth = ScreenUtil.getScreenWidth() - 2 * textView.getPaddingLeft();
        int minWidth = (int) measureFirstCharWidth() + 2 * textView.getPaddingLeft();
        if (layoutParams.width > maxWidth) {
            layoutParams.width = maxWidth;
        } else if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }

        textView.setLayoutParams(layoutParams);
        ElementBorderView controlBorder = getContainer();
        float rotation = controlBorder.getRotation();
        // The width now comes from layout rather than from a loaded model, so buildModel must not
        // subtract the 0.5dp again.
        widthCompensated = false;
        setPositionChanged(true);
        if (rotation == 0) {
            return;
        }
        int width = controlBorder.getMeasuredWidth();
        int height = controlBorder.getMeasuredHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // Equal to rotation·π/180 in radians; rotation is a float, so 180 / rotation is not
        // truncated.
        double angle = Math.PI / (180 / rotation);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // 保持旋转后的视觉位置不变
        int dx = (int) (centerX * cos - centerY * sin) + (pivotX - centerX) - offsetX;
        int dy = (int) (centerX * sin + centerY * cos) - (centerY - pivotY) - offsetY;
        controlBorder.setLeft(left + dx);
        controlBorder.setTop(top + dy);
        controlBorder.requestLayout();
    }

    @Override
    public void rotate(float degrees) {
        super.rotate(degrees);
        updateRotationOffsets();
    }

    /**
     * Rotates the vector to the container's center by the current rotation and truncates the
     * result. At 90°, a 200x100 border gives about (-50, 100). At 0° the previous offsets are left
     * as they are.
     */
    private void updateRotationOffsets() {
        ElementBorderView controlBorder = getContainer();
        float rotation = controlBorder.getRotation();
        if (rotation == 0) {
            return;
        }
        int width = controlBorder.getWidth();
        int height = controlBorder.getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        double angle = Math.PI / (180 / rotation);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        this.offsetX = (int) (centerX * cos - centerY * sin);
        this.offsetY = (int) (centerX * sin + centerY * cos);
    }

    /**
     * Records the container's position and half its measured size as the pivot. onStyleChanged
     * uses these as its reference point.
     */
    private void captureLayout() {
        ElementBorderView controlBorder = getContainer();
        left = controlBorder.getLeft();
        top = controlBorder.getTop();
        pivotX = controlBorder.getMeasuredWidth() / 2;
        pivotY = controlBorder.getMeasuredHeight() / 2;
        updateRotationOffsets();
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        textView.post(new Runnable() {
            @Override
            public void run() {
                captureLayout();
                updateRotationOffsets();
            }
        });
    }

    /**
     * The offsets scale with the text size, which is why both text-size setters call this again.
     * Example: at 26sp, dy = 2 and dx ≈ 1.33 for type 1; both are converted from dp to pixels and
     * drawn with radius 1 in grey.
     */
    public void setShadowType(int shadowType)
    {
        this.shadowType = shadowType;
        float textSize = textView.getTextSize();
        float shadowDx = 0;

        if(shadowType == 0) // 没有阴影
        {
            textView.setShadowLayer(0, ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), Color.TRANSPARENT);
            setPositionChanged(true);
            return;
        }

        float shadowDy;
        if(shadowType == 1) // 右下阴影
        {
            shadowDx = ScreenUtil.pxToSp(textSize) / 13.0f * 2.0f / 3.0f;
            shadowDy = ScreenUtil.pxToSp(textSize) / 13.0f;
        }else if(shadowType == 2) // 正下阴影
        {
            shadowDy = ScreenUtil.pxToSp(textSize) / 13.0f;
        }else
        {
            shadowDy = 0;
        }
        textView.setShadowLayer(1.0f, ScreenUtil.dpToPx(shadowDx), ScreenUtil.dpToPx(shadowDy), Color.parseColor("#888888"));
        setPositionChanged(true);
    }


    public int getShadowType()
    {
        return shadowType;
    }

    /**
     * TextView.setWidth fixes both the minimum and the maximum width to this pixel count.
     */
    public void setWidthPx(float widthPx)
    {
        textView.setWidth((int) widthPx);
        setPositionChanged(true);
    }

    /**
     * Returns 0 when the text is empty or only whitespace. Otherwise it measures the first
     * character of the untrimmed text with the current paint, so a leading space is what gets
     * measured.
     */
    private float measureFirstCharWidth() {
        if (TextUtils.isEmpty(getText().trim())) {
            return 0f;
        }
        return textView.getPaint().measureText(getText().substring(0, 1));
    }

    @Override
    public float getWidth() {
        return (float) textView.getWidth();
    }

    @Override
    public float getHeight() {
        return textView.getHeight();
    }

    /**
     * Only the width follows the drag and is rounded up, for example 120.2 becomes 121. A newly
     * created LayoutParams keeps the height at WRAP_CONTENT. The container is laid out again so
     * its border fits the new width.
     */
    @Override
    public void onDrag(float newWidth, float newHeight) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams != null)
        {
            layoutParams.width = (int) Math.ceil((double) newWidth);
        }else
        {
            layoutParams = new ViewGroup.LayoutParams((int) Math.ceil((double) newWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textView.setLayoutParams(layoutParams);
        setPositionChanged(true);
        getContainer().requestLayout();
    }

    /**
     * Option 2 skips mapping the view's typeface back to id -1 or 0. With compensation set, 0.5dp is
     * taken off the reported width.
     */
    @Override
    public BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> styleSet, int outputOption)
    {
        if (outputOption != 2) {
            syncTypefaceFromView();
        }
        Transform transform = new Transform();
        transform.setAlpha(getAlpha());
        if (widthCompensated) {
            transform.setWidth(getWidth() - ScreenUtil.dpToPx(0.5f));
        } else {
            transform.setWidth(getWidth());
        }
        transform.setHeight(getHeight());
        // Position and size are written in the view's current pixels; bindModel multiplies these
        // stored values by the stage scale when loading.
        transform.setLeft(getX());
        transform.setTop(getY());
        transform.setRotate(getRotation());

        TextModel model = new TextModel();
        model.setText(getText());

        model.setFontName(typefaceModel == null ? "" : typefaceModel.getTypefaceName());
        model.setResId(getTypefaceId());
        model.setFontSize(getTextSizePx());
        model.setTextColor(getTextColorHex());
        model.setFontResURL(typefaceModel == null ? "" : typefaceModel.getDownloadUrl());

        model.setTextAlignment(getAlignment());
        model.setTransform(transform);
        model.setTextShadowType(getShadowType());
        model.setTextSpacing(getLineSpacing());
        model.setType("text");
        return model;
    }

    @Override
    public void bindModel(BaseModel baseModel, NamedBitmapStore bitmapInfo, StageController stage) {
        // Values are multiplied by the stage scale; for example, font size 40 at scale 1.5 becomes
        // 60px. A null stage falls back to the editor.
        super.bindModel(baseModel, bitmapInfo, stage);
        if (stage == null) {
            stage = getEditor();
        }
        TextModel textModel = (TextModel) baseModel;
        if (textModel != null) {
            // The text size is set before the shadow because the shadow offsets are computed from
            // the current size.
            setText(textModel.getText());
            setTextSizePx(textModel.getFontSize() * stage.getScale());
            setTextColor(Color.parseColor(textModel.getTextColor()));
            setAlignment(textModel.getTextAlignment());
            setTypefaceId(textModel.getResId());
            setLineSpacing(textModel.getTextSpacing());
            setShadowType(textModel.getShadowType());
            Transform transform = textModel.getTransform();
            // The position is rounded to the nearest pixel, and the width is rounded up.
            setX2(Math.round(transform.getLeft() * stage.getScale()));
            setY2(Math.round(transform.getTop() * stage.getScale()));
            rotate(transform.getRotate());
            int width = (int) Math.ceil(transform.getWidth() * stage.getScale());
            // Models from a non-"android" platform get 0.5dp of extra width, and the flag makes
            // buildModel take it off again.
            if (!TextUtils.equals("android", stage.getPlatform())) {
                widthCompensated = true;
                width += ScreenUtil.dpToPx(0.5f);
            }
            setWidthPx(width);
            setAlpha(transform.getAlpha());
            // Every setter above marks the position as changed, so this is cleared last to keep a
            // plain load from counting as an edit.
            setPositionChanged(false);
        }
    }

    /**
     * Unlike bindModel, this applies no stage scale, shifts the position by 25dp, rounds the
     * width, and leaves the element marked as changed.
     */
    public void applyModel(BaseModel baseModel) {
        TextModel textModel = (TextModel) baseModel;
        if (textModel != null) {
            setText(textModel.getText());
            setTextSizePx(textModel.getFontSize());
            setTextColor(Color.parseColor(textModel.getTextColor()));
            setAlignment(textModel.getTextAlignment());
            setTypefaceId(textModel.getResId());
            setLineSpacing(textModel.getTextSpacing());
            setShadowType(textModel.getShadowType());
            Transform transform = textModel.getTransform();
            setX2((int) (transform.getLeft() + ScreenUtil.dpToPx(25)));
            setY2((int) (transform.getTop() + ScreenUtil.dpToPx(25)));
            rotate(transform.getRotate());
            setWidthPx(Math.round(transform.getWidth()));
            setAlpha(transform.getAlpha());
        }
    }

    ////////////////逻辑//////////////////////

    // 设置行间距
    public void setLineSpacing(float lineSpacingMultiplier)
    {
        // Adds no extra spacing and applies only the multiplier; for example, 1.5 gives line
        // heights 1.5 times the font's.
        textView.setLineSpacing(0, lineSpacingMultiplier);
        setPositionChanged(true);
    }

    // 获取行间距
    public float getLineSpacing()
    {
        return textView.getLineSpacingMultiplier();
    }

    // 打开编辑fragment
    public void openEditFragment(EditorCallback editorCallback, int tabIndex)
    {
        // Passes the tab index and a fresh model snapshot to fragment 1, then locks the toolbar
        // while that fragment is shown.
        Bundle args = new Bundle();
        args.putInt("TEXT_EDIT_FRAGMENT_TAB", tabIndex);

        TextModel textModel = (TextModel) buildModel(
                new BitmapTracker(new StringBitmapCache()),
                new HashSet<Integer>());
        args.putSerializable("EXTRA_MODEL_TEXT_ELEMENT", textModel);
        editorCallback.showFragment(1, args);
        editorCallback.setToolbarLocked(true);
    }

    /**
     * Runs the id lookup again, for example once the secondary typeface id list has arrived.
     */
    public void reapplyTypeface() {
        setTypefaceId(typefaceId);
    }

    /**
     * Maps the view's typeface back to id -1 or 0 by equality and clears the model. A null
     * typeface counts as 0. Any other typeface leaves the id and model unchanged.
     */
    private void syncTypefaceFromView() {
        Typeface currentTypeface = textView.getTypeface();
        if (currentTypeface == null) {
            typefaceId = 0;
            setTypefaceModel(null);
            return;
        }
        Typeface customTypeface = TypefaceDownloader.getInstance().getTypeface(-1);
        Typeface defaultTypeface = TypefaceDownloader.getInstance().getTypeface(0);
        if (currentTypeface.equals(customTypeface)) {
            typefaceId = -1;
            setTypefaceModel(null);
            return;
        }
        if (currentTypeface.equals(defaultTypeface)) {
            typefaceId = 0;
            setTypefaceModel(null);
        }
    }

    /**
     * Set when a loaded width was widened by 0.5dp, and cleared by onStyleChanged.
     */
    private boolean widthCompensated;
    /**
     * Rotated-center offsets from updateRotationOffsets; left, top and the pivot come from
     * captureLayout.
     */
    private int offsetX;
    private int offsetY;
    private int left;
    private int top;
    private int pivotX;
    private int pivotY;
    private boolean dirty = false;
}
