/*
 * Provides an overlay that lets the user drag a marquee over editor elements and then move the hit
 * elements as a group. Touch handling runs a state machine: a down in the normal state starts a
 * marquee, and the up selects every eligible element whose rotated bounds intersect it. The
 * selected elements are then framed by a dashed box with a close icon at its top-left corner.
 * Drags inside the selection translate the elements and the box together; on release the moves are
 * handed to the listener as one CompositeTransformCommand. exitSelectMode only notifies the
 * listener, and state returns to normal only through reset().
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrebex.diary.R;
import com.elrebex.diary.eidtor.command.CompositeTransformCommand;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.eidtor.element.ElementBorderView;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.WallpaperElement;
import com.elrebex.m_common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 多图层选择悬浮界面
 */
public class MultiSelectView extends View {

    /**
     * onDraw draws nothing in STATE_NORMAL, a filled rectangle in STATE_DRAW_MARQUEE and a dashed
     * frame with the close icon in STATE_MULTI_SELECT.
     */
    private static final int STATE_NORMAL = 0;// 普通状态
    private static final int STATE_DRAW_MARQUEE = 1;//框选状态
    private static final int STATE_MULTI_SELECT = 2;// 多选状态


    private MultiSelectListener listener;// 框选接口监听

    private int state = STATE_NORMAL;// 当前状态
    /**
     * When on, each move delta is scaled to one fifth before it is applied.
     */
    private boolean preciseMode = false;// 精确移动模式

    private Paint paint;

    /**
     * The down position is kept for the drag-threshold test and for the marquee corner.
     */
    private float downX;
    private float downY;
    /**
     * Updated at the end of every touch event, so move deltas are per event, not totals since
     * down.
     */
    private float lastX;
    private float lastY;

    private RectF marqueeRect; // 框选范围
    private RectF selectionRect; // 选中范围
    private DashPathEffect dashEffect;

    private Drawable closeIcon;
    /**
     * Laid out in onDraw and hit-tested in onTouchEvent, so hits use the position of the last
     * frame drawn.
     */
    private Rect closeIconBounds = new Rect();;

    /**
     * Replaced by each completed marquee; reset() leaves it as is.
     */
    private List<EditorElement> selectedItems = new ArrayList<>();

    // 是否在已选范围内点击
    private boolean downInSelection = false;
    // 是否多选移动
    private boolean moved = false;

    public MultiSelectView(Context context) {
        super(context);
        init();
    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPreciseMode(boolean mode) {
        preciseMode = mode;
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setAlpha(150);

        selectionRect = new RectF();
        marqueeRect = new RectF();
        int dashLength = ScreenUtil.dpToPx(3.0F);
        // Dashes 3dp long with 3dp gaps, used for the selection frame.
        dashEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 0);

        // 图标
        closeIcon = getResources().getDrawable(R.drawable.editpage_edit_icon_close);
    }

    public void setMultiSelectListener(MultiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * getAllItems is read when a marquee ends; onCommit receives a group move; onExitSelect fires
     * on a down outside the selection or on an empty marquee; onSelected fires on a tap on the
     * close icon.
     */
    public interface MultiSelectListener {
        List<EditorElement> getAllItems();

        void onCommit(CompositeTransformCommand cmd);

        void onExitSelect();

        void onSelected(List<EditorElement> selecteds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_NORMAL) {
            return;
        } else if (state == STATE_DRAW_MARQUEE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            // setColor also resets the alpha from the colour, so the alpha must be set after it;
            // 77 of 255 is about 30% opacity.
            paint.setColor(Color.parseColor("#787878"));
            paint.setAlpha(77);
            canvas.drawRect(marqueeRect, paint);

        } else if (state == STATE_MULTI_SELECT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ScreenUtil.dpToPx(1.0F));
            paint.setPathEffect(dashEffect);
            paint.setColor(Color.parseColor("#555555"));
            paint.setAlpha(255);
            canvas.drawRect(selectionRect, paint);

            // 绘制关闭按钮
            int w = closeIcon.getIntrinsicWidth();
            int h = closeIcon.getIntrinsicHeight();
            // Centres the icon on the selection's top-left corner, with w / 2 truncated by integer
            // division.
            closeIconBounds.left = (int) (selectionRect.left - w / 2);
            closeIconBounds.top = (int) (selectionRect.top - h / 2);
            closeIconBounds.right = closeIconBounds.left + w;
            closeIconBounds.bottom = closeIconBounds.top + h;
            closeIcon.setBounds(closeIconBounds);
            closeIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;

                // Any down on an idle view starts a marquee, even before the finger moves.
                if (state == STATE_NORMAL) {
                    state = STATE_DRAW_MARQUEE;
                } else if (state == STATE_MULTI_SELECT) {
                    downInSelection = true;

                    // The close icon sticks out past the frame, so a down on it must count as
                    // inside; otherwise it would exit selection.
                    boolean inSelection = (closeIconBounds.contains((int) x, (int) y) ||
                            selectionRect.contains(x, y));

                    if (inSelection) {
                        for (EditorElement element : selectedItems) {
                            // Each selected element is told that a transform begins before any
                            // translate reaches it.
                            element.beginTransform();
                        }
                    } else {
                        // State stays STATE_MULTI_SELECT here; the listener is expected to call
                        // reset().
                        exitSelectMode();
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!moved) {
                    int dragThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Once the finger leaves the touch-slop square, moved stays true until the up
                    // or cancel.
                    if (Math.abs(x - downX) > dragThreshold || Math.abs(y - downY) > dragThreshold) {
                        moved = true;
                    }
                }

                if (!moved) {
                    break;
                }

                downInSelection = false;// 移动了就不是点击操作

                if (state == STATE_DRAW_MARQUEE) {
                    // Normalises the rectangle for any drag direction, e.g. a down at (100, 50)
                    // and a finger at (40, 80) give (40, 50, 100, 80).
                    float left = Math.min(downX, x);
                    float top = Math.min(downY, y);
                    float width = Math.abs(downX - x);
                    float height = Math.abs(downY - y);
                    marqueeRect.set(left, top, left + width, top + height);
                } else if (state == STATE_MULTI_SELECT) {
                    // 多选Item移动
                    float deltaX = x - lastX;
                    float deltaY = y - lastY;

                    if (preciseMode) {// 精确模式需要对 dx 和 dy 缩放处理
                        // For example, a 10px finger step moves the elements 2px.
                        deltaX *= 0.2f;
                        deltaY *= 0.2f;
                    }

                    // Item跟随变化
                    for (EditorElement element : selectedItems) {
                        element.translate(deltaX, deltaY);
                    }

                    // 边框跟随Item移动
                    selectionRect.offset(deltaX, deltaY);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (state == STATE_DRAW_MARQUEE) {
                    // Ending a marquee decides between STATE_MULTI_SELECT and leaving selection.
                    selectItemsInRect();
                } else if (state == STATE_MULTI_SELECT && moved) {
                    // 只有实际发生移动才提交命令
                    commitTransform();
                }
                // Cleared on every up so the next gesture starts under the slop again.
                moved = false;

                boolean closeContains = closeIconBounds.contains((int) x, (int) y);
                // Fires only for a tap, not a drag, that ends on the close icon.
                if (downInSelection && closeContains) {
                    listener.onSelected(selectedItems);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled move is committed as far as it went, so the next gesture starts
                // afresh.
                if (state == STATE_MULTI_SELECT && moved) {
                    commitTransform();
                }
                moved = false;
                break;
            }
        }

        // Done for every action, including down, so the first move's delta is measured from the
        // down point.
        lastX = x;
        lastY = y;

        invalidate();
        // All events are consumed, so views under this overlay get none while it receives touches.
        return true;
    }

    /**
     * 应用多选变换到实际Item
     */
    public void commitTransform() {
        // Returns without notifying the listener when nothing is selected.
        if(selectedItems.size() == 0) {
            return;
        }
        List<ElementTransformCommand> elementTransformCommands = new ArrayList<>();
        for (EditorElement element : selectedItems) {
            // Each command pairs the element with the values from getTransform() and
            // snapshotTransform(), taken after all translations of this drag.
            elementTransformCommands.add(new ElementTransformCommand(element, element.getTransform(), element.snapshotTransform()));

            element.postUpdateCenter();
        }

        // Wrapping all element commands in one composite makes the group move a single command for
        // the listener.
        CompositeTransformCommand compositeTransformCommand = new CompositeTransformCommand(elementTransformCommands);
        listener.onCommit(compositeTransformCommand);
    }

    /**
     * 遍历所有Item，检查是否与框选范围相交
     */
    private void selectItemsInRect() {
        selectedItems.clear();

        List<EditorElement> allItems = listener.getAllItems();
        RectF itemBounds = new RectF();
        Matrix matrix = new Matrix();
        // Starting at the integer extremes lets the first hit replace every edge.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;

        for (EditorElement item : allItems) {
            // Wallpaper elements are never selected by the marquee.
            if(item instanceof WallpaperElement) {
                continue;
            }

            // Only elements reporting isSelectedState and having a container are considered.
            if (item.isSelectedState()) {
                ElementBorderView borderView = item.getContainer();
                if(borderView == null) {
                    continue;
                }

                // 获取Item边界（考虑平移和旋转）
                itemBounds.set(
                        borderView.getX(),
                        borderView.getY(),
                        borderView.getX() + borderView.getWidth(),
                        borderView.getY() + borderView.getHeight()
                );

                // 应用旋转
                if(borderView.getRotation() != 0) {
                    matrix.reset();
                    // mapRect of a rotated rectangle yields its axis-aligned bounding box, which
                    // can be larger than the element, e.g. a 100x100 square at 45 degrees grows to
                    // about 141x141.
                    matrix.setRotate(borderView.getRotation(), itemBounds.centerX(), itemBounds.centerY());
                    matrix.mapRect(itemBounds);
                }

                // 检测框选和Item是否有交集
                if (marqueeRect.intersects(itemBounds.left, itemBounds.top, itemBounds.right, itemBounds.bottom)) {
                    selectedItems.add(item);
                    // The frame is the union of all hit bounds; the casts truncate each edge to an
                    // int.
                    left = (int) Math.min(left, itemBounds.left);
                    top = (int) Math.min(top, itemBounds.top);
                    right = (int) Math.max(right, itemBounds.right);
                    bottom = (int) Math.max(bottom, itemBounds.bottom);
                }
            }
        }

        if (selectedItems.size() > 0) {
            state = STATE_MULTI_SELECT;

            selectionRect.set(left, top, right, bottom);
            invalidate();
        } else {
            // An empty marquee leaves the state at STATE_DRAW_MARQUEE until the listener calls
            // reset().
            exitSelectMode();
        }
    }

    /**
     * 退出多选模式
     */
    public void exitSelectMode() {
        listener.onExitSelect();
    }

    public void reset() {
        state = STATE_NORMAL;
        // Emptying both rectangles makes the next marquee start from nothing.
        marqueeRect.setEmpty();
        selectionRect.setEmpty();
        invalidate();
    }
}
