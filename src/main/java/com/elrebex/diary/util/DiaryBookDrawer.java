/*
 * Draws a diary book onto a Canvas, back to front: stretched shadow, white rounded body, optional
 * spine, cover bitmap or white panel, count or custom text, optional settings icon. Callers
 * configure style, scale type, bitmap and flags with setters, call setBookRect to lay out every
 * region, then call drawBook. Regions and paths live in fields that only setBookRect recomputes,
 * so setCoverStyle must come before it to shape the content area. Calling drawBook before
 * setBookRect dereferences a null bookRect. Decoration bitmaps come from the shared BitmapCache.
 */
package com.elrebex.diary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class DiaryBookDrawer {

    protected DiaryBookModel diaryBookModel;

    protected Paint paint;
    protected TextPaint textPaint;

    private Bitmap shadowBitmap;
    private Bitmap thicknessBitmap;
    private Bitmap settingBitmap;

    private Bitmap coverBitmap;

    /**
     * 0 fills the whole book with the cover and draws no spine. 1 draws an inset cover plus the
     * spine. 2 draws a full-width cover clipped to the rounded content path, plus the spine.
     */
    private int coverStyle;

    //手账本背景区域，位置信息
    protected RectF bookRect;
    protected RectF outerRect;      //边缘区域，主要阴影
    protected RectF spineRect;      //书脊区域
    protected RectF contentRect;    //手账本封面区域位置

    protected RectF settingIconRect;    //设置图标区域

    protected Path bookPath;

    private boolean showSettingIcon;
    private boolean showCount = true;//是否显示手帐篇数

    protected Path contentPath;

    private PorterDuffXfermode xfermode;

    private String countText;

    /**
     * FIT_XY stretches the cover into contentRect. Only CENTER gets special handling in
     * fitCoverBitmap; every other value is drawn stretched like FIT_XY.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    private Context context;

    public DiaryBookDrawer(Context context) {
        this.context = context;
        initResources();
    }

    /**
     * Each decoration bitmap is decoded from resources only on a cache miss and then stored, so
     * later drawers reuse the cached copy.
     */
    private void initResources() {
        shadowBitmap = BitmapCache.getInstance().get("diary_book_shadow");
        if (shadowBitmap == null) {
            shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_diary_book_shadow);
            BitmapCache.getInstance().put("diary_book_shadow", shadowBitmap);
        }
        thicknessBitmap = BitmapCache.getInstance().get("diary_book_thickness");
        if (thicknessBitmap == null) {
            thicknessBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_diary_book_houdu);
            BitmapCache.getInstance().put("diary_book_thickness", thicknessBitmap);
        }

        settingBitmap = BitmapCache.getInstance().get("diary_book_setting");
        if (settingBitmap == null) {
            settingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mypage_content_icon_seting_normal);
            BitmapCache.getInstance().put("diary_book_setting", settingBitmap);
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        spineRect = new RectF();
        outerRect = new RectF();
        contentRect = new RectF();

        settingIconRect = new RectF();

        bookPath = new Path();
        contentPath = new Path();
    }

    /**
     * The model is stored before the null check, so a null argument also replaces the model that a
     * direct drawCountText call would read. Each layer paints over the previous one, which fixes
     * the order.
     */
    public void drawBook(Canvas canvas, DiaryBookModel diaryBookModel) {
        this.diaryBookModel = diaryBookModel;
        if (this.diaryBookModel == null) {
            return;
        }

        //画手账本背景
        drawBackground(canvas);

        //画手账本中间的封面
        drawCover(canvas);

        //画手帐篇数
        drawCountText(canvas);

        //画设置图标
        drawSettingIcon(canvas);
    }

    /**
     * 手账本背景区域
     *
     * @param rect
     * @param shadowSize 阴影大小
     */
    public void setBookRect(RectF rect, int shadowSize) {
        // The rect is kept by reference, so later changes to the caller's RectF move bookRect but
        // not the derived rects until this is called again.
        bookRect = rect;
        updateRects(shadowSize);
    }

    /**
     * 根据手账本的区域，重新计算其他的区域位置
     *
     * @param shadowSize 阴影大小
     */
    private void updateRects(int shadowSize) {
        // Both paths are reset because addRoundRect appends; without the reset, each layout call
        // would stack another outline.
        bookPath.reset();
        contentPath.reset();

        //阴影边缘区域，比bookRect稍大
        outerRect.set(bookRect.left - shadowSize, bookRect.top - shadowSize,
                bookRect.right + shadowSize, bookRect.bottom + shadowSize);


        // Corner radii scale with book width: a 300px-wide book gets rx = 4.8 and maxRx = 19.2.
        float rx = bookRect.width() * (0.008F + 0.008F);
        float maxRx = rx * 4F;

        // addRoundRect reads x/y pairs clockwise from the top-left, so the left corners get the
        // small radius and the right corners the large one.
        float[] radius = new float[]{rx, rx, maxRx, maxRx, maxRx, maxRx, rx, rx};

        bookPath.addRoundRect(bookRect, radius, Path.Direction.CW);

        //书脊厚度区域
        spineRect.left = 0;
        // The spine spans x from 0 to twice the shadow size, regardless of bookRect.left, and
        // reaches 3dp past the book's top and bottom.
        spineRect.top = bookRect.top - ScreenUtil.dpToPx(3F);
        spineRect.bottom = bookRect.bottom + ScreenUtil.dpToPx(3F);
        spineRect.right = shadowSize * 2;

        // Style 0 reuses the book rect; other styles derive an inset rect first. For a 300x400
        // book at the origin that gives width 258, left 21, right 279, top 24, and bottom 24 +
        // (int)(258 * 1.11) = 310.
        if (coverStyle == 0) {
            //为0时contentRect与bookRect相同
            contentRect.set(bookRect);
        } else {
            //宽度占bookRect的86%
            int width = (int) (bookRect.width() * 0.86F);

            //水平居中于bookRect
            contentRect.left = bookRect.left + (bookRect.width() - width) / 2F;
            contentRect.right = contentRect.left + width;

            //高度为宽度的1.11倍，top为bookRect顶部下移6%的高度
            contentRect.top = bookRect.top + bookRect.height() * 0.06F;
            contentRect.bottom = contentRect.top + (int) (width * 1.11F);

            // Style 2 then stretches the rect to the book's left, right and top edges. It keeps
            // the bottom derived from the inset width (310 in that example) rather than the book's
            // bottom.
            if (coverStyle == 2) {
                contentRect.left = bookRect.left;
                contentRect.right = bookRect.right;
                contentRect.top = bookRect.top;
            }
        }

        //只有上方两个角为圆角
        float[] actRadius = new float[]{rx, rx, maxRx, maxRx, 0F, 0F, 0F, 0F};
        // This path serves as the clipping mask for style 2 in drawCover.
        contentPath.addRoundRect(contentRect, actRadius, Path.Direction.CW);

        //settingIconRect 是设置图标的大小位置，右上角
        if (settingBitmap != null) {
            // The icon keeps its bitmap's pixel size and sits 6dp inside the book's top-right
            // corner. Without a bitmap the rect stays empty.
            settingIconRect.left = bookRect.right - ScreenUtil.dpToPx(6F) - settingBitmap.getWidth();
            settingIconRect.top = bookRect.top + ScreenUtil.dpToPx(6F);
            settingIconRect.right = settingIconRect.left + settingBitmap.getWidth();
            settingIconRect.bottom = settingIconRect.top + settingBitmap.getHeight();
        }
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    public void drawBackground(Canvas canvas) {
        //画手账本背景，包含阴影
        paint.setColor(Color.WHITE);
        // The shadow image is stretched over outerRect, which reaches shadowSize beyond the book
        // on each side, and the white body is painted over it.
        canvas.drawBitmap(shadowBitmap, null, outerRect, null);
        canvas.drawPath(bookPath, paint);

        // Style 0 has no spine.
        if (coverStyle == 0) {
            return;
        }

        //画手账本厚度
        canvas.drawBitmap(thicknessBitmap, null, spineRect, null);
    }

    /**
     * 画手账本自定义文字或者手帐篇数
     */
    public void drawCountText(Canvas canvas) {
        // Returns only when counting is off and no custom text is set. A non-empty countText is
        // drawn even with showCount false, and it takes the place of the count.
        if (!showCount && TextUtils.isEmpty(countText)) {
            return;
        }

        int centerX = (int) bookRect.centerX();

        //手账数量
        int diaryCount = diaryBookModel.getDiaryCount();

        // Vertical positions are fractions of the book's height. For a 300x400 book at the origin,
        // custom text sits at y = 359 with size 45. Otherwise the label sits at y = 330 with size
        // 25.5, and the number at y = 367 with size 29.4.
        int y = (int) (bookRect.top + bookRect.height() * 0.8262911F);
        if (!TextUtils.isEmpty(countText)) {
            textPaint.setColor(Color.parseColor("#999999"));
            textPaint.setTextSize(bookRect.width() * 0.15F);
            y = (int) (bookRect.top + bookRect.height() * 0.8988764F);
            canvas.drawText(countText, centerX, y, textPaint);
        } else {
            //绘制“手帐篇数”
            textPaint.setTextSize(bookRect.width() * 0.085F);
            textPaint.setColor(Color.parseColor("#777777"));
            canvas.drawText("/  手帐篇数  /", centerX, y, textPaint);

            //手账本篇数
            textPaint.setColor(Color.parseColor("#ade0bb"));
            textPaint.setTextSize(bookRect.width() * 0.098F);
            y = (int) (y + bookRect.height() * 0.094);


            //类型为3的手账本使用DiaryLocalLoader统计的数量
            if (diaryBookModel.getDiaryBookType() == 3) {
                String text = String.valueOf(DiaryLocalLoader.countLocalDiaries());
                canvas.drawText(text, centerX, y, textPaint);
            } else {
                canvas.drawText(String.valueOf(diaryCount), centerX, y, textPaint);
            }
        }
    }

    /**
     * 画封面
     *
     * @param canvas
     */
    public void drawCover(Canvas canvas) {
        // White serves both as the style 2 mask colour and as the fill when no cover bitmap is
        // set.
        paint.setColor(Color.WHITE);
        //画手账本封面
        if (coverStyle == 2) {
            // Style 2 composes in an offscreen layer. The content path is drawn as a white mask,
            // then the cover is drawn with SRC_IN so only pixels inside the mask survive, which
            // cuts the cover to the rounded top corners. Restoring the layer composites the result
            // onto the canvas.
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(contentPath, paint);
            if (xfermode == null) {
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            paint.setXfermode(xfermode);
            drawCoverContent(canvas);
            // The xfermode is removed before restoring so later draws with this shared paint, such
            // as the next background, paint normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            drawCoverContent(canvas);
        }
    }

    /**
     * Without a cover bitmap, a plain rect in the current paint fills the cover area; in style 2
     * that rect is also clipped by the mask.
     */
    private void drawCoverContent(Canvas canvas) {
        fitCoverBitmap();
        if (coverBitmap == null) {
            canvas.drawRect(contentRect, paint);
        } else {
            canvas.drawBitmap(coverBitmap, null, contentRect, paint);
        }
    }

    /**
     * For CENTER only, rewrites contentRect in place to the bitmap's size, centred in the previous
     * rect. An overflowing bitmap is first scaled down by the larger of its width and height
     * ratios. Example: a 400x200 bitmap in a 200x222 rect gives ratios 2 and about 0.9, so it
     * becomes 200x100 at offset (0, 61). Smaller bitmaps keep their pixel size.
     */
    private void fitCoverBitmap() {
        if (coverBitmap == null) {
            return;
        }

        if (scaleType == ImageView.ScaleType.CENTER) {
            int bitmapWidth = coverBitmap.getWidth();
            int bitmapHeight = coverBitmap.getHeight();
            if (bitmapWidth > contentRect.width() || bitmapHeight > contentRect.height()) {
                float ratio = bitmapWidth / contentRect.width();
                float ratioY = bitmapHeight / contentRect.height();
                ratio = Math.max(ratioY, ratio);
                //按较大的比例缩小
                bitmapHeight = (int) (bitmapHeight / ratio);
                bitmapWidth = (int) (bitmapWidth / ratio);
            }
            //bitmap真实内容居中显示
            float left = contentRect.left;
            float w = contentRect.width();
            float top = contentRect.top;
            float h = contentRect.height();
            contentRect.left = left + (w - bitmapWidth) / 2F;
            contentRect.top = top + (h - bitmapHeight) / 2F;
            contentRect.right = contentRect.left + bitmapWidth;
            contentRect.bottom = contentRect.top + bitmapHeight;
        }
    }

    private void drawSettingIcon(Canvas canvas) {
        if (!showSettingIcon || settingBitmap == null) {
            return;
        }
        canvas.drawBitmap(settingBitmap, null, settingIconRect, null);
    }

    /**
     * Takes effect on the next drawBook without another setBookRect call.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
    }

    /**
     * Read by updateRects as well as the draw methods, so call setBookRect afterwards for the
     * content area to match the new style.
     */
    public void setCoverStyle(int coverStyle) {
        this.coverStyle = coverStyle;
    }

    public void setShowSettingIcon(boolean show) {
        showSettingIcon = show;
    }

    /**
     * Returns null when the icon is not drawn, so callers hit-testing taps must check for null.
     * The returned rect is the live field, rewritten by the next setBookRect.
     */
    public RectF getSettingIconRect() {
        if (settingBitmap != null && showSettingIcon) {
            return settingIconRect;
        }
        return null;
    }

    public boolean hasSettingIcon() {
        return showSettingIcon && settingBitmap != null;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    /*
    设置封面的缩放模式，默认FIT_XY拉伸填满封面区域；
    CENTER时按比例缩小并居中显示
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }
}
