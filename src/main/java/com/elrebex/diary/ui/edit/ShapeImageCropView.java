/*
 * Lets a user drag, pinch and rotate a bitmap under a crop shape, then renders the covered part as
 * a new bitmap, which can be composed into a frame bitmap. The crop Path is centered on viewRect
 * and scaled by cropScale to get its on-screen outline. Drawing fills the view dark gray, paints
 * that outline white and multiplies the image over it, so the image shows unchanged only inside
 * the shape. Touch handling edits imageMatrix; on release, fitCropToBounds scales and shifts the
 * image, animated, until it covers the shape, and cropBitmap rebuilds the same mapping in image
 * pixels to size and clip the output. tempMatrix, inverseMatrix and bounds are scratch shared by
 * several methods, so a method must finish with them before calling another that reuses them.
 */
package com.elrebex.diary.ui.edit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;

public class ShapeImageCropView extends View
{
    Bitmap image;
    /**
     * Transform in the image's own pixel units, with the bitmap centered on the origin. onDraw
     * applies it after baseScale and a shift to the view center, so a screen point maps to an
     * image point through the inverse of translate(center) * scale(baseScale) * imageMatrix.
     */
    final Matrix imageMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken when a finger goes down; every move rebuilds imageMatrix from it,
     * so deltas are measured from the gesture start rather than added up per event.
     */
    final Matrix savedMatrix = new Matrix();
    /**
     * Scratch matrices used by updateCropPaths, onTouchEvent, fitCropToBounds and cropBitmap;
     * cropBitmap reads tempMatrix after its loop, so nothing in between may overwrite it.
     */
    final Matrix tempMatrix = new Matrix();
    final Matrix inverseMatrix = new Matrix();
    /**
     * Set to DRAG on the first finger and ZOOM on a wide enough second finger; any finger lifting
     * sets NONE.
     */
    int touchMode = TOUCH_MODE_NONE;
    static final int TOUCH_MODE_NONE = 0;
    static final int TOUCH_MODE_DRAG = 1;
    static final int TOUCH_MODE_ZOOM = 2;
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spread and rotation when the second finger went down; pinch scale is the current
     * spread divided by startSpan.
     */
    float startSpan = 1f;
    float startRotation = 0f;
    /**
     * View pixels per image pixel before imageMatrix: a cover fit from updateImage, a contain fit
     * from fitImageToCropBounds, or the default rectangle's scale from createDefaultCropPath.
     */
    float baseScale = 1f;
    /**
     * Factor applied to the crop path around viewRect's center to get its on-screen size; 1 when
     * the path already has screen size, else set by computeCropScale.
     */
    private float cropScale = 1f;
    /**
     * Area given to setVisibleBounds; viewRect starts as a copy of it and, with a frame, becomes
     * the shape's area inside the frame.
     */
    private Rect visibleBounds = new Rect();
    /**
     * Finger positions at pointer down; the vector between them is the reference for measuring
     * rotation.
     */
    float touchX0, touchX1, touchY0, touchY1;

    /**
     * Set by computeFrameScale and used both to draw the frame and to size the frame bitmap in
     * cropBitmap.
     */
    private float frameScale = 1f;
    /**
     * Frames and crop paths are scaled, keeping aspect ratio, to fit inside these dp-based limits.
     */
    float frameMaxWidth = ScreenUtil.dpToPx(231f);
    float frameMaxHeight = ScreenUtil.dpToPx(307f);

    float cropMaxWidth = ScreenUtil.dpToPx(217f);
    float cropMaxHeight = ScreenUtil.dpToPx(289f);

    /**
     * When true, onDraw draws no mask or border and cropBitmap returns the held image itself.
     */
    private boolean originalMode = false;


    private Paint paint;
    private Paint bitmapPaint;
    /**
     * Kept in the caller's coordinates; setFrame scales it in place, but its position on screen
     * exists only in the derived paths below.
     */
    Path cropPath;
    /**
     * Screen-space copies of cropPath built by updateCropPaths; fitCropToBounds later rebuilds
     * viewPath and maps it into image space.
     */
    private Path cropBorderPath = new Path();
    private Path viewPath = new Path();
    /**
     * Shared scratch rectangle; updateCropPaths expects it to hold cropPath's bounds on entry and
     * leaves viewPath's screen bounds in it.
     */
    private RectF bounds = new RectF();
    private Rect viewRect = new Rect();

    private Rect imageSrcRect = new Rect();
    private Rect imageDstRect = new Rect();
    private Rect frameSrcRect = new Rect();
    private Rect frameDstRect = new Rect();

    Bitmap frame;
    private Path framePathUnused = new Path();
    /**
     * Rectangle of the scaled frame centered in the view, built in setFrame.
     */
    private Path framePath;
    /**
     * Multiplying the image over the gray-and-white mask darkens it outside the shape and leaves
     * it unchanged inside, where the mask is white.
     */
    private PorterDuffXfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

    // 旋转角度
    private float rotation = 0;

    public ShapeImageCropView(Context context)
    {
        super(context);
        initPaints();
    }

    public ShapeImageCropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public ShapeImageCropView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints()
    {
        // bitmapPaint filters scaled and rotated bitmaps; paint is shared by the mask and border,
        // which set style and color before each use.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w == 0 || h == 0)
        {
            return;
        }
        // Refreshes bounds from cropPath first because updateCropPaths expects them there.
        if (cropPath != null)
        {
            cropPath.computeBounds(bounds, true);
        }
        updateCropPaths();
    }

    /**
     * One-pixel light gray outline of the shape; onDraw calls this only when no frame is set.
     */
    private void drawCropBorder(Canvas canvas)
    {
        if (cropPath == null)
        {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#bfbfbf"));
        paint.setStrokeWidth(1);
        canvas.drawPath(cropBorderPath, paint);
    }

    /**
     * The white shape on a dark background is what the later MULTIPLY draw of the image turns into
     * the dimmed-outside effect.
     */
    private void drawMask(Canvas canvas)
    {
        if (cropPath == null)
        {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(76, 76, 76));
        canvas.drawPaint(paint);

        paint.setColor(Color.WHITE);
        canvas.drawPath(framePathUnused, paint);
    }

    /**
     * Moves cropPath so the center of its bounds sits on viewRect's center, then scales it by
     * cropScale about that point. Example: bounds centered at (50,50), viewRect center (540,800),
     * cropScale 2: the path shifts by (490,750) and doubles around (540,800). Does nothing before
     * layout or without a path.
     */
    private void updateCropPaths()
    {
        if (getWidth() <= 0 || getHeight() <= 0)
        {
            return;
        }
        if (cropPath == null)
        {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(76, 76, 76));

        tempMatrix.setTranslate(viewRect.centerX() - bounds.centerX(), viewRect.centerY() - bounds.centerY());
        tempMatrix.postScale(cropScale, cropScale, viewRect.centerX(), viewRect.centerY());

        cropPath.transform(tempMatrix, viewPath);
        cropPath.transform(tempMatrix, framePathUnused);
        cropPath.transform(tempMatrix, cropBorderPath);

        // From here bounds describes viewPath on screen, no longer cropPath.
        viewPath.computeBounds(bounds, true);
        paint.setColor(Color.WHITE);
    }

    /**
     * A change means either bitmap is null or the size differs; a same-size replacement keeps
     * imageMatrix, so the user's placement survives. The view size is read here, so baseScale is
     * only meaningful after layout.
     */
    private void updateImage(Bitmap image)
    {
        boolean changed = this.image == null || image == null
                || this.image.getWidth() != image.getWidth() || this.image.getHeight() != image.getHeight();
        this.image = image;
        if (changed)
        {
            if (this.image != null)
            {
                float w = this.image.getWidth();
                float h = this.image.getHeight();
                float viewWidth = getWidth();
                float viewHeight = getHeight();
                // Cover fit: for a 400×100 image in a 200×200 view, 400*200 > 200*100, so
                // baseScale = 200/100 = 2 and the 800×200 result fills the height while the width
                // overflows.
                if ((w * viewHeight) > (viewWidth * h))
                {
                    baseScale = viewHeight / h;
                }
                else
                {
                    baseScale = viewWidth / w;
                }
            }
            imageMatrix.reset();
        }
    }

    /**
     * Scales the crop path as large as it fits within the maximum crop size.
     */
    private void computeCropScale()
    {
        if (cropPath == null)
        {
            return;
        }
        // Leaves cropPath's bounds in bounds, as updateCropPaths below requires.
        cropPath.computeBounds(bounds, true);

        float cropWidth = bounds.width();
        float cropHeight = bounds.height();

        cropScale = 1.0f;
        // Example with limits of 434 and 578 px and a 100×200 path: min(4.34, 2.89) = 2.89, so the
        // height limit decides.
        cropScale = Math.min(cropMaxWidth / cropWidth, cropMaxHeight / cropHeight);
        updateCropPaths();
    }

    /**
     * Sets a rectangular crop path matching the image scaled to fit the view.
     */
    private void createDefaultCropPath()
    {
        if (image == null)
        {
            return;
        }

        // Resets viewRect so the rectangle is centered on the visible area, not on an earlier
        // frame's crop area.
        viewRect.set(visibleBounds);

        int width = image.getWidth();
        int height = image.getHeight();
        float viewWidth = getMeasuredWidth() - ScreenUtil.dpToPx(30f);
        float viewHeight = getMeasuredHeight() - ScreenUtil.dpToPx(30f);
        float scale = 1.0f;
        // The image is only shrunk, never enlarged: 2000×1000 in a 1000×800 area gives min(0.5,
        // 0.8) = 0.5 and a 1000×500 rectangle.
        if (width > viewWidth || height > viewHeight)
        {
            scale = Math.min(viewWidth / width, viewHeight / height);
        }
        int imageWidthScale = (int) (width * scale);
        int imageHeightScale = (int) (height * scale);
        int imageLeft = (int) ((viewWidth - imageWidthScale) / 2);
        int imageTop = (int) ((viewHeight - imageHeightScale) / 2);

        // The rectangle's position is relative to the reduced area, but setRealCropPath recenters
        // it on viewRect, so only its size matters.
        Path path = new Path();
        path.moveTo(imageLeft, imageTop);
        path.rLineTo(imageWidthScale, 0);
        path.rLineTo(0, imageHeightScale);
        path.rLineTo(-imageWidthScale, 0);
        path.close();
        setRealCropPath(path);
        // Assigned after setRealCropPath, whose immediate fit therefore ran with the previous
        // baseScale; from here the image is drawn at the rectangle's scale.
        baseScale = scale;
    }

    /**
     * 设置原图模式（无遮罩）
     */
    public void setOriginalMode(boolean originalMode)
    {
        this.originalMode = originalMode;
        // Enabling clears the frame and every matrix and rebuilds the default rectangle; disabling
        // keeps the current path and placement.
        if (this.originalMode)
        {
            frame = null;
            tempMatrix.reset();
            inverseMatrix.reset();
            imageMatrix.reset();

            baseScale = 1.0f;
            createDefaultCropPath();
        }

        invalidate();
    }

    public boolean isOriginalMode()
    {
        return originalMode;
    }

    /**
     * Sets the image to crop.
     */
    public void setImage(Bitmap bitmap)
    {
        updateImage(bitmap);
        invalidate();
    }

    /**
     * Scales the image so that it fits the frame or crop bounds.
     */
    private void fitImageToCropBounds()
    {
        if (image == null)
        {
            return;
        }

        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();

        RectF newCropRect = new RectF();
        // A frame rectangle takes priority over the crop path; in original mode without a frame
        // the rectangle stays empty and the method changes nothing.
        if (frame != null && framePath != null)
        {
            framePath.computeBounds(newCropRect, false);
        }
        else if (!originalMode && cropPath != null)
        {
            // 设置遮罩的范围
            cropPath.computeBounds(newCropRect, false);
        }

        if (newCropRect.width() <= 0 || newCropRect.height() <= 0)
        {
            return;
        }

        // Contain fit: a 200×300 rectangle with a 400×400 image gives min(0.5, 0.75) = 0.5.
        baseScale = Math.min(newCropRect.width() / imageWidth, newCropRect.height() / imageHeight);
        // 适配遮罩范围
        float imageRectWidth = newCropRect.width();
        RectF imageWarpRectF = new RectF();
        // Maps the rectangle through imageMatrix and rescales by the width ratio. For a matrix
        // that only scales uniformly this cancels its scale: scale 2 maps a 200 width to 400, so
        // postScale 0.5 brings it back to 1, halving its translation too.
        imageMatrix.mapRect(imageWarpRectF, newCropRect);
        float imageRectWarpWidth = imageWarpRectF.width();
        float scale = imageRectWidth / imageRectWarpWidth;
        imageMatrix.postScale(scale, scale);
    }

    /**
     * Sets the frame and the crop path placed inside it.
     *
     * @param frame     画框底图
     * @param cropPath  遮罩用的裁剪区域
     */
    public void setFrame(Bitmap frame, Path cropPath)
    {
        this.frame = frame;
        // With a null frame or path only viewRect is reset; the frame field is still assigned, and
        // framePath and cropPath keep earlier values.
        if (this.frame == null || cropPath == null)
        {
            viewRect.set(visibleBounds);
            invalidate();
            return;
        }

        // Positions below use getWidth and getHeight, so this needs the view to be laid out.
        computeFrameScale();
        int scaledFrameWidth = (int) (frame.getWidth() * frameScale);
        int scaledFrameHeight = (int) (frame.getHeight() * frameScale);

        // 计算合成画框后的插入位置
        framePath = new Path();
        framePath.moveTo((getWidth() - scaledFrameWidth) / 2, (getHeight() - scaledFrameHeight) / 2);
        framePath.rLineTo(scaledFrameWidth, 0);
        framePath.rLineTo(0, scaledFrameHeight);
        framePath.rLineTo(-scaledFrameWidth, 0);
        framePath.close();

        // 将path缩放到画框大小
        Matrix frameMatrix = new Matrix();
        frameMatrix.setScale(frameScale, frameScale);
        // Scales the caller's Path object in place, so later reads of that object see the
        // frame-scaled shape.
        cropPath.transform(frameMatrix);

        RectF cropRectF = new RectF();
        cropPath.computeBounds(cropRectF, false);

        // 计算最终path实际位置
        RectF framePathRectF = new RectF();
        framePath.computeBounds(framePathRectF, false);
        // viewRect becomes the shape's bounds shifted by the frame's top-left, i.e. where the
        // shape sits on screen inside the frame.
        int left = (int) (framePathRectF.left + cropRectF.left);
        int top = (int) (framePathRectF.top + cropRectF.top);
        viewRect.set(left, top, (int) cropRectF.width() + left, (int) cropRectF.height() + top);
        // The image fit runs first so the cover fit inside setRealCropPath sees the new baseScale;
        // cropScale stays 1 there because the path is already frame-scaled.
        fitImageToCropBounds();
        setRealCropPath(cropPath);
    }

    /**
     * Scales the frame as large as it fits within the maximum frame size.
     */
    private void computeFrameScale()
    {
        if (frame == null)
        {
            return;
        }

        // 将画框缩放到指定大小
        float frameWidth = frame.getWidth();
        float frameHeight = frame.getHeight();
        // Example with limits of 462 and 614 px and a 500×1000 frame: min(0.924, 0.614) = 0.614.
        frameScale = Math.min(frameMaxWidth / frameWidth, frameMaxHeight / frameHeight);
    }

    public Bitmap getFrame()
    {
        return frame;
    }

    /**
     * Sets the crop path without scaling it.
     */
    public void setRealCropPath(Path path)
    {
        // A null path is stored and the method returns without a redraw; a non-null path is taken
        // to be in screen size already.
        cropPath = path;
        if (cropPath == null)
        {
            return;
        }
        cropPath.computeBounds(bounds, true);

        cropScale = 1f;
        updateCropPaths();
        applyCropTransform();
        invalidate();
    }

    /**
     * Sets the crop path and removes the frame. The path is scaled to the maximum crop size.
     */
    public void setCropPath(Path path)
    {
        // Order matters: the image fit uses the unscaled path bounds, then cropScale is computed,
        // then the cover fit uses both. A null path just clears the frame and path, since each
        // helper returns early; framePath is kept but ignored while frame is null.
        viewRect.set(visibleBounds);
        frame = null;

        cropPath = path;

        fitImageToCropBounds();

        // Scale the crop path to fit within the maximum crop width/height
        computeCropScale();
        applyCropTransform();

        invalidate();
    }

    public Path getCropPath()
    {
        return cropPath;
    }

    /**
     * Sets the visible bounds of the view, used as the area the crop path is centered in.
     */
    public void setVisibleBounds(Rect visibleBounds)
    {
        // Null is ignored; no paths are rebuilt here, so the new area takes effect the next time
        // setCropPath, setFrame, createDefaultCropPath or a size change runs.
        if (visibleBounds != null)
        {
            this.visibleBounds.set(visibleBounds);
            this.viewRect.set(visibleBounds);
        }
    }

    private boolean isAnimating()
    {
        return animator != null && animator.isRunning();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false for a down event means the rest of that gesture is not delivered here,
        // so no gesture competes with the fit animation.
        if (isAnimating())
        {
            // don't allow touch events during animation
            return false;
        }
        final int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_MODE_DRAG;
                savedMatrix.set(imageMatrix);
                startRotation = rotation;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchX0 = event.getX(0);
                touchX1 = event.getX(1);
                touchY0 = event.getY(0);
                touchY1 = event.getY(1);
                startSpan = pointerDistance(event);
                // A spread of 10 px or less stays in drag mode, which also keeps the later angle
                // and scale math away from near-zero vectors.
                if (startSpan > 10f)
                {
                    computeMidpoint(midPoint, event);
                    touchMode = TOUCH_MODE_ZOOM;
                }
                savedMatrix.set(imageMatrix);
                startRotation = rotation;
                break;

            case MotionEvent.ACTION_UP:
            // Any finger lifting ends the gesture; after lifting one of two fingers the remaining
            // finger moves nothing until a new down. Only the last finger up triggers the animated
            // cover fit.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_MODE_NONE;
                if (MotionEvent.ACTION_UP == action)
                {
                    // 调整至合适位置
                    fitCropToBounds(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG)
                {
                    // preTranslate works in image units, so the screen delta is converted with the
                    // inverse of scale(baseScale) * imageMatrix; mapVectors ignores translation.
                    // Example: baseScale 2 and an identity matrix turn a 40 px finger move into 20
                    // image pixels.
                    imageMatrix.set(savedMatrix);
                    tempMatrix.setScale(baseScale, baseScale);
                    tempMatrix.preConcat(imageMatrix);
                    tempMatrix.invert(inverseMatrix);

                    float[] diff = {event.getX() - downPoint.x, event.getY() - downPoint.y};
                    inverseMatrix.mapVectors(diff);
                    imageMatrix.preTranslate(diff[0], diff[1]);
                }
                else if (touchMode == TOUCH_MODE_ZOOM)
                {
                    float span = pointerDistance(event);
                    // 手指间距离大于阈值
                    if (span > 10f)
                    {
                        imageMatrix.set(savedMatrix);

                        // Scaling
                        float[] mid = {midPoint.x - getWidth() * 0.5f, midPoint.y - getHeight() * 0.5f};
                        tempMatrix.setScale(baseScale, baseScale);
                        tempMatrix.preConcat(imageMatrix);
                        tempMatrix.invert(inverseMatrix);
                        inverseMatrix.mapPoints(mid);
                        // Example: fingers 100 px apart at the start and 150 px now give 1.5.
                        float scale = span / startSpan;
                        imageMatrix.preScale(scale, scale, mid[0], mid[1]);

                        // The current and initial finger vectors are mapped with the same inverse,
                        // so the angle is measured in the image's frame.
                        float[] newTouch = {
                                event.getX(0) - event.getX(1),
                                event.getY(0) - event.getY(1),
                                touchX0 - touchX1,
                                touchY0 - touchY1
                        };
                        inverseMatrix.mapVectors(newTouch);
                        float rotate = angleBetween(newTouch[0], newTouch[1], newTouch[2], newTouch[3]);

                        // Snap the rotation to multiples of 90 degrees
                        float newRotation = startRotation + rotate;
                        if (newRotation > 360)
                        {
                            newRotation = newRotation % 360;
                        }
                        if (newRotation < 2 && newRotation > -2)
                        {
                            newRotation = 0;
                        }
                        if (newRotation < 92 && newRotation > 88)
                        {
                            newRotation = 90;
                        }
                        if (newRotation < 182 && newRotation > 178)
                        {
                            newRotation = 180;
                        }
                        if (newRotation < 272 && newRotation > 268)
                        {
                            newRotation = 270;
                        }
                        if (newRotation < 362 && newRotation > 358)
                        {
                            newRotation = 360;
                        }
                        // The snapped amount is applied; a value snapped to 360 becomes 0 through
                        // the modulo below.
                        rotate = newRotation - startRotation;

                        rotation = startRotation + rotate;
                        rotation = rotation % 360;

                        // Rotates about the same pivot as the scale above.
                        imageMatrix.preRotate(rotate, mid[0], mid[1]);
                    }
                }
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Returns the angle from the second vector to the first, clockwise on screen with y pointing
     * down, in [0, 360). asin gives -90 to 90; a negative dot means more than 90 degrees, so it is
     * mirrored; negatives get 360 added. Example: first (0,1), second (1,0): cross = 1*1 - 0*0 =
     * 1, asin gives 90, dot is 0, result 90; swapped, -90 becomes 270. Callers reach it only with
     * both finger spreads above 10 px.
     */
    private float angleBetween(float x1, float y1, float x2, float y2)
    {
        double dot = x1 * x2 + y1 * y2;
        double lengthProduct = Math.sqrt((x2 * x2 + y2 * y2) * (x1 * x1 + y1 * y1));

        // The cross product gives the direction of rotation
        double cross = y1 * x2 - x1 * y2;
        float rotate = (float) Math.toDegrees((float) Math.asin((float) (cross / lengthProduct)));
        if ((float) (dot / lengthProduct) < 0)
        {
            rotate = 180 - rotate;
        }
        return rotate < 0 ? rotate + 360 : rotate;
    }

    private float pointerDistance(MotionEvent event)
    {
        // Only the first two pointers count; further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidpoint(PointF point, MotionEvent event)
    {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Non-null while a fit animation is pending; the end listener clears it.
     */
    ValueAnimator animator;
    /**
     * The target values are the fit's final scale and offsets; the anim values are the current
     * fraction of them, which onDraw applies on top of imageMatrix.
     */
    float targetScale, targetOffsetX, targetOffsetY, animScale, animOffsetX, animOffsetY;

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The mask must be drawn before the image so MULTIPLY has something to blend with; the
        // frame comes last, over the image.
        if (!originalMode)
        {
            drawMask(canvas);
            if (frame == null)
            {
                drawCropBorder(canvas);
            }
        }

        if (image != null)
        {
            canvas.save();
            // Same chain that fitCropToBounds and the drag code invert: view center, then
            // baseScale, then imageMatrix.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.scale(baseScale, baseScale);
            canvas.concat(imageMatrix);
            if (isAnimating())
            {
                // Applied innermost, the same order as the preScale and preTranslate baked in when
                // the animation ends, so the image does not jump.
                canvas.scale(animScale, animScale);
                canvas.translate(animOffsetX, animOffsetY);
            }

            imageSrcRect.set(0, 0, image.getWidth(), image.getHeight());
            imageDstRect.set(-image.getWidth() / 2, -image.getHeight() / 2, image.getWidth() / 2, image.getHeight() / 2);

            bitmapPaint.setXfermode(multiplyMode);
            canvas.drawBitmap(image, imageSrcRect, imageDstRect, bitmapPaint);
            // Cleared because bitmapPaint is reused in cropBitmap.
            bitmapPaint.setXfermode(null);
            canvas.restore();
        }

        if (frame != null)
        {
            // 画边框
            int scaledFrameWidth = (int) (frame.getWidth() * frameScale);
            int scaledFrameHeight = (int) (frame.getHeight() * frameScale);
            // The same centered rectangle that setFrame used for framePath.
            int left = (getWidth() - scaledFrameWidth) / 2;
            int top = (getHeight() - scaledFrameHeight) / 2;

            frameSrcRect.set(0, 0, frame.getWidth(), frame.getHeight());
            frameDstRect.set(left, top, left + scaledFrameWidth, top + scaledFrameHeight);

            canvas.drawBitmap(frame, frameSrcRect, frameDstRect, null);
        }
    }

    /**
     * Returns the image, or an RGB_565 copy of it without an alpha channel when removeAlpha is set.
     */
    private Bitmap copyImage(boolean removeAlpha)
    {
        if (!removeAlpha)
        {
            return image;
        }

        // Drawing onto an RGB_565 bitmap, which has no alpha channel, drops the image's alpha.
        Bitmap alphaRemoved = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                removeAlpha ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        Paint paint = removeAlpha ? new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG) :
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas();
        canvas.setBitmap(alphaRemoved);
        canvas.drawBitmap(image, 0, 0, paint);

        return alphaRemoved;
    }

    /**
     * Fits the image to the crop path immediately, without animation.
     */
    private void applyCropTransform()
    {
        fitCropToBounds(false);
    }

    /**
     * Scales and moves the image so that it covers the crop path, optionally animated.
     */
    private void fitCropToBounds(boolean animate)
    {
        if (image == null || cropPath == null || viewRect == null)
        {
            return;
        }

        // Move the crop path to the center of the view rect
        cropPath.computeBounds(bounds, true);

        tempMatrix.setTranslate(viewRect.centerX() - bounds.centerX(), viewRect.centerY() - bounds.centerY());
        // Scale around the center of the view rect
        tempMatrix.postScale(cropScale, cropScale, viewRect.centerX(), viewRect.centerY());

        // The on-screen outline, built the same way as in updateCropPaths.
        cropPath.transform(tempMatrix, viewPath);

        // Half size of the image
        float imageCenterX = image.getWidth() * 0.5f;
        float imageCenterY = image.getHeight() * 0.5f;
        RectF imageRect = new RectF(0, 0, image.getWidth(), image.getHeight());
        imageRect.offset(-image.getWidth() * 0.5f, -image.getHeight() * 0.5f);

        // Map the crop path into image coordinates
        tempMatrix.setTranslate(getWidth() / 2, getHeight() / 2);
        tempMatrix.preScale(baseScale, baseScale);
        tempMatrix.preConcat(imageMatrix);
        tempMatrix.invert(inverseMatrix);
        viewPath.transform(inverseMatrix);
        viewPath.computeBounds(bounds, true);

        Rect viewBounds = new Rect();
        bounds.roundOut(viewBounds);
        // If the shape is larger than the image, the image must grow: a shape 300 wide over an
        // image 200 wide gives 1.5. Dividing the bounds by it gives the shape's extent after that
        // preScale.
        float scale = Math.max(1f, Math.max((float) viewBounds.width() / (float) image.getWidth(),
                (float) viewBounds.height() / (float) image.getHeight()));
        // Scale the rect
        if (scale > 1f)
        {
            bounds.set(bounds.left / scale, bounds.top / scale, bounds.right / scale, bounds.bottom / scale);
        }

        float offsetX = 0, offsetY = 0;

        // Each axis is shifted toward the side that sticks out. Image 100 wide (half 50), shape
        // left at -60: offsetX = -10, and preTranslate(-10) moves the image's left edge to -60.
        if (bounds.left < -imageCenterX)
        {
            offsetX = imageCenterX + bounds.left;
        }
        else if (bounds.right > imageCenterX)
        {
            offsetX = bounds.right - imageCenterX;
        }
        if (bounds.top < -imageCenterY)
        {
            offsetY = imageCenterY + bounds.top;
        }
        else if (bounds.bottom > imageCenterY)
        {
            offsetY = bounds.bottom - imageCenterY;
        }

        // When the shape is already covered, nothing changes.
        if (scale > 1f || offsetX != 0f || offsetY != 0f)
        {
            targetScale = scale;
            targetOffsetX = offsetX;
            targetOffsetY = offsetY;
            if (!animate)
            {
                imageMatrix.preScale(targetScale, targetScale);
                imageMatrix.preTranslate(targetOffsetX, targetOffsetY);
                animator = null;
                invalidate();
                return;
            }

            // Runs 200 ms from 0 to 1, moving scale from 1 and offsets from 0 toward the targets.
            // The end listener bakes the same values into imageMatrix and clears animator so
            // onDraw stops adding them; cropBitmap calls end(), which runs that listener before it
            // reads imageMatrix.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float fraction = (float) animation.getAnimatedValue();
                    animScale = 1f + fraction * (targetScale - 1f);
                    animOffsetX = fraction * targetOffsetX;
                    animOffsetY = fraction * targetOffsetY;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    imageMatrix.preScale(targetScale, targetScale);
                    imageMatrix.preTranslate(targetOffsetX, targetOffsetY);
                    animator = null;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            animator.start();
        }
    }

    /**
     * Store the scale factors for a matrix into 2 output floats.
     */
    private void getMatrixScale(Matrix matrix, float[] output2)
    {
        final float[] m = new float[9];
        matrix.getValues(m);
        // Column lengths, which stay correct under rotation: a 90 degree rotation with scale 2 has
        // m[0] = 0 and m[3] = 2, giving 2.
        float scaleX = (float) Math.sqrt(m[0] * m[0] + m[3] * m[3]);
        float scaleY = (float) Math.sqrt(m[4] * m[4] + m[1] * m[1]);
        output2[0] = scaleX;
        output2[1] = scaleY;
    }

    public Bitmap getCroppedBitmap(boolean removeAlpha)
    {
        return cropBitmap(removeAlpha, false);
    }

    /**
     * Crops the image with the current mask and image placement. If removeBg is true, the image is
     * drawn without applying the mask.
     */
    public Bitmap cropBitmap(boolean removeAlpha, boolean removeBg)
    {
        if (image == null)
        {
            return null;
        }

        // Alpha removal is honored only for images that have no alpha.
        removeAlpha = removeAlpha && !image.hasAlpha();

        if (originalMode)
        {
            return image;
        }

        if (cropPath == null)
        {
            if (image != null)
            {
                return copyImage(removeAlpha);
            }
            return null;
        }

        if (isAnimating())
        {
            // Ending the animation bakes its pending fit into imageMatrix before it is read.
            animator.end();
        }

        RectF maskRect = new RectF();
        cropPath.computeBounds(maskRect, true);
        imageMatrix.invert(inverseMatrix);

        float[] scale = {1, 1};
        getMatrixScale(imageMatrix, scale);
        float scaleX = scale[0];
        float scaleY = scale[1];

        cropPath.computeBounds(bounds, true);
        // The shape's on-screen size divided by baseScale gives its size before imageMatrix;
        // dividing again by the matrix scale gives image pixels. Example: bounds 100, cropScale 2,
        // baseScale 0.5 gives 400, and a matrix scale of 2 gives 200 pixels.
        float actualMaskRectWidth = bounds.width() * cropScale / baseScale;
        float actualMaskRectHeight = bounds.height() * cropScale / baseScale;

        float halfWidth = actualMaskRectWidth / scaleX;
        float halfHeight = actualMaskRectHeight / scaleY;

        // Offset of the crop center from the view center
        float deltaX = viewRect.centerX() - getWidth() * 0.5f;
        float deltaY = viewRect.centerY() - getHeight() * 0.5f;
        // Undo the base scale
        deltaX = deltaX / baseScale;
        deltaY = deltaY / baseScale;

        // Half size of the image
        float imageCenterX = image.getWidth() / 2;
        float imageCenterY = image.getHeight() / 2;

        // Create the mask rect
        RectF outputMaskRect = new RectF(0, 0, halfWidth, halfHeight);
        outputMaskRect.offset((deltaX / scaleX) - halfWidth * 0.5f,
                (deltaY / scaleY) - halfHeight * 0.5f);
        Rect crop = new Rect();
        outputMaskRect.round(crop);

        // Account for imageMatrix scale
        float resultScale = 1f / scaleX;
        float resultScaleY = 1f / scaleY;

        // 无论如何，都需要将遮罩完全覆盖掉，所以，寻找一个初始的缩放比例，确保缩放后图片能撑满遮罩
        float totalScale = 1.0f;

        RectF mask = new RectF(0, 0, crop.width(), crop.height());
        // Two pixels of margin so edge pixels are covered after rounding.
        mask.inset(-2, -2);

        int tryCount = 0;
        RectF imageBounds = new RectF();
        // 此变换可以将遮罩复原到初始的图片
        do
        {
            // tempMatrix maps image points to output pixels. If the image's bounding box misses
            // the mask, totalScale grows about the image center by the worst edge ratio, for up to
            // 5 passes. Example: box center x 100, box left 20, mask left -2 gives 102/80 = 1.275.
            tempMatrix.reset();
            tempMatrix.setTranslate(-outputMaskRect.left, -outputMaskRect.top);
            tempMatrix.preScale(resultScale, resultScaleY);
            tempMatrix.preConcat(imageMatrix);
            tempMatrix.preScale(totalScale, totalScale);

            // 校验是否需要放大图片
            imageBounds.set(-imageCenterX, -imageCenterY, imageCenterX, imageCenterY);
            tempMatrix.mapRect(imageBounds);
            if (imageBounds.contains(mask))
            {
                // 图片完全覆盖遮罩
                break;
            }

            // 矩形区域的四边约束
            if (mask.left < imageBounds.left)
            {
                // 触发左边界
                float adjustScale = (imageBounds.centerX() - mask.left) / (imageBounds.centerX() - imageBounds.left);
                totalScale = Math.max(totalScale, adjustScale);
            }

            if (mask.top < imageBounds.top)
            {
                // 触发上边界
                float adjustScale = (imageBounds.centerY() - mask.top) / (imageBounds.centerY() - imageBounds.top);
                totalScale = Math.max(totalScale, adjustScale);
            }

            if (mask.right > imageBounds.right)
            {
                // 触发右边界
                float adjustScale = (imageBounds.centerX() - mask.right) / (imageBounds.centerX() - imageBounds.right);
                totalScale = Math.max(totalScale, adjustScale);
            }

            if (mask.bottom > imageBounds.bottom)
            {
                // 触发下边界
                float adjustScale = (imageBounds.centerY() - mask.bottom) / (imageBounds.centerY() - imageBounds.bottom);
                totalScale = Math.max(totalScale, adjustScale);
            }
        }
        while (++tryCount < 5);

        Log.i("ShapeImageCropView", "tryCount=" + tryCount);

        // Rounding can leave an empty size; the user is shown a toast and null is returned.
        if (crop.width() <= 0 || crop.height() <= 0)
        {
            ToastUtil.showToast("图片剪切失败");
            return null;
        }

        // 按照最终的遮罩区域裁剪结果位图
        Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);

        // The image is drawn through tempMatrix without the shape; areas it does not cover stay
        // transparent.
        if (removeBg)
        {
            // 不抠掉周围背景色
            Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            canvas.save();
            canvas.concat(tempMatrix);

            canvas.drawBitmap(this.image, new Rect(0, 0, this.image.getWidth(), this.image.getHeight()),
                    new Rect((int) -imageCenterX, (int) -imageCenterY, (int) imageCenterX, (int) imageCenterY), bitmapPaint);
            canvas.restore();

            return result;
        }

        if (result != null)
        {
            Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            RectF resultRect = new RectF();
            cropPath.computeBounds(resultRect, true);

            // The shape is scaled by the output-to-path width ratio and moved to the origin: a
            // path 100 wide and a 300 px result give a factor of 3. Drawn opaque, it lets SRC_IN
            // below keep image pixels only inside the shape.
            float resultScaleMatrix = result.getWidth() / resultRect.width();
            Path p = new Path();
            Matrix pathScaleMatrix = new Matrix();
            pathScaleMatrix.setScale(resultScaleMatrix, resultScaleMatrix);
            cropPath.transform(pathScaleMatrix, p);
            p.computeBounds(resultRect, true);
            p.offset(-resultRect.left, -resultRect.top);
            canvas.drawPath(p, bitmapPaint);

            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.save();
            canvas.concat(tempMatrix);

            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect((int) -imageCenterX, (int) -imageCenterY, (int) imageCenterX, (int) imageCenterY), bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restore();

            Log.v("ShapeImageCropView", "origin: " + image.getWidth() + ", " + image.getHeight()
                    + "   mask: " + crop.width() + ", " + crop.height() + "   result: " + result.getWidth() + ", " + result.getHeight());

            // 合成到画框
            if (frame != null)
            {
                RectF resultRectf = new RectF();
                cropPath.computeBounds(resultRectf, true);

                Canvas canvasFrame = new Canvas();

                Bitmap frameBitmap = Bitmap.createBitmap((int) (frame.getWidth() * frameScale), (int) (frame.getHeight() * frameScale), Bitmap.Config.ARGB_8888);
                canvasFrame.setBitmap(frameBitmap);

                canvasFrame.drawBitmap(result, new Rect(0, 0, result.getWidth(), result.getHeight()), resultRectf, null);

                Matrix cropMatrix = new Matrix();
                cropMatrix.setScale(frameScale, frameScale);
                canvasFrame.drawBitmap(frame, cropMatrix, null);

                result = frameBitmap;
            }
        }

        return result;
    }

    public RectF getCropRectF()
    {
        RectF pathRectF = new RectF();
        // With a frame, the frame's screen rectangle. Otherwise the path is scaled about the
        // origin, so width and height match the on-screen size, while left and top are the path's
        // own coordinates times cropScale.
        if (frame != null && framePath != null)
        {
            framePath.computeBounds(pathRectF, false);
        }
        else if (cropPath != null)
        {
            Matrix roundPathMatrix = new Matrix();
            roundPathMatrix.setScale(cropScale, cropScale);
            Path newPath = new Path();
            cropPath.transform(roundPathMatrix, newPath);
            newPath.computeBounds(pathRectF, false);
        }

        return pathRectF;
    }

}
