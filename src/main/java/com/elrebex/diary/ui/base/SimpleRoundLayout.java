/*
 * A FrameLayout that gives its content rounded corners inside its padding, with a separate radius
 * per corner. On every draw it rebuilds a path made of one wedge per corner, each covering the
 * area between the corner point and a quarter arc. It then either clips those wedges out before
 * the background and children are drawn, or paints them in the corner color over the drawn
 * content. An optional thin frame is stroked last along the rounded outline, in the accent color
 * while the view is selected. Measurement can also derive one side from the other through a ratio.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

// 用于展示简单的圆角图像
public class SimpleRoundLayout extends FrameLayout
{
    // 比例模式
    private int ratioMode = 0;
    /**
     * The width-to-height ratio used by onMeasure; both 0 here and ratioMode 0 turn it off.
     */
    private float ratio = 0;

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    private Path clipPath = new Path();
    private Path framePath = new Path();
    private Path topLeftPath = new Path();
    private Path topRightPath = new Path();
    private Path bottomLeftPath = new Path();
    private Path bottomRightPath = new Path();
    /**
     * Paints the corner wedges when pureColorBackground is true. Its color comes from the
     * attributes, white by default, or from setCornerColor.
     */
    private Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * true paints the corners over the content and false clips them away; see draw.
     */
    private boolean pureColorBackground = true;

    // 外边框是否需要绘制
    private boolean drawFrameLine = true;

    public SimpleRoundLayout(Context context) {
        this(context, null);
    }

    public SimpleRoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // 指定ViewGroup子类要求画图时用,否则draw方法不执行
        setWillNotDraw(false);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SimpleRoundLayout, defStyle, 0);
        // 获取圆角半径,值存储规则为统一圆角值应用于四个角,非统一圆角值应用于左上,右上,左下,右下
        int radius = attributes.getDimensionPixelSize(6, 0);
        topLeftRadius = attributes.getDimensionPixelSize(5, radius);
        bottomLeftRadius = attributes.getDimensionPixelSize(4, radius);
        topRightRadius = attributes.getDimensionPixelSize(8, radius);
        bottomRightRadius = attributes.getDimensionPixelSize(7, radius);
        int color = attributes.getColor(2, Color.WHITE);
        ratioMode = attributes.getInt(1, 0);
        ratio = attributes.getFloat(0, 0);
        drawFrameLine = attributes.getBoolean(3, true);
        cornerPaint.setColor(color);
        attributes.recycle();

        framePaint.setStyle(Paint.Style.STROKE);
        // The frame stroke is 1dp wide, and buildFramePath and buildClipPath both read this width
        // back from the paint.
        framePaint.setStrokeWidth(ScreenUtil.dpToPx(1));
    }

    /**
     * 设置裁剪掉的圆角颜色
     * @param color 颜色
     */
    public void setCornerColor(int color) {
        cornerPaint.setColor(color);
        invalidate();
    }

    /**
     * 是否采用纯色背景，为false时使用圆角裁剪的方式实现圆角布局，为true时使用绘制圆角背景的方式
     */
    public void setPureColorBackground(boolean pureColorBackground) {
        this.pureColorBackground = pureColorBackground;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The wedge path is rebuilt on each draw so that it follows the current size and padding.
        buildClipPath();

        if(!pureColorBackground) {
            // Clipping before super.draw means the background, the foreground and every child all
            // skip the corner wedges.
            clipCorners(canvas);
        }
        super.draw(canvas);
        if(pureColorBackground) {
            // Painting after super.draw covers anything the background or children drew inside the
            // wedges with the corner color.
            drawCorners(canvas);
        }

        if(drawFrameLine){
            buildFramePath();

            if(isSelected()){
                framePaint.setColor(getResources().getColor(R.color.accent));
            }
            else{
                framePaint.setColor(Color.parseColor("#ededed"));
            }
            canvas.drawPath(framePath, framePaint);
        }
    }

    private void buildFramePath(){
        framePath.reset();

        RectF rectF = new RectF();

        int padddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        float width = framePaint.getStrokeWidth();

        // Insets the outline by half the stroke width so the stroke lies inside the padded area:
        // with a 3px stroke and no padding on a 100px-wide view, left is 1.5 and right is 98.5.
        rectF.left = padddingLeft + width / 2.0f;
        rectF.right = getWidth() - paddingRight - width / 2.0f;

        rectF.top = paddingTop  + width / 2.0f;
        rectF.bottom = getHeight() - paddingBottom - width / 2.0f;

        // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        float [] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        framePath.addRoundRect(rectF, radius, Path.Direction.CW);
    }

    private void buildClipPath() {
        // 清空上一次的PATH
        clipPath.reset();

        float frameWidth = 0;
        if(isDrawFrameLine()){
            // With the frame on, each corner oval grows by twice the stroke width, so the wedges
            // reach further inward than the radius alone would.
            frameWidth = framePaint.getStrokeWidth() * 2;
        }

        float leftOffset = getPaddingLeft();
        float topOffset = getPaddingTop();
        float rightOffset = getPaddingRight();
        float bottomOffset = getPaddingBottom();

        // 边框也需要被剪切掉
        RectF rectF = new RectF();
        // 添加左上角圆形
        if (topLeftRadius > 0) {
            topLeftPath.reset();
            // Each wedge starts at the corner point. arcTo then adds a line to the start of the
            // arc plus the quarter arc, and close returns to the corner. With topLeftRadius 10, no
            // padding and no frame, the oval is (0,0,20,20) and the arc runs from (0,10) to
            // (10,0).
            rectF.set(leftOffset, topOffset, leftOffset + topLeftRadius * 2 + frameWidth, topOffset + topLeftRadius * 2 + frameWidth);
            topLeftPath.moveTo(rectF.left, rectF.top);
            topLeftPath.arcTo(rectF, 180, 90);
            topLeftPath. close();
            clipPath.addPath(topLeftPath);
        }

        // 添加右上角圆形
        if (topRightRadius > 0) {
            topRightPath.reset();
            rectF.set(getWidth() - rightOffset - topRightRadius * 2 - frameWidth, topOffset, getWidth() - rightOffset, topOffset + topRightRadius * 2 + frameWidth);
            topRightPath.moveTo(rectF.right, rectF.top);
            topRightPath.arcTo(rectF, 270, 90);
            topRightPath.close();
            clipPath.addPath(topRightPath);
        }

        // 添加左下角圆形
        if (bottomLeftRadius > 0) {
            bottomLeftPath.reset();
            rectF.set(leftOffset, getHeight() - bottomOffset - bottomLeftRadius * 2 - frameWidth, leftOffset + bottomLeftRadius * 2 + frameWidth, getHeight() - bottomOffset);
            bottomLeftPath.moveTo(rectF.left, rectF.bottom);
            bottomLeftPath.arcTo(rectF, 90, 90);
            bottomLeftPath.close();
            clipPath.addPath(bottomLeftPath);
        }

        // The bottom-right wedge is built the same way from the bottom-right corner, with the arc
        // sweeping from 0 to 90 degrees.
        if (bottomRightRadius > 0) {
            bottomRightPath.reset();
            float right = getWidth() - rightOffset;
            float bottom = getHeight() - bottomOffset;
            rectF.set(right - bottomRightRadius * 2 - frameWidth, bottom - bottomRightRadius * 2 - frameWidth, right, bottom);
            bottomRightPath.moveTo(rectF.right, rectF.bottom);
            bottomRightPath.arcTo(rectF, 0, 90);
            bottomRightPath.close();
            clipPath.addPath(bottomRightPath);
        }
    }

    private void clipCorners(Canvas canvas) {
        // DIFFERENCE removes the wedges from the drawable area for the rest of this draw pass.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
    }

    private void drawCorners(Canvas canvas) {
        canvas.drawPath(clipPath, cornerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no mode or a zero ratio, measurement is the plain FrameLayout default.
        if(ratioMode == 0 || ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 如果宽度或者高度为精确值, 计算另外一边的宽度
        if(widthMode == MeasureSpec.EXACTLY && ratioMode == 1) {
            float finalWidth = (float) widthSize;
            // Mode 1 derives the height from the width: an exact width of 300 with ratio 1.5 gives
            // a height of 200.
            int finalHeight = (int) (finalWidth / ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
            return;
        }
        else if(heightMode == MeasureSpec.EXACTLY && ratioMode == 2) {
            float finalHeight = (float) heightSize;
            // Mode 2 derives the width from the height: an exact height of 200 with ratio 1.5
            // gives a width of 300.
            int finalWidth = (int) (finalHeight * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        }

        // The governing side is not exact here, so the view is measured normally first and that
        // side is taken from the result. A second super call then fixes the other side, while any
        // other ratioMode keeps this first measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();

        // 如果不是精确值, 同时宽度比例, 计算高度
        if(ratioMode == 1) {
            int finalWidth = measureWidth;
            int finalHeight = (int) (finalWidth / ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
            return;
        }
        else if(ratioMode == 2) {
            int finalHeight = measureHeight;
            int finalWidth = (int) (finalHeight * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        }
    }

    public boolean isDrawFrameLine() {
        return drawFrameLine;
    }

    public void setNeedDrawFrameLine(boolean needDrawFrameLine) {
        // Invalidates only when the value actually changes.
        if(drawFrameLine == needDrawFrameLine){
            return;
        }
        drawFrameLine = needDrawFrameLine;
        invalidate();
    }
}
