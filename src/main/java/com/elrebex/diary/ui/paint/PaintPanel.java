/*
 * A drawing surface that forwards touch gestures to its own PaintDrawer and reports when a stroke
 * starts and ends to a listener. Brush settings arrive through setPaintMaterialModel or the
 * individual setters, and each one writes into the drawer. Non-tape strokes start on the press,
 * while tapes start only after the finger moves beyond touchSlop. A second finger before a stroke
 * has started suppresses the gesture until the next up or cancel. After a finished record is
 * passed to onDrawingEnd, the drawer's record is cleared on a later message-loop pass, so the
 * panel shows nothing between strokes.
 */
package com.elrebex.diary.ui.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrebex.m_common.util.ColorUtil;
import com.elrebex.m_model.materialModel.PaintMaterialModel;

public class PaintPanel extends View {
    private PaintDrawer drawer;

    // 按下时触摸屏幕的坐标
    private float lastX, lastY;

    // 是否真正开始了绘画过程
    private boolean drawStarted = false;

    // paint面板当前的模式
    private PaintType paintType;

    /**
     * When false, touches are not consumed and the panel is hidden; see setEditable.
     */
    private boolean editable = true;

    // 当前是否有多个触摸点
    private boolean multiTouch = false;

    protected int touchSlop;

    private PaintMaterialModel material;

    // 用于通知正在绘制和完成绘制事件
    private OnDrawingListener drawingListener;

    public PaintPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(PaintType.COLOR);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawingListener(OnDrawingListener drawingListener) {
        this.drawingListener = drawingListener;
    }

    public PaintMaterialModel getPaintMaterialModel() {
        return material;
    }

    public void setPaintMaterialModel(PaintMaterialModel material) {
        // 首次设置可以改变颜色的材料时关闭曲线模式
        if (this.material == null && material.getCanChangeColor()) {
            drawer.setCurveMode(false);
        }
        this.material = material;
        // A color material fills in its color only if none is set, so a color chosen earlier
        // survives a material change. Pattern and tape clear the color, so their images stay
        // untinted until setColor is called.
        if (PaintType.COLOR.value.equals(material.getPaintType())) {
            setMode(PaintType.COLOR);
            if (TextUtils.isEmpty(drawer.getColor())) {
                drawer.setColor(material.getColor());
            }
        } else if (PaintType.PATTERN.value.equals(material.getPaintType())) {
            setMode(PaintType.PATTERN);
            drawer.setColor(null);
        } else if (PaintType.TAPE.value.equals(material.getPaintType())) {
            setMode(PaintType.TAPE);
            drawer.setColor(null);
        }

        // Image urls are replaced only when the material lists some; otherwise the previous list
        // stays.
        if (null != material.getDownloadUrl()) {
            drawer.setImageUrls(material.getDownloadUrl().toArray(new String[material.getDownloadUrl().size()]));
        }

        drawer.setResId(material.getPaintId());
    }

    /**
     * 设置PaintPanel的模式
     */
    public void setMode(PaintType paintType) {
        // The drawer is created on the first call, which the constructor makes, so every other
        // method can rely on it.
        this.paintType = paintType;
        if (drawer == null) {
            drawer = new PaintDrawer(getContext(), paintType);
        }

        drawer.setPaintType(paintType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Extra pointers are refused only before a stroke starts; once drawStarted is set, the
        // first pointer keeps drawing.
        if (event.getPointerCount() > 1 && !drawStarted) {
            multiTouch = true;
            return false;
        }

        // Returning false lets touches pass through to the views below.
        if (!editable) {
            return editable;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                drawStarted = false;
                lastX = event.getX();
                lastY = event.getY();

                // Tapes wait for the slop check in ACTION_MOVE before reporting a start, but the
                // drawer still records the press so the tape begins there.
                if (!multiTouch) {
                    if (paintType != PaintType.TAPE) {
                        drawStarted = true;
                        //开始绘制
                        if (drawingListener != null) {
                            drawingListener.onDrawingStart();
                        }
                    }

                    drawer.onTouchDown(event);

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // An aborted gesture ends like an up, but its stroke is dropped, not kept.
                drawStarted = false;
                if (!multiTouch) {
                    drawer.setDrawingInfo(null);
                    if (drawingListener != null) {
                        drawingListener.onDrawingEnd(null);
                    }
                    invalidate();
                } else {
                    multiTouch = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                drawStarted = false;
                if (!multiTouch) {
                    drawer.onTouchUp(event);

                    if (drawingListener != null) {
                        drawingListener.onDrawingEnd(drawer.getDrawingInfo());
                    }

                    // 防止绘制线条残留在画布上
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the drawer's reference is dropped; the record already handed to
                            // the listener is left unchanged.
                            drawer.setDrawingInfo(null);
                            invalidate();
                        }
                    });
                } else {
                    // Resets the flag so the next single-finger press can draw again.
                    multiTouch = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 如果使用多个触摸点，则不绘制
                if (!multiTouch) {
                    // Only tapes reach this branch, since other types set drawStarted on the
                    // press. The first move farther than touchSlop from the press starts the tape.
                    if (!drawStarted) {
                        // 移动距离超过阈值才开始绘制，忽略小幅度的移动
                        if (distance(lastX, lastY, event.getX(), event.getY()) > touchSlop) {
                            drawStarted = true;
                            if (drawingListener != null) {
                                drawingListener.onDrawingStart();
                            }
                            drawer.onTouchMove(event);
                        }
                    } else {
                        // 如果处于绘制状态，则绘制
                        drawer.onTouchMove(event);
                    }
                    invalidate();
                }
                break;
        }
        // Always true at this point, since a non-editable panel returned earlier.
        return editable;
    }

    public void setPaintWidth(float paintWidth) {
        drawer.setStrokeWidth(paintWidth);
    }

    public float getPaintWidth() {
        return drawer.getStrokeWidth();
    }

    public void setAlpha(int alpha) {
    }

    /**
     * Applies from the next stroke, because a record copies the color when it is created.
     */
    public void setColor(int color) {
        drawer.setColor(ColorUtil.toColorString(color));
    }

    /**
     * Also drops any record in progress.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        drawer.setDrawingInfo(null);
    }

    public boolean isEditable() {
        return editable;
    }

    public PaintType getPaintMode() {
        return paintType;
    }


    public void setImageResUrls(String[] urls) {
        drawer.setImageUrls(urls);
    }

    public void setResId(long resId) {
        drawer.setResId(resId);
    }

    public long getResId() {
        return drawer.getResId();
    }

    public void setCurveMode(boolean useCurve) {
        drawer.setCurveMode(useCurve);
    }

    public boolean isCurveMode() {
        return drawer.isCurveMode();
    }

    public PaintType getPaintType() {
        return paintType;
    }

    /**
     * Euclidean distance between two points, used for the tape start threshold.
     */
    private double distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public boolean getCanChangedColor() {
        // False until a material has been set.
        return material != null && material.getCanChangeColor();
    }

    public String getColor() {
        return drawer.getColor();
    }

    public interface OnDrawingListener {
        void onDrawingStart();

        void onDrawingEnd(PaintDrawer.DrawingInfo drawingInfo);
    }
}
