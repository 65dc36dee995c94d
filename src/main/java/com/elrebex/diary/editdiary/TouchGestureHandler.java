/*
 * Turns touches on the element container into selection, dragging, two-finger scale and rotation,
 * one-finger rotate or zoom from hit part 1, and stretching from hit part 3. onInterceptTouchEvent
 * claims a gesture only when it lands on a selectable element. onTouchEvent then runs
 * dispatchMotionEvent, which drives the GestureState machine and the down and current coordinate
 * arrays indexed by pointer id. It also runs forwardMotionEvent, which passes events to the
 * selected element's own view until a drag begins. Screen points are mapped into each element's
 * unrotated local space through the scroll offset, the view position and the inverted rotate
 * matrix. Transforms begin on the first move, are committed on up or cancel, and resetGesture then
 * clears the per-gesture state.
 */
package com.elrebex.diary.editdiary;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrebex.diary.eidtor.element.ElementBorderView;
import com.elrebex.diary.eidtor.element.ElementContainerView;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.WallpaperElement;

import java.util.Arrays;

/**
 * 接管 ElementContainerView 的触摸事件。
 * 单指：点击=选中/取消选中元素；拖动=移动元素。
 * 双指：张合=缩放元素；旋转=旋转元素。
 * 手指通过触摸元素的边框或者实心区域来让元素产生响应。
 */
public class TouchGestureHandler implements ElementContainerView.TouchEventHandler {
    private BaseEditorPage host;

    /**
     * 当前处于选中状态的元素。null 表示无选中元素。
     */
    protected EditorElement selectedElement;

    /**
     * 当前手势关联的元素。可以与选中元素不同。
     */
    private EditorElement touchedElement;

    /**
     * 手势关联元素的触摸部位代号。-1 表示未命中；0 触发长按，1 进入单指旋转缩放，3 进入拉伸。
     */
    private int hitPart;

    /**
     * 是否忽略本次手势。
     */
    private boolean ignoreTouch;

    /**
     * 本次手势是否已经按下。
     */
    private boolean pressed;

    /**
     * 是否把事件转发给选中元素的视图。
     */
    private boolean forwardEvents;

    /**
     * 触摸到元素后，当前是否开始了拖动。
     */
    private boolean dragStarted;

    /**
     * 坐标变换时使用的逆矩阵。
     */
    private Matrix inverseMatrix = new Matrix();

    /**
     * Scratch buffer for hitTest, overwritten on every call.
     */
    private float[] mappedPoint = new float[2];

    /**
     * 记录手指按下时的位置，用于限定轻拖操作的最短距离。
     */
    private float[] downX, downY;

    /**
     * 记录手指每次移动时的位置，用于结算拖动的相对改变量。
     */
    private float[] currentX, currentY;

    /**
     * 记录单指键进入拉伸状态时的位置，用于重设基线坐标。
     */
    private float[] startPoint = new float[2];

    /**
     * 慢速模式：操作量缩小为 0.2 倍。
     */
    private boolean slowMotion = false;

    /**
     * 单指旋转缩放时元素中心在容器中的坐标。
     */
    private float centerX, centerY;

    /**
     * 当前手势状态。
     */
    private GestureState state = GestureState.IDLE;

    /**
     * 相邻两次点击的时间，用于判断双击。
     */
    private double previousTapTime;
    /**
     * Time of the latest tap on the already selected element; selectElement compares it with
     * previousTapTime to detect a double tap.
     */
    private double lastTapTime;

    /**
     * 跟踪拖动操作。
     */
    private boolean dragging = false;

    /**
     * 跟踪缩放旋转操作。
     */
    private boolean scaling = false;

    /**
     * 跟踪普通拉伸操作。
     */
    private boolean resizing = false;
    /**
     * The system's scaled touch slop in pixels; the first pointer must move at least this far from
     * its down point before a drag begins.
     */
    private final float touchSlop;

    /**
     * 长按检测。
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is posted 800 ms after a down on hit part 0, and is removed on the first
            // drag or when the gesture ends.
            switch (msg.what) {
                case 1:
                    if (touchedElement == null) {
                        break;
                    }
                    isSelectable(touchedElement);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 本组件互斥的操作状态。
     */
    enum GestureState {
        /**
         * 空闲状态，或拖动、双指缩放旋转。
         */
        IDLE,

        /**
         * 单指旋转或缩放状态。
         */
        SINGLE_POINT_ROTATION_OR_ZOOM_FLOW,

        /**
         * 单指拉伸状态。
         */
        STRETCH_FLOW
    }

    /**
     * @param host 事件的宿主
     */
    public TouchGestureHandler(BaseEditorPage host) {
        this.host = host;
        touchSlop = ViewConfiguration.get(this.host.getContext()).getScaledTouchSlop();
    }

    /**
     * @return 本组件负责管理的容器对象
     */
    private ElementContainerView getContainer() {
        // The page's element container is the view whose children are hit-tested.
        return host.getPageData();
    }

    /**
     * Scroll offsets are added to event coordinates so hits line up with elements that have
     * scrolled.
     */
    private int getScrollOffsetY() {
        return host.editorHost.getScrollView().getScrollY();
    }

    private int getScrollOffsetX() {
        return host.editorHost.getScrollView().getScrollX();
    }

    /**
     * Elements of type 8 are never selectable; every other type is.
     */
    protected boolean isSelectable(EditorElement element) {
        return element.getType() != 8;
    }


    /**
     * @return 处在选中状态的元素
     */
    public EditorElement getSelectedElement() {
        return selectedElement;
    }

    /**
     * 设置处在选中状态的元素。
     */
    public void setSelectedElement(EditorElement element) {
        selectedElement = element;
    }

    /**
     * @return 最近操作关联的元素
     */
    public EditorElement getTouchedElement() {
        return touchedElement;
    }

    /**
     * 使一个元素从选中状态恢复到未选中状态。如果元素本来就处于取消选中状态，则操作无效。
     */
    public void clearSelection() {

        // With nothing selected, no host callbacks fire.
        if (selectedElement == null) {

            return;
        }

        selectedElement = null;
        // The host is told about the null selection before the refresh, so the refresh sees the
        // cleared state.
        host.editorHost.onElementUpdated(null);
        refreshSelectionState();
    }

    /**
     * 在用户交互之后，手动调用本方法以强制更新数据和界面。
     */
    public void refreshSelectionState() {
        // With no selection outside editing mode, the host's editing state is reset and the
        // toolbar is shown; the layer buttons are refreshed in every case.
        if (selectedElement == null && !host.isEditing()) {

            host.editorHost.resetEditing();
            host.editorHost.setToolbarVisible(true);
        }
        host.editorHost.updateLayerButtons();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int index = ev.getActionIndex();
        // Tests the pointer that caused this event without preferring the selection, so the
        // topmost visible interactive element decides interception.
        ElementBorderView span = findElementAt(ev.getX(index), ev.getY(index), new float[]{0, 0}, false);

        if (span == null || !span.isSelectable()) {
            // 忽略本次手势
            getContainer().requestDisallowInterceptTouchEvent(false);
            touchedElement = null;
            return false;
        } else {
            // 拦截事件
            getContainer().requestDisallowInterceptTouchEvent(true);
            touchedElement = span.getElement();

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Dispatch runs first, so a move that starts a drag has already set dragStarted and
        // forwardMotionEvent skips it.
        dispatchMotionEvent(e);
        forwardMotionEvent(e);

        // Only the final up or a cancel matches here; ACTION_POINTER_UP has a different action
        // code.
        if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {

            resetGesture();
        }
        return true;
    }

    /**
     * 将触摸事件分解为对元素的单指和双指操作。
     */
    private void dispatchMotionEvent(MotionEvent e) {
        MotionEvent ev = e;
        int maskedAction = ev.getActionMasked();
        // For ACTION_MOVE the action index is 0, so hitX, hitY and hitPointerId belong to the
        // first pointer.
        int hitIndex = ev.getActionIndex();
        int hitPointerId = ev.getPointerId(hitIndex);
        float hitX = ev.getX(hitIndex);
        float hitY = ev.getY(hitIndex);

        int pointerCount = ev.getPointerCount();
        int id0 = ev.getPointerId(0);
        // Only the first two pointers are tracked; id1 is -1 with one finger.
        int id1 = pointerCount > 1 ? ev.getPointerId(1) : -1;

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts clean, even if the previous one never ended with up or
                // cancel.
                resetGesture();

                float[] hitPoint = {0, 0};
                // The first pass prefers the selected element, so it stays the target where it
                // overlaps others; hitPoint receives the local coordinates.
                ElementBorderView span = findElementAt(hitX, hitY, hitPoint, true);

                if (span == null || !span.isSelectable()) {
                    touchedElement = null;
                } else {
                    touchedElement = span.getElement();
                }

                // A provisional hit part, used only by the swap check below.
                if (touchedElement != null) {
                    hitPart = touchedElement.getContainer().hitTest(hitPoint[0], hitPoint
                            [1]);
                }

                // The second pass ignores the selection and returns the topmost element under the
                // finger.
                ElementBorderView selectedBorder = findElementAt(hitX, hitY, new float[]{0, 0}, false);
                EditorElement topElement = null;
                if (selectedBorder != null && selectedBorder.isSelectable()) {
                    topElement = selectedBorder.getElement();
                }

                // If part 0 of the preferred element was hit while another element is topmost, the
                // topmost one takes the gesture; with no touched element hitPart is still -1 from
                // resetGesture, so no swap happens.
                if (topElement != null && topElement != touchedElement && hitPart == 0) {
                    touchedElement = topElement;
                }

                ignoreTouch = false;
                pressed = true;
                dragStarted = false;
                // hitPart is cleared and then computed again against the final touched element.
                hitPart = -1;

                if (!ignoreTouch) {
                    if (touchedElement != null) {
                        hitPart = touchedElement.getContainer().hitTest(hitPoint[0],
                                hitPoint[1]);
                    }

                    switch (hitPart) {
                        case 0:
                            // 单点的长按操作
                            longPressHandler.sendEmptyMessageDelayed(1, 800);
                            break;
                        case 1:
                            // 单点的按住并旋转、缩放操作
                            state = GestureState.SINGLE_POINT_ROTATION_OR_ZOOM_FLOW;

                            touchedElement.onVisibilityChanged(true);

                            // The element's centre is mapped once into container-scroll
                            // coordinates and serves as the fixed second point for scaleAndRotate
                            // during this gesture.
                            float[] cb = {
                                    touchedElement.getContainer().getCenterX(),
                                    touchedElement.getContainer().getCenterY()
                            };
                            mapToContainer(touchedElement.getContainer(), cb);

                            centerX = cb[0];
                            centerY = cb[1];
                            break;
                        case 3:
                            // 单点的拉伸操作
                            state = GestureState.STRETCH_FLOW;
                            // Baseline for the first stretch delta; each move replaces it, so
                            // resize deltas are incremental.
                            startPoint[0] = hitX;
                            startPoint[1] = hitY;
                        default:
                            break;
                    }
                }

                // The down and current coordinates for this pointer id start out equal.
                recordDownPoint(hitX, hitY, hitPointerId);
                // 只有点中已选中的元素且未点中边框时才转发事件
                forwardEvents = false;
                // Events go to the element's own view only for a tap on the already selected
                // element away from part 1, so that view can react to the tap.
                if (!ignoreTouch) {
                    if (touchedElement != null && touchedElement == selectedElement && hitPart
                            != 1) {
                        forwardEvents = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!ignoreTouch) {
                    // A tap without a drag selects on part 0 or on a miss (-1); with no touched
                    // element, selectElement(null) clears the selection.
                    if (!dragStarted) {
                        if (hitPart == 0 || hitPart == -1) {
                            onElementPressed(touchedElement);
                        }
                    } else {
                        if (!pressed) {
                            selectElement(null);
                        }
                    }
                }
            // ACTION_UP falls through here so both endings commit a transform in progress, release
            // the capture and drop a pending long press. A gesture with no touched element clears
            // the selection.
            case MotionEvent.ACTION_CANCEL:
                // A finished drag is committed on the touched element and the host resumed,
                // matching the pause in dragElement; scale and resize commits go to the selected
                // element instead.
                if (dragging) {
                    dragging = false;
                    if (touchedElement != null) {
                        touchedElement.commitTransform();
                    }
                    host.resume();
                } else if (selectedElement != null) {
                    if (scaling) {
                        scaling = false;
                        selectedElement.alignAndCommit();
                        host.refreshElement(selectedElement);
                    } else if (resizing) {
                        resizing = false;
                        selectedElement.commitChanges();
                        host.refreshElement(selectedElement);
                    }
                }
                if (touchedElement != null) {
                    touchedElement.onVisibilityChanged(false);
                    ElementBorderView container = touchedElement.getContainer();
                    container.setCaptured(false);
                } else {
                    clearSelection();
                }
                longPressHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extra fingers only record a start point here; a second finger takes part once a
                // drag is under way.
                recordDownPoint(hitX, hitY, hitPointerId);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Zeroes the lifted pointer's slots in all four arrays.
                clearPointer(hitPointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreTouch) {
                    if (!dragStarted) {
                        // Only the first pointer's distance from its down point decides when a tap
                        // becomes a drag.
                        if (!isWithinTapSlop(hitX, hitY, id0)) {
                            // A synthetic cancel tells the element view to drop the tap it was
                            // receiving; it must be sent before dragStarted is set, or
                            // forwardMotionEvent would drop it.
                            if (forwardEvents) {
                                MotionEvent cancelEvent;
                                cancelEvent = MotionEvent.obtain(ev.getDownTime(), ev
                                        .getEventTime(), MotionEvent.ACTION_CANCEL, hitX, hitY,
                                        ev.getMetaState());
                                forwardMotionEvent(cancelEvent);
                                cancelEvent.recycle();
                                forwardEvents = false;
                            }
                            dragStarted = true;

                            if (touchedElement != null) {
                                longPressHandler.removeMessages(1);
                            }

                            // Current points are reset to the down points, so the first drag delta
                            // spans the whole slop distance, e.g. down at x 10 and the next move
                            // at x 25 gives a delta of 15.
                            recordMovePoint(downX[id0], downY[id0], id0);
                            if (pointerCount == 2) {
                                recordMovePoint(downX[id1], downY[id1], id1);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        switch (state) {
                            case IDLE:
                                if (pressed) {
                                    // Once dragging, any selected element replaces the touched
                                    // one, so a drag moves the selection.
                                    if (selectedElement != null && touchedElement !=
                                            selectedElement) {
                                        touchedElement = selectedElement;
                                    }
                                    if (touchedElement == null) {
                                        break;
                                    }
                                    // Capture is released in the up and cancel branch.
                                    touchedElement.getContainer().setCaptured(true);
                                    if (pointerCount == 1) {
                                        // The delta is measured from the first pointer's previous
                                        // recorded position.
                                        dragElement(hitX, hitY, currentX[id0], currentY[id0]);
                                    } else if (pointerCount == 2) {
                                        touchedElement.onVisibilityChanged(true);
                                        // Both pointers are compared with their previous
                                        // positions, so scale and rotation apply step by step on
                                        // each move.
                                        scaleAndRotate(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY
                                                        (1),
                                                currentX[id0], currentY[id0], currentX[id1],
                                                currentY[id1]);
                                    }
                                }
                                break;
                            case STRETCH_FLOW:
                                // Stretching ignores extra fingers, and the baseline advances on
                                // every one-finger move.
                                if (pointerCount == 1) {
                                    if (pressed) {
                                        resizeElement(startPoint[0], startPoint[1], hitX, hitY);
                                    }
                                    startPoint[0] = hitX;
                                    startPoint[1] = hitY;
                                }
                                break;
                            case SINGLE_POINT_ROTATION_OR_ZOOM_FLOW:
                                if (pointerCount == 1 && pressed) {
                                    touchedElement.onVisibilityChanged(true);
                                    // The centre is both the start and the end of the second
                                    // point, so only the finger's change in distance and angle
                                    // around the centre drives the transform.
                                    scaleAndRotate(hitX, hitY, centerX, centerY, currentX[id0],
                                            currentY[id0], centerX, centerY);
                                }
                                break;
                            default:
                                break;
                        }
                        // Recorded after the transform, so the next move's delta is relative to
                        // this one.
                        recordMovePoint(hitX, hitY, hitPointerId);

                        if (pointerCount == 2) {
                            recordMovePoint(ev.getX(1), ev.getY(1), id1);
                        } else {
                            break;
                        }
                    }
                }
            default:
                break;
        }

    }

    protected void onElementPressed(EditorElement element) {
        selectElement(element);
    }

    public boolean selectElement(EditorElement element) {
        if (!canInteract(element)) {
            // 不可交互的元素不能被选中
            return false;
        }

        // A tap on the element already selected toggles it through the host and may count as a
        // double tap.
        if (element != null && element == getSelectedElement()) {
            host.onElementToggled(element, false);
            // 同一个元素连续触发两次点击时，尝试触发双击操作
            previousTapTime = lastTapTime;
            lastTapTime = System.currentTimeMillis();
            double interval = (lastTapTime - previousTapTime);
            int timeout = ViewConfiguration.getDoubleTapTimeout();
            // Taps count as a double tap when more than 40 ms apart but under the system timeout;
            // taps at 1000 and 1200 ms give 200, which passes with a 300 ms timeout.
            if (interval < timeout && interval > 40) {
                host.attachElement(element);

                // 重置状态以让下一次点击不再触发双击
                previousTapTime = 0;
                lastTapTime = 0;
            }
        } else if (element == null) {
            clearSelection();
        } else {
            // A different element replaces the selection, and the host is told before the UI
            // refresh.
            selectedElement = element;
            host.editorHost.onElementUpdated(element);
            refreshSelectionState();
        }

        // Returns true whenever canInteract allowed the element, even when nothing changed.
        return true;
    }


    /**
     * 将事件转发到子视图层级。注意和{@link #forwardEvents}绑定使用。
     */
    private void forwardMotionEvent(MotionEvent e) {
        // Forwarding stops for the rest of the gesture once a drag starts.
        if (ignoreTouch || !forwardEvents || dragStarted) {
            return;
        }

        if (ignoreTouch || touchedElement == null) {
            return;
        }

        ElementBorderView container = touchedElement.getContainer();
        MotionEvent dupEvent;
        dupEvent = MotionEvent.obtain(e);
        // Shifts the copy into the element view's space by adding the scroll offset and
        // subtracting the view position, then removes the rotation, as hitTest does.
        dupEvent.offsetLocation(getScrollOffsetX() - container.getX(), getScrollOffsetY()
                - container.getY());

        if (!container.getRotateMatrix().isIdentity()) {
            container.getRotateMatrix().invert(inverseMatrix);
            dupEvent.transform(inverseMatrix);
        }
        container.dispatchTouchEvent(dupEvent);
        // Only the copy is recycled; the original event stays with the caller.
        dupEvent.recycle();
    }

    /**
     * 在容器视图下查找命中的子元素。如果触点落在多个子元素内部，返回最顶层的子元素。
     * <p>
     * findSelected 为 true 时先检测当前选中的元素，然后从上到下检测容器中的元素。
     *
     * @param xScreen      触点的横坐标
     * @param yScreen      触点的纵坐标
     * @param spacePoints  输出触点在命中元素视图中的坐标，大小为2
     * @param findSelected 是否先在选中元素范围查找命中对象
     * @return 命中的元素，否则返回null
     */
    private ElementBorderView findElementAt(float xScreen, float yScreen, float[] spacePoints,
                                            boolean findSelected) {
        ElementBorderView target;
        ElementContainerView parent = getContainer();
        final int count = parent.getChildCount();

        ElementBorderView excludant = null;

        if (findSelected) {
            excludant = getSelectedElementView();
            if (excludant != null && excludant.getVisibility() == View.VISIBLE && hitTest
                    (xScreen, yScreen, excludant, spacePoints)) {
                return excludant;
            }
        }

        // Children are scanned from last to first, so elements drawn on top are tested first.
        for (int i = count - 1; i >= 0; i--) {
            target = parent.getElementAt(i);
            if ((findSelected || target != excludant)) {
                if (target.getVisibility() != View.VISIBLE) {
                    continue;
                }

                if (!canInteract(target.getElement())) {
                    continue;
                }

                // Wallpaper elements are skipped, so touches pass through them to what lies
                // behind.
                if (isSpecialElement(target.getElement())) {
                    continue;
                }

                if (hitTest(xScreen, yScreen, target, spacePoints)) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * @return 当前选中元素的视图，不可交互时返回null
     */
    private ElementBorderView getSelectedElementView() {

        if (selectedElement != null) {

            if (!canInteract(selectedElement)) {
                return null;
            } else {
                return selectedElement.getContainer();
            }
        } else {

            return null;
        }
    }

    protected boolean isSpecialElement(EditorElement element) {

        return (element instanceof WallpaperElement);
    }

    private boolean canInteract(EditorElement element) {

        // A null element counts as interactive, so selectElement(null) can clear the selection.
        if (element == null) {

            return true;
        }

        // In editing mode only paint element views can be touched; otherwise the element's own
        // selected-state flag decides.
        if (host.isEditing()) {

            return (element instanceof PaintElementView);
        } else {

            return element.isSelectedState();
        }
    }

    /**
     * 判断一点是否落在容器的实体上。
     *
     * @param screenX      触点的X坐标
     * @param screenY      触点的Y坐标
     * @param container    待测试的容器
     * @param spacePoints  输出命中点在容器内的坐标。大小为2
     * @return 触点坐标落在容器实体上返回true，否则返回false
     */
    public boolean hitTest(float screenX, float screenY, ElementBorderView container, float[]
            spacePoints) {
        // Screen (100, 200) with scroll (0, 50) and the view at (40, 230) gives (60, 20) before
        // the rotation is undone.
        mappedPoint[0] = screenX + getScrollOffsetX() - container.getX();
        mappedPoint[1] = screenY + getScrollOffsetY() - container.getY();
        container.getRotateMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(mappedPoint);
        // The bounds are half-open, so x equal to the width misses.
        if (mappedPoint[0] >= 0 && mappedPoint[0] < container.getWidth() && mappedPoint[1] >= 0
                && mappedPoint[1] < container.getHeight()) {
            // spacePoints is written only on a hit.
            spacePoints[0] = mappedPoint[0];
            spacePoints[1] = mappedPoint[1];
            return true;
        }
        return false;
    }

    /**
     * 将一个点从元素的容器坐标空间映射到内容滚动视图坐标下。
     */
    private void mapToContainer(ElementBorderView container, float[] coords) {
        // Reverses hitTest: rotates first, then adds the view position and removes the scroll
        // offset.
        container.getRotateMatrix().mapPoints(coords);
        coords[0] = coords[0] + container.getX() - getScrollOffsetX();
        coords[1] = coords[1] + container.getY() - getScrollOffsetY();
    }

    /**
     * 检查触点数据是否满足给定的指针索引。如果不满足，扩展数组容量。
     */
    private void ensurePointerCapacity(int id) {
        // The arrays are indexed by pointer id and grown to id + 1 on demand, keeping earlier
        // values; a first pointer with id 2 allocates length 3.
        if (currentX != null && currentX.length > id) {
            return;
        }
        float[] newDownX = new float[id + 1];
        float[] newDownY = new float[id + 1];
        float[] newCurrX = new float[id + 1];
        float[] newCurrY = new float[id + 1];
        if (currentX != null) {
            System.arraycopy(downX, 0, newDownX, 0, currentX.length);
            System.arraycopy(downY, 0, newDownY, 0, currentY.length);
            System.arraycopy(currentX, 0, newCurrX, 0, currentX.length);
            System.arraycopy(currentY, 0, newCurrY, 0, currentY.length);
        }
        downX = newDownX;
        downY = newDownY;
        currentX = newCurrX;
        currentY = newCurrY;
    }

    /**
     * 复位触摸事件状态，释放临时数据，准备接收下次手势。
     */
    private void resetGesture() {
        state = GestureState.IDLE;
        touchedElement = null;
        hitPart = -1;
        dragStarted = false;
        ignoreTouch = false;
        forwardEvents = false;
        pressed = false;

        clearPointerData();
    }

    private void clearPointerData() {

        // All four arrays are allocated together, so checking one covers them all.
        if (downX == null) {

            return;
        }

        Arrays.fill(downX, 0);
        Arrays.fill(downY, 0);
        Arrays.fill(currentX, 0);
        Arrays.fill(currentY, 0);
    }

    /**
     * 存储手指的按下坐标。
     */
    private void recordDownPoint(float x, float y, int id) {
        ensurePointerCapacity(id);
        downX[id] = x;
        downY[id] = y;
        currentX[id] = x;
        currentY[id] = y;
    }

    /**
     * 存储手指移动的当前坐标。
     */
    private void recordMovePoint(float x, float y, int id) {

        ensurePointerCapacity(id);
        currentX[id] = x;
        currentY[id] = y;
    }

    private void dragElement(float currX, float currY, float prevX, float
            prevY) {
        if (touchedElement == null) {
            return;
        }
        // Only translatable elements move; the first delta pauses the host and begins a transform
        // that the up or cancel branch commits.
        if (touchedElement.isTranslatable()) {
            float dx = currX - prevX;
            float dy = currY - prevY;
            // Slow motion shrinks each delta; 10 px becomes 2 px.
            if (slowMotion) {
                dx *= 0.2f;
                dy *= 0.2f;
            }
            if (!dragging) {
                dragging = true;
                host.pause();
                touchedElement.beginTransform();
            }
            touchedElement.translate(dx, dy);
            if (touchedElement.isTranslatable()) {
                host.moveElement(touchedElement, dx, dy);
            }
        }
    }

    /**
     * 使元素沿指定的方向拉伸。
     */
    private void resizeElement(float x1, float y1, float x2, float y2) {
        if (slowMotion) {
            // Slow motion pulls the end point toward the start, cutting the delta to a fifth.
            x2 = (x2 - x1) * 0.2f + x1;
            y2 = (y2 - y1) * 0.2f + y1;
        }
        // Move length truncated to int, negative when moving left; from (0, 0) to (-3, 4) gives
        // -5.
        int wh = (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        if (x1 > x2) {
            wh = -wh;
        }

        float rotation = touchedElement.getContainer().getRotation();
        // Between 90 and 270 degrees of rotation the element's local x axis points the other way,
        // so the sign flips.
        if (Math.abs(rotation) > 90 && Math.abs(rotation) < 270) {

            wh = -wh;
        }
        // Saved once per stretch, so commitChanges on up or cancel can finish it.
        if (!resizing) {
            resizing = true;
            touchedElement.saveTransform();
        }
        touchedElement.onStyleChanged(wh);
        host.refreshElement(selectedElement);
    }

    /**
     * 根据两点从起始位置到当前位置的变化缩放并旋转元素。
     *
     * @param endX1   第一点当前的横坐标
     * @param endY1   第一点当前的纵坐标
     * @param endX2   第二点当前的横坐标
     * @param endY2   第二点当前的纵坐标
     * @param startX1 第一点起始的横坐标
     * @param startY1 第一点起始的纵坐标
     * @param startX2 第二点起始的横坐标
     * @param startY2 第二点起始的纵坐标
     */
    private void scaleAndRotate(float endX1, float endY1, float endX2, float endY2, float
            startX1, float startY1, float startX2, float startY2) {
        if (touchedElement != null && pressed) {

            if (slowMotion) {
                endX1 = (endX1 - startX1) * 0.2f + startX1;
                endX2 = (endX2 - startX2) * 0.2f + startX2;
                endY1 = (endY1 - startY1) * 0.2f + startY1;
                endY2 = (endY2 - startY2) * 0.2f + startY2;
            }

            // Vectors from the second point to the first, at the start and at the end.
            float distX0 = startX1 - startX2;
            float distY0 = startY1 - startY2;

            float distX1 = endX1 - endX2;
            float distY1 = endY1 - endY2;
            float d1 = distX1 * distX1 + distY1 * distY1;
            float newDistance = (float) Math.sqrt(d1);
            float d0 = distX0 * distX0 + distY0 * distY0;
            float oldDistance = (float) Math.sqrt(d0);

            if (touchedElement.isSelectable() || touchedElement.isScalable()) {
                if (!scaling) {
                    scaling = true;
                    touchedElement.captureTransform();
                }
            }

            if (touchedElement.isSelectable()) {
                // Scale is the ratio of distances and is skipped when either distance is 10 px or
                // less, so near-coincident points give no extreme ratio; 100 px growing to 120 px
                // scales by 1.2.
                if (newDistance > 10 && oldDistance > 10) {
                    float scale = (float) Math.sqrt(d1 / d0);
                    touchedElement.scale(scale, scale);
                }
            }
            // Rotation is the asin of the cross product over the product of lengths, the signed
            // angle between the vectors, within ±90 degrees per step; (1, 0) to (0, 1) gives +90.
            // The d0 * d1 > 0 test rules out a zero divisor.
            if (touchedElement.isScalable() && d0 * d1 > 0) {
                float gamma = (float) Math.toDegrees((float) Math.asin((float) (((double) (distY1 * distX0 -
                        distX1 * distY0)) / Math.sqrt(d0 * d1))));
                touchedElement.rotate(gamma);
            }
        }
        // The refresh runs even when no transform was applied.
        host.refreshElement(touchedElement);
    }

    /**
     * 判断触点是否仍在点击容差内。
     */
    private boolean isWithinTapSlop(float x, float y, int pointerId) {
        float dx = x - downX[pointerId];
        float dy = y - downY[pointerId];
        // Squared distances are compared, so no square root is needed.
        return dx * dx + dy * dy < touchSlop * touchSlop;
    }

    /**
     * 手指抬起时重置其坐标。
     */
    private void clearPointer(int id) {
        // Ids never recorded are ignored.
        if (downX == null || downX.length <= id) {
            return;
        }
        downX[id] = downY[id] = currentX[id] = currentY[id] = 0;
    }

    public void setSlowMotion(boolean slowmotion) {
        this.slowMotion = slowmotion;
    }

}
