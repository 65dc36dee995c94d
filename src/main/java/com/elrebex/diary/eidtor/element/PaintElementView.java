/*
 * An editor element that shows one paint stroke (colour, pattern image or tape) inside a
 * PaintView, sized to the stroke's bounds rather than to a fixed box. loadDrawingInfo first makes
 * sure any pattern bitmaps are in BitmapCache, downloading missing ones if needed. It then calls
 * applyDrawingInfo, which measures the stroke with calculateBounds, sizes the view through onDrag,
 * shifts the points so the bounds' top-left is the origin, and places the element at that corner
 * minus half a button size. buildModel reverses that shift to save absolute points, and bindModel
 * restores from saved data with the restoring flag set. Scale gestures record the drawing size in
 * captureTransform and commit it with the transform as a ScaleCommand in alignAndCommit.
 */
package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.eidtor.command.ScaleCommand;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.PatternDownloader;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.ui.paint.PaintDrawer;
import com.elrebex.diary.ui.paint.PaintType;
import com.elrebex.diary.ui.paint.PaintView;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.PaintData;
import com.elrebex.m_model.serializeModel.Transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class PaintElementView extends EditorElement
{
    //宽高,不同于父类,因为画笔本身的大小和样式会影响
    private float viewWidth;
    private float viewHeight;
    private PaintView paintView;
    /**
     * Copy of the last applied drawing whose points are relative to the stroke bounds' top-left;
     * it stays null until applyDrawingInfo runs, and buildModel then returns an empty PaintData.
     */
    private PaintDrawer.DrawingInfo drawingInfo;
    private BitmapCache bitmapCache;

    /**
     * Element position set by applyDrawingInfo: the bounds' top-left minus half a button size,
     * truncated to int.
     */
    private int offsetX, offsetY;
    /**
     * Set by bindModel and never cleared here; while true, a straight pattern keeps its saved end
     * point and applyDrawingInfo marks the position as unchanged.
     */
    private boolean restoring = false;
    /**
     * Drawing size captured at the start of a gesture, used as the "before" scale of the
     * ScaleCommand.
     */
    private float drawingScale = 1f;

    public PaintElementView(Context context)
    {
        super(context, 128);

        paintView = new PaintView(context);
        paintView.setOnEditListener(this);
        setContentView(paintView);
        paintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // setup control
        setCloseVisible(true);
        setSelectable(true);
        setHorizontalTranslatable(true);
        setVerticalTranslatable(true);
        setRotatable(true);
        setScalable(true);
        getContainer().setRotationAndScaleButtonGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // Bottom-left button that duplicates this stroke.
        getContainer().addButton(R.drawable.editpage_edit_icon_copy, Gravity.LEFT | Gravity.BOTTOM, new Runnable()
        {
            @Override
            public void run()
            {
                copyElement();
            }
        });

        bitmapCache = BitmapCache.getInstance();

        setPositionChanged(true);
    }

    /**
     * Serialises this stroke and binds the result into a new element, so the copy goes through the
     * same restore path as a loaded page; it is offset 25dp right and down and then selected.
     */
    private void copyElement()
    {
        if(getEditor() != null)
        {
            PaintData data = (PaintData) buildModel(null, null);
            // buildModel returns null when every point is NaN, so nothing is copied in that case.
            if(data == null)
            {
                return;
            }

            PaintElementView view = new PaintElementView(getContext());
            view.bindModel(data, null, getEditor());
            getEditor().addElement(view);

            view.setX(getX() + ScreenUtil.dpToPx(25.0f));
            view.setY(getY() + ScreenUtil.dpToPx(25.0f));
            getEditor().setSelected(view);
        }
    }

    /**
     * Fills bounds in the same coordinate space as the points. It may append a point to
     * info.points and, for straight patterns, move the end point, so it mutates the caller's info.
     * An early return on NaN leaves bounds as given (empty for a new RectF).
     */
    private void calculateBounds(PaintDrawer.DrawingInfo info, RectF bounds, Path path)
    {
        if(info.paintType == PaintType.PATTERN)
        {
            if(info.curveMode)
            {
                float maxHeight = 0;
                for (int i = 0; i < info.imageUrls.length; ++i)
                {
                    Bitmap bitmap = bitmapCache.getBitmap(info.imageUrls[i]);
                    if(bitmap == null)
                    {
                        continue;
                    }

                    //取对应bitmap的高度最大值
                    maxHeight = Math.max(maxHeight, bitmap.getHeight());
                }

                // Pattern images are scaled so that a 150px-tall bitmap matches the stroke width.
                // For example, width 20 with the tallest cached bitmap 300px gives 40, so each
                // side grows by 20. With no cached bitmap, maxHeight stays 0 and no padding is
                // added.
                float pointCircleSize = info.width * (maxHeight / 150);
                path.computeBounds(bounds, false);
                //添加两边的光环bounds宽度
                bounds.left -= pointCircleSize / 2;
                bounds.top -= pointCircleSize / 2;
                bounds.right += pointCircleSize / 2;
                bounds.bottom += pointCircleSize / 2;
            }
            else
            {
                // A single tap is turned into a zero-length line so that a start and an end point
                // always exist.
                if(info.points.size() == 1)
                {
                    info.points.add(new PointF(info.points.get(0).x, info.points.get(0).y));
                }
                float lastStartX = info.points.get(0).x;
                float lastStartY = info.points.get(0).y;
                float lastEndX = info.points.get(1).x;
                float lastEndY = info.points.get(1).y;

                double lastLength = GeometryUtils.distance(lastStartX, lastStartY, lastEndX, lastEndY);
                double lastAngle = GeometryUtils.angleBetween(lastStartX, lastStartY, lastEndX, lastEndY);

                if(Float.isNaN(lastStartX) ||
                        Float.isNaN(lastStartY) ||
                        Float.isNaN(lastEndX) ||
                        Float.isNaN(lastEndY) ||
                        Double.isNaN(lastLength) ||
                        Double.isNaN(lastAngle))
                {
                    return;
                }

                //图片绘制时的中心坐标
                float[] pts = new float[2];
                //已经绘制到哪个x位置
                float drawPosX = 0;
                //总计最大高度
                float bitmapTotalMaxHeight = 0;
                // Tiles the images cyclically along an unrotated horizontal line starting at the
                // start point. The loop ends only when a bitmap is missing from the cache or when
                // a tile's centre passes the line length.
                for (int i = 0; ; ++i)
                {
                    int index = i % info.imageUrls.length;
                    Bitmap bitmap = bitmapCache.getBitmap(info.imageUrls[index]);
                    if(bitmap == null)
                    {
                        break;
                    }

                    float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                    // For example, width 20 and a 100x300 bitmap: ratio 1/3, so bitmapWidth =
                    // (20/3)*(300/150) ≈ 13.33 and bitmapHeight = 13.33*300/100 = 40.
                    float bitmapWidth = (info.width * ratio) * (bitmap.getHeight() / 150.0f);
                    float bitmapHeight = bitmapWidth * bitmap.getHeight() / bitmap.getWidth();

                    float drawPointX = 0;
                    if(i == 0)
                    {
                        drawPosX = lastStartX - bitmapWidth / 2.0f;
                        drawPointX = drawPosX;

                        //第一个图片左边界即为最小的left
                        bounds.left = drawPosX;
                    }
                    else
                    {
                        drawPointX = drawPosX;
                    }
                    // After this step drawPosX is the tile's right edge, so subtracting lastStartX
                    // and half the width gives the tile's centre. For example, with 10px tiles and
                    // length 25, the centres fall at 0, 10, 20, then 30 > 25, which stops the loop
                    // with bounds.right = 25.
                    drawPosX += bitmapWidth;
                    //已经绘制超过线长度
                    if(drawPosX - lastStartX - bitmapWidth / 2.0f > lastLength)
                    {
                        break;
                    }
                    bitmapTotalMaxHeight = Math.max(bitmapTotalMaxHeight, bitmapHeight);
                    bounds.right = drawPosX;

                    // Remembers the centre of the last accepted tile (plus 1); this becomes the
                    // new end point below.
                    pts[0] = drawPointX + bitmapWidth / 2.0f + 1;
                }
                //补偿,左右长度加1,防止绘制长度溢出
                bounds.left -= 1;
                bounds.right += 1;

                pts[1] = lastStartY;

                bounds.top = lastStartY - bitmapTotalMaxHeight / 2.0f;
                bounds.bottom = lastStartY + bitmapTotalMaxHeight / 2.0f;

                //需要根据角度进行偏移
                Matrix matrix = new Matrix();
                //根据当前角度进行修改
                matrix.setRotate((float) lastAngle, lastStartX, lastStartY);
                // Rotates the horizontal box about the start point by the line's angle; mapRect
                // yields the axis-aligned box enclosing the rotated one.
                matrix.mapRect(bounds);
                // The end point snaps to the last whole tile, rotated back onto the line. This is
                // skipped when restoring so that saved points are not altered.
                if(!restoring)
                {
                    matrix.mapPoints(pts);
                    info.points.get(1).x = pts[0];
                    info.points.get(1).y = pts[1];
                }
            }
        }
        else if(info.paintType == PaintType.TAPE)
        {
            if(info.points.size() == 1)
            {
                info.points.add(new PointF(info.points.get(0).x, info.points.get(0).y));
            }

            float lastStartX = info.points.get(0).x;
            float lastStartY = info.points.get(0).y;
            float lastEndX = info.points.get(1).x;
            float lastEndY = info.points.get(1).y;

            double lastLength = GeometryUtils.distance(lastStartX, lastStartY, lastEndX, lastEndY);
            double lastAngle = GeometryUtils.angleBetween(lastStartX, lastStartY, lastEndX, lastEndY);

            if(Float.isNaN(lastStartX) ||
                    Float.isNaN(lastStartY) ||
                    Float.isNaN(lastEndX) ||
                    Float.isNaN(lastEndY) ||
                    Double.isNaN(lastLength) ||
                    Double.isNaN(lastAngle))
            {
                return;
            }

            // Tape is a band info.width thick running from the start point along the line's
            // length, rotated afterwards like the pattern case.
            bounds.left = lastStartX;
            bounds.top = lastStartY - info.width / 2.0f;
            bounds.right = (float) (lastStartX + lastLength);

            bounds.bottom = lastStartY + info.width / 2.0f;

            {
                Matrix matrix = new Matrix();
                //根据当前角度进行修改
                matrix.setRotate((float) lastAngle, lastStartX, lastStartY);
                matrix.mapRect(bounds);
            }
        }
        else
        {
            // Colour strokes pad the path bounds by half the stroke width on every side so the
            // stroke's thickness is not clipped.
            path.computeBounds(bounds, false);
            //添加两边的光环bounds宽度
            bounds.left -= info.width / 2;
            bounds.top -= info.width / 2;
            bounds.right += info.width / 2;
            bounds.bottom += info.width / 2;
        }
    }

    /**
     * Does nothing for null or empty points. A lone point gets a zero-length lineTo so the path is
     * not empty when its bounds are computed.
     */
    private void applyDrawingInfo(PaintDrawer.DrawingInfo info)
    {
        if(info == null || info.points == null || info.points.isEmpty())
        {
            return;
        }

        Path path = new Path();
        for(int i = 0; i < info.points.size(); ++i)
        {
            PointF pointF = info.points.get(i);
            if(i == 0)
            {
                path.moveTo(pointF.x, pointF.y);
                if(info.points.size() == 1)
                {
                    path.lineTo(pointF.x, pointF.y);
                }
            }
            else
            {
                path.lineTo(pointF.x, pointF.y);
            }
        }

        //计算长宽,坐标
        RectF bounds = new RectF();
        calculateBounds(info, bounds, path);

        // onDrag here sets the absolute size from the bounds, not a drag delta.
        onDrag(bounds.width(), bounds.height());

        // Points become local to the PaintView, whose top-left is the bounds' top-left.
        List<PointF> newPointList = new ArrayList<>();
        for(PointF pointF : info.points)
        {
            PointF newPointF = new PointF();
            newPointF.x = pointF.x - bounds.left;
            newPointF.y = pointF.y - bounds.top;
            newPointList.add(newPointF);
        }

        // The copy keeps the local points apart from info, whose points stay absolute.
        PaintDrawer.DrawingInfo drawingInfo = info.copy();
        drawingInfo.points = newPointList;
        paintView.setDrawingInfo(drawingInfo);

        int buttonSize = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        // The content sits half a button size inside the element, so the element starts that far
        // up and left of the bounds; buildModel adds the same amount back.
        offsetX = (int) (bounds.left - buttonSize);
        offsetY = (int) (bounds.top - buttonSize);
        setX((float) offsetX);
        setY((float) offsetY);

        this.drawingInfo = drawingInfo;

        // A stroke restored from a model is not counted as moved, even when this runs later from a
        // download callback.
        if(restoring)
        {
            setPositionChanged(false);
        }
    }

    //加载绘制图案
    public void loadDrawingInfo(PaintDrawer.DrawingInfo info)
    {
        if(info == null)
        {
            return;
        }

        //颜色笔刷直接绘制
        if(info.paintType == PaintType.COLOR)
        {
            applyDrawingInfo(info);
        }
        //图片笔刷需要先获取到图片
        else
        {
            //找到还未下载的图片
            List<String> downloadImageUrls = new ArrayList<>();
            // Image brushes need their bitmaps cached because calculateBounds reads their sizes.
            // Missing ones are downloaded together, and the stroke is applied only in onComplete;
            // on error only a toast is shown and the element stays unsized.
            for (String imageUrl : info.imageUrls)
            {
                Bitmap bitmap = bitmapCache.getBitmap(imageUrl);
                if (bitmap == null)
                {
                    downloadImageUrls.add(imageUrl);
                }
            }

            if (downloadImageUrls.size() > 0)
            {
                PatternDownloader.getInstance().downloadAll(downloadImageUrls, new DownloadCallback.SimpleDownloadCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();
                        // Runs asynchronously after the download, so it can come after bindModel
                        // has already rotated the element and cleared the position flag.
                        applyDrawingInfo(info);
                    }

                    @Override
                    public void onError(String error)
                    {
                        super.onError(error);
                        ToastUtil.showToast(error);
                    }
                });
            }
            else
            {
                applyDrawingInfo(info);
            }
        }
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    /**
     * Treats dx and dy as the new width and height, keeps the exact floats for getWidth/getHeight,
     * and rounds up to whole pixels for the layout.
     */
    @Override
    public void onDrag(float dx, float dy)
    {
        viewWidth = dx;
        viewHeight = dy;

        ViewGroup.LayoutParams params = paintView.getLayoutParams();
        if(params == null) {
            params = new ViewGroup.LayoutParams((int)Math.ceil(viewWidth), (int)Math.ceil(viewHeight));
        }
        else
        {
            params.width = (int)Math.ceil(viewWidth);
            params.height = (int)Math.ceil(viewHeight);
        }
        paintView.setLayoutParams(params);
    }

    /**
     * Returns the unrounded stroke size last set by onDrag, not a measured layout size.
     */
    @Override
    public float getWidth()
    {
        return viewWidth;
    }

    @Override
    public float getHeight()
    {
        return viewHeight;
    }

    /**
     * The drawing size must be read before the base transform snapshot so that both describe the
     * same moment.
     */
    @Override
    public void captureTransform()
    {
        drawingScale = paintView.getDrawingInfoSize();

        super.captureTransform();
    }

    /**
     * Pairs the gesture's start scale with the current drawing size so an undo can restore both
     * the transform and the stroke scale.
     */
    @Override
    public void alignAndCommit()
    {
        alignRotation();

        Transform end = snapshotTransform();
        float endScale = paintView.getDrawingInfoSize();
        ScaleCommand cmd = new ScaleCommand(this, mBefore, end, drawingScale, endScale);
        getEditor().addCommand(cmd);
    }

    /**
     * Turns an absolute target into a factor relative to the current size; for example, current 2
     * and target 3 pass 1.5.
     */
    public void setPaintScale(float targetScale)
    {
        final float delta = targetScale / paintView.getDrawingInfoSize();
        paintView.setPaintScale(delta);
    }

    /**
     * Only pX is used, for both width and height, so the aspect ratio is kept and pY is ignored. A
     * centre of 0 on either axis is treated as not yet computed.
     */
    @Override
    public boolean scale(float pX, float pY)
    {
        if(centerX == 0 || centerY == 0)
        {
            updateCenter();
        }
        // 宽高按同一比例缩放
        float currentWidth = viewWidth * pX;
        float currentHeight = viewHeight * pX;

        int buttonSize = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);

        ElementBorderView borderView = getContainer();
        onDrag(currentWidth, currentHeight);
        ViewGroup.LayoutParams containerLayoutParams = paintView.getLayoutParams();

        // Places the border so its centre stays at (centerX, centerY): half the new content size
        // plus the half-button margin on each side.
        borderView.setX(this.centerX - (containerLayoutParams.width / 2f + buttonSize));
        borderView.setY(this.centerY - (containerLayoutParams.height / 2f + buttonSize));

        // The stroke itself is scaled by the same factor so it fills the resized view.
        paintView.setPaintScale(pX);

        // 重新对齐视图
        borderView.requestLayout();

        //更新中心点
        setPositionChanged(true);

        return true;
    }

    /**
     * Converts the local points back to absolute ones by adding the element position plus the
     * half-button margin, the inverse of applyDrawingInfo. Rotation is saved separately, not
     * applied to the points.
     */
    @Override
    public BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> outPageIndexSet, int pageIndex)
    {
        PaintData paintData = new PaintData();
        if(drawingInfo == null || drawingInfo.points.size() <= 0)
        {
            return paintData;
        }

        paintData.setType(drawingInfo.paintType.value);
        if(!TextUtils.isEmpty(drawingInfo.color))
        {
            paintData.setColor(drawingInfo.color);
        }
        if(drawingInfo.imageUrls != null)
        {
            paintData.setImages(Arrays.asList(drawingInfo.imageUrls));
        }

        List<PointF> pointList = new ArrayList<>();
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        for(PointF pointF : drawingInfo.points)
        {
            // NaN points are dropped, so the saved list can be shorter than the drawing's.
            if(Float.isNaN(pointF.x) || Float.isNaN(pointF.y))
            {
                continue;
            }

            //点应该是相对于View左上角的坐标保存,所以需要加上offset
            PointF newPointF = new PointF();
            newPointF.x = pointF.x + (getX() + buttonSize);
            newPointF.y = pointF.y + (getY() + buttonSize);

            pointList.add(newPointF);
        }

        // Unlike the no-drawing case above, a drawing whose points are all invalid yields null.
        if(pointList.size() == 0)
        {
            return null;
        }

        paintData.setPoints(pointList);
        paintData.setResId(drawingInfo.resId);
        paintData.setSize(drawingInfo.width);
        paintData.setRotate(getRotation());
        paintData.setIsCurve(drawingInfo.curveMode ? 1 : 0);

        return paintData;
    }

    /**
     * Scales the saved points and width by the page scale before loading. The points are scaled in
     * place, so the model's own list changes.
     */
    @Override
    public void bindModel(BaseModel model, NamedBitmapStore bitmapStore, StageController pageController)
    {
        // Must be set before loadDrawingInfo so calculateBounds keeps the saved end point of a
        // straight pattern.
        restoring = true;
        if(model instanceof PaintData)
        {
            float scale = pageController.getScale();

            PaintData paintData = (PaintData)model;
            PaintDrawer.DrawingInfo drawingInfo = new PaintDrawer.DrawingInfo();
            drawingInfo.paintType = PaintType.getMode(paintData.getType());
            drawingInfo.color = paintData.getColor();
            drawingInfo.points = paintData.getPoints();
            for(PointF pointF : drawingInfo.points)
            {
                pointF.x *= scale;
                pointF.y *= scale;
            }

            drawingInfo.resId = paintData.getResId();
            drawingInfo.width = paintData.getSize() * scale;

            if(paintData.getImages() != null)
            {
                drawingInfo.imageUrls = paintData.getImages().toArray(new String[paintData.getImages().size()]);
            }
            drawingInfo.curveMode = (paintData.getIsCurve() == 1);

            //线型需要color是null
            if(paintData.getType().equals(PaintType.TAPE.value))
            {
                // Tape brushes are drawn without a colour, so any saved colour is discarded.
                drawingInfo.color = null;
            }

            loadDrawingInfo(drawingInfo);

            // Rotation is applied after loading; for image brushes that still need downloading,
            // this happens before the stroke is sized.
            rotate(paintData.getRotate());
        }
        // A freshly restored element starts unmoved, whether or not a model was bound.
        setPositionChanged(false);
    }

    /**
     * Reports the container's selectable setting as this element's selected state.
     */
    @Override
    public boolean isSelectedState()
    {
        return getContainer().isSelectable();
    }
}
