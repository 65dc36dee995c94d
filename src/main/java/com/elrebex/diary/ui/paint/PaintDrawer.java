/*
 * Turns touch events into a single in-progress stroke record and renders that record onto a
 * canvas. onTouchDown creates a DrawingInfo that captures the current width, color, image list and
 * curve flag. onTouchMove appends or moves points in that record, and onTouchUp may discard a tape
 * that is too short. draw chooses by the record's paint type and the drawer's curve flag: a solid
 * line or smoothed curve, image tiles along a segment or at sampled points, or a tiled tape.
 * setDrawingInfo shows a stored record instead, adopts its curve flag and tint, and asks the
 * attached view to redraw.
 */
package com.elrebex.diary.ui.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.diary.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理所有绘制画笔时的触摸事件和绘制事件，将绘制结果对外暴露
 */
public class PaintDrawer {
    // 距离阈值，胶带长度小于该数值时视为无效
    protected int touchSlop;

    // 上下文
    protected Context context;

    // 绘图类型
    protected PaintType paintType;

    // 笔触开始位置
    protected float startX, startY;

    // 笔触当前位置
    protected float currentX, currentY;

    // 线条画笔宽度
    protected float strokeWidth;

    // 贴图画笔对应的资源索引
    private long resId;

    // 贴图画笔对应的图片路径索引
    private String[] imageUrls;

    // 实色画笔对应的颜色
    private String color = null;

    /**
     * Applied to the canvas before every draw; it clears no flags and adds anti-aliasing, bitmap
     * filtering and dither to each paint drawn on that canvas.
     */
    private PaintFlagsDrawFilter drawFilter;

    // 位图缓存
    private BitmapCache bitmapCache;

    // 用于绘制图片
    private Paint fillPaint;

    // 用于绘制线段
    private Paint strokePaint;

    // 胶带画笔
    private Paint tapePaint;

    // 是否使用曲线
    private boolean curveMode = true;

    // 是否正在绘制
    private boolean drawing = false;

    // 当前正在绘制的数据
    private DrawingInfo drawingInfo;

    /**
     * Set by PaintView; when null, setDrawingInfo only swaps the record and leaves redrawing to
     * the caller.
     */
    private PaintView view;

    /**
     * Width starts at the screen default size; touchSlop is the platform's scaled slop in pixels,
     * and onTouchUp uses it to drop short tapes.
     */
    public PaintDrawer(Context context, PaintType paintType) {
        this.context = context;
        this.paintType = paintType;
        this.strokeWidth = ScreenDimens.sizeDefault;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);

        // 胶带画笔
        tapePaint = new Paint(fillPaint);
        // tapePaint copies the fill settings and takes a fixed color, used only when a tape has no
        // image that can be loaded.
        tapePaint.setColor(Color.parseColor("#66cccccc"));

        // 线条画笔
        strokePaint = new Paint();
        // Round joins and caps let drawPoint and zero-length strokes show as a dot of the stroke
        // width.
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // 获取位图缓存引用
        bitmapCache = BitmapCache.getInstance();
    }

    public void setView(PaintView view) {
        this.view = view;
    }

    private void invalidateView() {
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * 设置绘制模式
     */
    public void setPaintType(PaintType paintType) {
        this.paintType = paintType;
    }

    /**
     * 设置画笔宽度
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    /**
     * 获取画笔宽度
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 获取材料画笔资源id
     */
    public long getResId() {
        return resId;
    }

    /**
     * 设置材料画笔资源id
     */
    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    /**
     * 设置图片资源路径
     */
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Stores the press as both the start and the current position, then begins a new record that
     * replaces whatever record was set before.
     */
    public void onTouchDown(MotionEvent event) {
        drawing = false;
        startX = currentX = event.getX();
        startY = currentY = event.getY();

        if (!drawing) {
            startNewDrawing();
        }
    }

    public void onTouchMove(MotionEvent event) {
        // Events are ignored until onTouchDown has started a record, and again after onTouchUp
        // clears the drawing flag.
        if (!drawing || drawingInfo == null) {
            return;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        // Curve mode (except tape) collects a polyline; straight mode and tape keep exactly two
        // points, the start and the latest position.
        if (curveMode && paintType != PaintType.TAPE) {
            if (paintType == PaintType.PATTERN) {
                // Pattern points are added only when they are far enough from the last one for
                // neighbouring tiles to touch, so a slow drag does not stack images.
                if (isFarEnoughForPattern(eventX, eventY)) {
                    PointF point = new PointF(eventX, eventY);
                    drawingInfo.points.add(point);
                }
            } else {
                PointF point = null;
                // Other curve strokes skip a point equal to the last one, so repeated events at
                // the same spot add nothing.
                if (drawingInfo.points.size() == 0) {
                    point = new PointF(eventX, eventY);
                } else {
                    PointF previous = drawingInfo.points.get(drawingInfo.points.size() - 1);
                    if (eventX != previous.x || eventY != previous.y) {
                        point = new PointF(eventX, eventY);
                    }
                }

                if (point != null) {
                    drawingInfo.points.add(point);
                }
            }
        } else {
            // A curve-mode tape starts with only its press point, so the first move appends the
            // end point; every later move overwrites that end point in place.
            if (drawingInfo.points.size() == 1) {
                PointF point = new PointF(eventX, eventY);
                drawingInfo.points.add(point);
            } else {
                // 只取两个点用来绘制线段
                PointF p = drawingInfo.points.get(drawingInfo.points.size() - 1);
                p.x = eventX;
                p.y = eventY;
            }
        }
        currentX = eventX;
        currentY = eventY;
    }

    public void onTouchUp(MotionEvent event) {
        // Only tapes are validated. A release at the press spot, or closer than touchSlop, clears
        // the record so getDrawingInfo returns null. Example: touchSlop 8 and a drag from (0,0) to
        // (5,5), length about 7.07, is dropped.
        currentX = event.getX();
        currentY = event.getY();

        if (paintType == PaintType.TAPE) {
            if (startX == currentX && startY == currentY) {
                drawingInfo = null;
                return;
            }
            if (GeometryUtils.distance(startX, startY, currentX, currentY) < touchSlop) {
                drawingInfo = null;
            }
        }
        drawing = false;
    }

    private void startNewDrawing() {
        // Copies the drawer settings into a new record, so setter calls made later do not change a
        // stroke that has already started.
        drawing = true;

        drawingInfo = new DrawingInfo();

        // 添加起始线段的起始点和结束点
        drawingInfo.points = new ArrayList<>();
        PointF point = new PointF(startX, startY);
        drawingInfo.points.add(point);

        // Curve-mode pattern and tape records start with one point. Pattern spacing counts from
        // it, and a tape gains its end point on the first move.
        if (!curveMode || paintType == PaintType.COLOR) {
            // 直线模式或纯颜色画笔从两个相同的点开始
            drawingInfo.points.add(new PointF(startX, startY));
        }

        drawingInfo.width = getStrokeWidth();
        drawingInfo.resId = resId;
        drawingInfo.curveMode = curveMode;
        drawingInfo.color = color;

        // Only the image-based types carry imageUrls into the record.
        if (paintType == PaintType.COLOR) {
            drawingInfo.paintType = PaintType.COLOR;
        } else if (paintType == PaintType.PATTERN) {
            drawingInfo.paintType = PaintType.PATTERN;
            drawingInfo.imageUrls = imageUrls;
        } else if (paintType == PaintType.TAPE) {
            drawingInfo.imageUrls = imageUrls;
            drawingInfo.paintType = PaintType.TAPE;
        }

        // Pattern images are recolored only when a color is set; SRC_IN keeps each image's alpha
        // and fills it with that color.
        if (drawingInfo.paintType == PaintType.PATTERN && !TextUtils.isEmpty(drawingInfo.color)) {
            int c = Color.parseColor(drawingInfo.color);
            fillPaint.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
        } else {
            fillPaint.setColorFilter(null);
        }
    }

    /**
     * 绘制画笔内容
     */
    public void draw(Canvas canvas) {
        // With no record set nothing is drawn, which is how PaintPanel blanks itself between
        // strokes.
        if (drawingInfo == null) {
            return;
        }

        canvas.setDrawFilter(drawFilter);

        DrawingInfo di = drawingInfo;
        if (di.paintType == PaintType.COLOR) {
            // The drawer's own curve flag picks the renderer, not the record's flag;
            // setDrawingInfo copies the record's flag in, so stored strokes render as recorded.
            if (isCurveMode()) {
                drawCurveStroke(canvas, di);
            } else {
                drawLineStroke(canvas, di);
            }
        } else if (di.paintType == PaintType.PATTERN) {
            if (isCurveMode()) {
                drawPatternPoints(canvas, di);
            } else {
                drawPatternPath(canvas, di);
            }
        } else if (di.paintType == PaintType.TAPE) {
            drawTape(canvas, di);
        }
    }

    /**
     * Tiles images along the segment from the first point to the second. The canvas is rotated
     * about the start so the segment runs along the x axis, and images are laid edge to edge,
     * cycling through imageUrls.
     */
    private void drawPatternPath(Canvas canvas, DrawingInfo di) {
        if (di.points == null || di.points.size() == 0 || di.width <= 0) {
            return;
        }
        // A single point gets a copy, making a zero-length segment that still draws one tile
        // centred on it.
        if (di.points.size() == 1) {
            di.points.add(new PointF(di.points.get(0).x, di.points.get(0).y));
        }

        float x1 = di.points.get(0).x;
        float y1 = di.points.get(0).y;
        float x2 = di.points.get(1).x;
        float y2 = di.points.get(1).y;
        int index = 0;
        float dd = 0;
        String[] uris = di.imageUrls;
        double dist = GeometryUtils.distance(x1, y1, x2, y2);
        double angle = GeometryUtils.angleBetween(x1, y1, x2, y2);

        if (Float.isNaN(x1) || Float.isNaN(y1) || Float.isNaN(x2) || Float.isNaN(y2) || Double.isNaN(dist) || Double.isNaN(angle)) {
            return;
        }

        canvas.save();

        canvas.rotate((float) angle, x1, y1);

        // The first tile is centred on the start point, and each later tile begins at the previous
        // right edge. The loop stops at the first image that cannot be loaded.
        while (true) {
            String uri = uris[index % uris.length];
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap == null) {
                break;
            }

            // 按图片高度与150的比例缩放显示宽度
            float ratio = bitmap.getHeight() / 150.0f;
            // The displayed size is the bitmap size times di.width / 150. Example: a 300x150 image
            // with width 30 becomes 60x30.
            float width = (float) bitmap.getWidth() / bitmap.getHeight() * di.width * ratio;
            float height = bitmap.getHeight() * width / bitmap.getWidth();
            float l, t, r, b;
            if (index == 0) {
                l = x1 - width / 2;
                r = l + width;
            } else {
                l = dd;
                r = l + width;
            }
            dd = r;
            t = y1 - height / 2;
            b = y1 + height / 2;
            // Drawing stops once a tile's centre would pass the end point. Example: width 40 and
            // dist 100 draws centres at x1, x1+40 and x1+80, but not x1+120.
            if (r - x1 - width / 2 > dist) {
                break;
            }
            canvas.drawBitmap(bitmap, null, new RectF(l, t, r, b), fillPaint);
            index++;
        }

        canvas.restore();
    }

    private void drawPatternPoints(Canvas canvas, DrawingInfo di) {
        // Draws one image centred on each recorded point. Image i mod imageUrls.length is used,
        // matching the widths isFarEnoughForPattern spaced them by. An image that cannot be loaded
        // leaves a gap.
        List<PointF> points = di.points;
        String[] uris = di.imageUrls;

        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            if (uris == null || uris.length <= 0) {
                break;
            }
            String uri = uris[i % uris.length];
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap == null) {
                continue;
            }

            // 按图片高度与150的比例缩放显示宽度
            float ratio = bitmap.getHeight() / 150.0f;
            float width = (float) bitmap.getWidth() / bitmap.getHeight() * di.width * ratio;
            float height = bitmap.getHeight() * width / bitmap.getWidth();

            float w = width / 2;
            float h = height / 2;
            float x = pointF.x;
            float y = pointF.y;
            canvas.drawBitmap(bitmap, null, new RectF(x - w, y - h, x + w, y + h), fillPaint);
        }
    }

    // 绘制直线
    private void drawLineStroke(Canvas canvas, DrawingInfo di) {
        // Uses only the first two points. If this record has no color, strokePaint keeps the color
        // from the previous record.
        if (!TextUtils.isEmpty(di.color)) {
            strokePaint.setColor(Color.parseColor(di.color));
        }
        strokePaint.setStrokeWidth(di.width);
        if (null == di.points || di.points.size() == 0) {
            return;
        }

        if (di.points.size() == 1) {
            canvas.drawPoint(di.points.get(0).x, di.points.get(0).y, strokePaint);
            return;
        }

        float x1 = di.points.get(0).x;
        float y1 = di.points.get(0).y;
        float x2 = di.points.get(1).x;
        float y2 = di.points.get(1).y;

        // Equal points are how a straight-mode record starts, so a tap shows as a dot.
        if (x1 == x2 && y1 == y2) {
            canvas.drawPoint(di.points.get(0).x, di.points.get(0).y, strokePaint);
            return;
        }

        canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }

    // 绘制曲线
    private void drawCurveStroke(Canvas canvas, DrawingInfo di) {
        // Smooths the points with quadratic segments: each recorded point is a control point, and
        // each segment ends at the midpoint to the next point. Example: (0,0),(10,0),(10,10) gives
        // moveTo (0,0), quadTo (5,0), then quadTo via (10,0) to (10,5).
        if (!TextUtils.isEmpty(di.color)) {
            strokePaint.setColor(Color.parseColor(di.color));
        }
        strokePaint.setStrokeWidth(di.width);
        if (null == di.points || di.points.size() == 0) {
            return;
        }
        PointF begPtf = di.points.get(0);
        if (di.points.size() == 1) {
            canvas.drawPoint(begPtf.x, begPtf.y, strokePaint);
            return;
        }

        PointF endPtf = di.points.get(di.points.size() - 1);
        // A curve COLOR record starts as two equal points, so a tap draws a dot.
        if (di.points.size() == 2 && begPtf.equals(endPtf)) {
            canvas.drawPoint(begPtf.x, begPtf.y, strokePaint);
            return;
        }

        Path path = new Path();
        for (int i = 0; i < di.points.size(); i++) {
            PointF pointF = di.points.get(i);
            float x = pointF.x;
            float y = pointF.y;
            if (i == 0) {
                path.moveTo(x, y);
                continue;
            }
            PointF pre = di.points.get(i - 1);
            float preX = pre.x;
            float preY = pre.y;
            float x2 = (x + preX) / 2;
            float y2 = (y + preY) / 2;
            path.quadTo(preX, preY, x2, y2);
        }
        canvas.drawPath(path, strokePaint);
    }

    private void drawTape(Canvas canvas, DrawingInfo di) {
        // Repeats the first image along the segment from the first point to the second, starting
        // at the first point. The last copy is cropped so the tape ends exactly at the second
        // point.
        if (di.points.size() <= 1) {
            return;
        }
        float x1 = di.points.get(0).x;
        float y1 = di.points.get(0).y;
        float x2 = di.points.get(1).x;
        float y2 = di.points.get(1).y;
        if (x1 == x2 && y1 == y2) {
            return;
        }
        double dist = GeometryUtils.distance(x1, y1, x2, y2);
        double angle = GeometryUtils.angleBetween(x1, y1, x2, y2);

        if (Float.isNaN(x1) || Float.isNaN(y1) || Float.isNaN(x2) || Float.isNaN(y2) || Double.isNaN(dist) || Double.isNaN(angle)) {
            return;
        }
        Bitmap bitmap = null;
        if (di.imageUrls != null && di.imageUrls.length >= 1) {
            bitmap = loadBitmap(di.imageUrls[0]);
        }

        // Without an image, the tape is a line of the record width in tapePaint's color.
        if (bitmap == null) {
            tapePaint.setStrokeWidth(di.width);
            canvas.drawLine(x1, y1, x2, y2, tapePaint);
        } else {
            // 按图片高度与150的比例缩放显示大小
            float ratio = bitmap.getHeight() / 150.0f;
            float height = di.width * ratio;
            // Height is di.width times the image height over 150, and width follows the aspect
            // ratio. Example: a 300x150 image with width 30 gives 60x30 copies.
            float width = (float) bitmap.getWidth() / bitmap.getHeight() * height;

            canvas.save();

            canvas.rotate((float) angle, x1, y1);
            int index = 0;
            float past = 0;
            boolean lastDraw = false;
            // The loop ends only when a copy reaches the end point, which the crop branch detects.
            while (!lastDraw) {

                float l, t, r, b;
                if (index == 0) {
                    l = x1;
                    r = l + width;
                } else {
                    l = past;
                    r = l + width;
                }

                Rect sRec = null;
                t = y1 - height / 2;
                b = y1 + height / 2;
                // 最后一段只绘制图片的一部分
                if (l < x1 + dist && r >= x1 + dist) {
                    r = (float) (x1 + dist);
                    // The source rectangle keeps the same fraction of the image width as remains
                    // of the tile. Example: width 40 and dist 100 gives copies at 0–40, 40–80,
                    // then 80–100 showing the left half of the image.
                    sRec = new Rect(0, 0, (int) (bitmap.getWidth() * ((r - l) / width)), bitmap.getHeight());
                    lastDraw = true;
                }

                canvas.drawBitmap(bitmap, sRec, new RectF(l, t, r, b), fillPaint);

                index++;
                past = r;
            }

            canvas.restore();
        }
    }

    // determine whether (x, y) is far enough from last pointF
    private boolean isFarEnoughForPattern(float x, float y) {
        // Accepts the point when its distance from the last point is at least the mean of the next
        // and previous tile widths, so the tiles touch without overlapping. Example: widths 40 and
        // 60 need 50 pixels. An image that cannot be loaded counts as width 0.
        List<PointF> points = drawingInfo.points;
        if (points == null) {
            return false;
        }

        float currWidth = 0, lastWidth = 0;

        Bitmap bitmap = loadBitmap(drawingInfo.imageUrls[points.size() % drawingInfo.imageUrls.length]);
        if (bitmap != null) {
            currWidth = (float) bitmap.getWidth() / bitmap.getHeight() * drawingInfo.width;
            // 按图片高度与150的比例缩放显示宽度
            currWidth = currWidth * (bitmap.getHeight() / 150.0f);
        }
        if (points.size() > 0) {
            bitmap = loadBitmap(drawingInfo.imageUrls[(points.size() - 1) % drawingInfo.imageUrls.length]);
            if (bitmap != null) {
                lastWidth = (float) bitmap.getWidth() / bitmap.getHeight() * drawingInfo.width;
                // 按图片高度与150的比例缩放显示宽度
                lastWidth = lastWidth * (bitmap.getHeight() / 150.0f);
            }
        }

        if (points.size() > 0) {
            PointF pointF = points.get(points.size() - 1);
            float last_x = pointF.x;
            float last_y = pointF.y;

            double distance = GeometryUtils.distance(last_x, last_y, x, y);
            if (distance >= (currWidth + lastWidth) / 2) {
                return true;
            }
        }

        return false;
    }

    public boolean isCurveMode() {
        return curveMode;
    }

    public void setCurveMode(boolean curveMode) {
        this.curveMode = curveMode;
    }

    // 以同步的方式加载指定位置的图片
    private synchronized Bitmap loadBitmap(String uri) {
        // A null or empty uri returns null without consulting the cache; otherwise the result
        // comes from the shared BitmapCache.
        if (TextUtils.isEmpty(uri)) {
            return null;
        } else {
            return bitmapCache.getBitmap(uri);
        }
    }

    /**
     * 获取当前绘制数据
     */
    public DrawingInfo getDrawingInfo() {
        return drawingInfo;
    }

    /**
     * 设置绘制数据
     */
    public void setDrawingInfo(DrawingInfo drawingInfo) {
        // Adopts the record's curve flag and rebuilds the pattern color filter to match. A null
        // record keeps the previous flag and filter but still requests a redraw.
        this.drawingInfo = drawingInfo;
        if (this.drawingInfo != null) {
            this.curveMode = this.drawingInfo.curveMode;
            if (this.drawingInfo.paintType == PaintType.PATTERN && !TextUtils.isEmpty(this.drawingInfo.color)) {
                int c = Color.parseColor(this.drawingInfo.color);
                fillPaint.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
            } else {
                fillPaint.setColorFilter(null);
            }
        }
        invalidateView();
    }

    // 绘制的点或者线段的信息
    public static class DrawingInfo {
        /**
         * The first two points form the segment for line, tape and straight-mode pattern records.
         * The point list is mutable and is edited in place while drawing and scaling.
         */
        public float width;
        public PaintType paintType;
        public long resId;
        public List<PointF> points;
        public String[] imageUrls; // 用于PATTERN和TAPE
        public boolean curveMode;
        public String color = null;

        /**
         * 浅拷贝，points和imageUrls与原对象共享同一引用
         */
        public DrawingInfo copy() {
            // Because points are shared, scaling a copy through PaintView also moves the
            // original's points.
            DrawingInfo dd = new DrawingInfo();
            dd.width = width;
            dd.color = color;
            dd.paintType = paintType;
            dd.resId = resId;
            dd.points = points;
            dd.imageUrls = imageUrls;
            dd.curveMode = curveMode;
            return dd;
        }
    }
}
