/*
 * Wraps a single child view of an editor element in a frame that reserves room for round control
 * buttons and an optional tip line, then draws a dashed border, the buttons and the tip over the
 * child and routes taps on those buttons. onMeasure grows the child's size by the button radius
 * and padding on each side and stores the centre as the rotation pivot. onLayout then derives
 * contentRect from the final bounds and places every added button on its edges by gravity.
 * dispatchDraw and hitTest both read contentRect, so they depend on a layout pass having run. A
 * gesture is intercepted only when its ACTION_DOWN lands on a button, after which the buttons'
 * TouchHandlers receive it.
 */
package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ColorUtil;
import com.elrebex.m_common.util.ScreenUtil;

import java.util.ArrayList;

public class ElementBorderView extends ViewGroup{
    private boolean selectable = false;
    private boolean selected = false;
    /**
     * Together with selected this makes the view active (see isActive); both setters ignore
     * changes while selectable is false.
     */
    private boolean captured = false;
    private boolean showBorder = true;
    private boolean horizontalTranslatable = false;
    private boolean verticalTranslatable = false;
    private boolean rotatable = false;
    private boolean scalable = false;

    // 选中元素边框的宽度
    private int selectionBorderWidth;
    // 正在编辑元素边框的宽度
    private int focusBorderWidth;
    /**
     * Frame around the child in this view's own coordinates, rebuilt in onLayout; button bounds,
     * icon positions, the border and the tip position are all derived from it.
     */
    private Rect contentRect = new Rect();
    private Drawable zoomIcon;
    private Drawable rotateIcon;
    private boolean stretchable = false;
    private EditorElement element;

    /**
     * Centre of the child area, computed in onMeasure and also set as the view's pivot, so
     * getRotateMatrix rotates about the same point the view itself rotates around.
     */
    private int centerX;
    private int centerY;
    private ArrayList<ControlButton> buttons = new ArrayList<>();
    /**
     * hitTest code of the last ACTION_DOWN; it decides whether the rest of that gesture is
     * intercepted and handled in onTouchEvent.
     */
    private int touchedButton;
    private Paint borderPaint;
    private Matrix rotateMatrix;

    private int offsetH = 0;

    private int offsetV = 0;

    private int rotationAndScaleButtonGravity = Gravity.TOP | Gravity.RIGHT;
    private int stretchButtonGravity = Gravity.BOTTOM | Gravity.RIGHT;
    // 控制内部图片内容填充的内部边距
    private int padding = 0;
    private String tipsMsg;
    private TextPaint textPaint;
    private Paint rectPaint;
    private Matrix matrix = new Matrix();

    private final float drawingCacheSize;

    public ElementBorderView(Context context, EditorElement element) {
        super(context);
        this.element = element;
        selectionBorderWidth = getResources().getDimensionPixelSize(R.dimen.selection_border_width);
        focusBorderWidth = getResources().getDimensionPixelSize(R.dimen.focus_border_width);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        int dashLineGap = ScreenUtil.dpToPx(3);
        // Equal 3dp dash and gap lengths give the dashed selection border.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dashLineGap, dashLineGap}, 0));
        borderPaint.setColor(Color.parseColor("#555555"));

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        drawingCacheSize = configuration.getScaledMaximumDrawingCacheSize();

        ///////////////////////////////////////////////////////////////////////////
        // 加载边框的资源
        ///////////////////////////////////////////////////////////////////////////
        loadIcons();
    }

    private void loadIcons() {
        Resources resources = getResources();
        rotateIcon = resources.getDrawable(R.drawable.editpage_edit_icon_rotate);
        zoomIcon = resources.getDrawable(R.drawable.editpage_edit_icon_zoom);

    }

    public EditorElement getElement() {
        return element;
    }

    public void setTipsMsg(String tipsMsg) {
        this.tipsMsg = tipsMsg;
        // The tip changes the measured height and where contentRect ends at the bottom, so a new
        // layout is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setOffsetH(int offset) {
        offsetH = offset;
        requestLayout();
    }

    public int getOffsetH() {
        return offsetH;
    }

    public void setOffsetV(int offset) {
        offsetV = offset;
        requestLayout();
    }

    public int getOffsetV() {
        return offsetV;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    /**
     * The returned id is the button's index in the list; buttons are only ever appended, so the id
     * stays valid for hideButton and showButton. The new button's bounds stay empty until the next
     * onLayout.
     */
    public int addButton(int iconId, int gravity, Runnable action) {
        ControlButton button = new ControlButton();

        button.icon = getResources().getDrawable(iconId);
        button.gravity = gravity;
        button.touchHandler = new TouchHandler(action);
        int id = buttons.size();

        buttons.add(button);
        invalidate();
        return id;
    }

    public void hideButton(int id) {
        // Unknown ids are ignored without any error.
        if (id < 0 || id >= buttons.size()) return;
        buttons.get(id).enabled = false;
        invalidate();
    }

    public void showButton(int id) {
        if (id < 0 || id >= buttons.size()) return;
        buttons.get(id).enabled = true;
        invalidate();
    }

    /**
     * 设置转换按钮的位置
     **/
    public void setRotationAndScaleButtonGravity(int gravity) {
        // Only stored; no redraw is requested, so the icon moves on the next draw or hit test.
        rotationAndScaleButtonGravity = gravity;
    }

    public void setPadding(int padding) {
        this.padding = padding;
        requestLayout();
    }

    /**
     * Only the first child is treated as content; any further children are neither measured nor
     * placed by this class.
     */
    private View getUniqueChild() {
        return getChildAt(0);
    }

    /**
     * 获取View尺寸，
     * 因为ElementBorderView包围一个子View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getUniqueChild();
        if (view == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Example: child 100x60 with no paddings, buttonRadius 20, padding 0 gives a centre of
        // (70, 50) and a 140x100 view; a tip 30px high adds 30 - 20 = 10 to the height, while a
        // tip shorter than the radius adds nothing because the radius margin already holds it.
        int buttonRadius = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size); // bounds * 0.5
        // 测量包围View的尺寸
        measureChild(view, widthMeasureSpec, heightMeasureSpec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        // 计算中点位置
        centerX = buttonRadius + padding + (w + view.getPaddingLeft() + view.getPaddingRight()) / 2;
        centerY = buttonRadius + padding + (h + view.getPaddingTop() + view.getPaddingBottom()) / 2;

        // Keeping the pivot on the child's centre makes rotation and scaling of this view turn
        // around the content.
        setPivotX(centerX);
        setPivotY(centerY);

        int measuredWidth = w + buttonRadius * 2 + padding * 2 + view.getPaddingLeft() + view.getPaddingRight();
        int transHeight = 0;
        if (!TextUtils.isEmpty(this.tipsMsg)) {
            transHeight = (int) (getTipsMsgTextHeight() - buttonRadius);
        }
        int measuredHeight = h + buttonRadius * 2 + padding * 2 + view.getPaddingTop() + view.getPaddingBottom() + Math.max(0, transHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 布局View,
     * 将子View, 按钮, 边框线等布局到合适的位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View view = getUniqueChild();
        if (view == null) return;

        int buttonRadius = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        // This checks the element's own active state, not isActive of this view; while it is false
        // the button margin drops to zero, so the child spreads over the area that measuring
        // reserved for buttons.
        if (!element.isActive()) {
            buttonRadius = 0;
        }

        contentRect.left = buttonRadius;
        contentRect.right = right - left - buttonRadius;
        contentRect.top = buttonRadius;
        contentRect.bottom = bottom - top - buttonRadius;
        // The bottom inset is the larger of the radius and the tip height, matching the extra
        // height from onMeasure: with radius 20 and a 30px tip the view is child height + 50 tall
        // and the child area ends 30px above the bottom, leaving exactly the child height.
        if (buttonRadius > (int) getTipsMsgTextHeight()) {
            contentRect.bottom = bottom - top - buttonRadius;
        } else {
            contentRect.bottom = bottom - top - (int) getTipsMsgTextHeight();
        }

        //重新计算元素的位置
        for (ControlButton button : buttons) {
            final int alignH = button.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final int alignV = button.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            final int centerX = getGravityX(alignH);
            final int centerY = getGravityY(alignV);

            // Each button becomes a square of side 2 * buttonRadius centred on a corner, an edge
            // midpoint or the centre of contentRect; with an inactive element it shrinks to an
            // empty rect.
            button.bounds.set(centerX - buttonRadius, centerY - buttonRadius,
                    centerX + buttonRadius, centerY + buttonRadius);
        }

        int contentLeft = contentRect.left + padding;
        int contentTop = contentRect.top + padding;
        int contentRight = contentRect.right - padding;
        int contentBottom = contentRect.bottom - padding;

        // padding insets the child inside the border line, which itself is drawn on contentRect.
        view.layout(contentLeft, contentTop, contentRight, contentBottom);
    }

    /**
     * Half the height of the first added button's bounds, so it is 0 before the first layout or
     * while the element is inactive, and 0 with a log entry when no button exists.
     */
    public int getConfigButtonRadius() {
        if (buttons.isEmpty()) {
            Log.v("@@@","mConfigButtons is empty ! Class : " + getClass());
            return 0;
        }
        Rect rect = buttons.get(0).bounds;
        return (rect.bottom - rect.top) / 2;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first so the border, tip and icons appear on top of the content.
        super.dispatchDraw(canvas);

        if (!selectable || getUniqueChild() == null) return;
        if(!isActive()) return;

        // 编辑状态的元件，才绘制配置按钮
        if (showBorder) {
            canvas.drawRect(contentRect, borderPaint);
        }

        // A captured but unselected view shows only the border.
        if (!selected) {
            return;
        }

        // 如果元素处于变换中，则不绘制提示文字和按钮
        if (getElement().isTransforming()) {
            return;
        }

        if (!TextUtils.isEmpty(tipsMsg)) {
            // The tip is centred under contentRect with its baseline one text height below the
            // content bottom, inside the space reserved by onMeasure and onLayout.
            canvas.drawText(tipsMsg, contentRect.centerX() - (getTipsMsgTextWidth() / 2f), contentRect.bottom + getTipsMsgTextHeight(), getTextPaint());
        }

        int buttonRadius = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        for (ControlButton button : buttons) {
            if (!button.enabled) continue;
            // Bounds come from the last layout, so added buttons follow contentRect only after
            // onLayout has run.
            button.icon.setBounds(button.bounds);
            button.icon.draw(canvas);
        }

        // The built-in rotate and zoom icons are not in the buttons list; their bounds are
        // recomputed from gravity on every draw, always with the full radius.
        if (scalable || rotatable) {
            int rotationAndScaleButtonCenterX = getRotationAndScaleButtonCenterX();
            int rotationAndScaleButtonCenterY = getRotationAndScaleButtonCenterY();

            rotateIcon.setBounds(rotationAndScaleButtonCenterX - buttonRadius,
                    rotationAndScaleButtonCenterY - buttonRadius,
                    rotationAndScaleButtonCenterX + buttonRadius,
                    rotationAndScaleButtonCenterY + buttonRadius);

            rotateIcon.draw(canvas);
        }

        if (stretchable) {
            int stretchButtonCenterX = getStretchButtonCenterX();
            int stretchButtonCenterY = getStretchButtonCenterY();

            zoomIcon.setBounds(stretchButtonCenterX - buttonRadius,
                    stretchButtonCenterY - buttonRadius,
                    stretchButtonCenterX + buttonRadius,
                    stretchButtonCenterY + buttonRadius);

            zoomIcon.draw(canvas);
        }
    }

    private int getRotationAndScaleButtonCenterX() {
        int alignH = (rotationAndScaleButtonGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        return getGravityX(alignH);
    }

    private int getRotationAndScaleButtonCenterY() {
        int alignV = rotationAndScaleButtonGravity & Gravity.VERTICAL_GRAVITY_MASK;
        return getGravityY(alignV);
    }

    private int getStretchButtonCenterX() {
        int alignH = (stretchButtonGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        return getGravityX(alignH);
    }

    private int getStretchButtonCenterY() {
        int alignV = stretchButtonGravity & Gravity.VERTICAL_GRAVITY_MASK;
        return getGravityY(alignV);
    }

    /**
     * Any value other than LEFT or RIGHT, such as CENTER_HORIZONTAL or no horizontal gravity at
     * all, resolves to the centre of contentRect.
     */
    private int getGravityX(int alignH) {
        if (alignH == Gravity.LEFT) {
            return contentRect.left;
        } else if (alignH == Gravity.RIGHT) {
            return contentRect.right;
        } else {
            return contentRect.centerX();
        }
    }

    private int getGravityY(int alignV) {
        if (alignV == Gravity.TOP) {
            return contentRect.top;
        } else if (alignV == Gravity.BOTTOM) {
            return contentRect.bottom;
        } else {
            return contentRect.centerY();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Ignored unless selectable; setting the current value again skips the redraw.
        if (!selectable || this.selected == selected) return;
        this.selected = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setCaptured(boolean captured) {
        if (!selectable || this.captured == captured) return;
        this.captured = captured;
        invalidate();
    }

    public void setHorizontalTranslatable(boolean horizontalTranslatable) {
        this.horizontalTranslatable = horizontalTranslatable;
    }

    public void setVerticalTranslatable(boolean verticalTranslatable) {
        this.verticalTranslatable = verticalTranslatable;
    }

    public void setRotatable(boolean rotatable) {
        if (this.rotatable == rotatable) return;
        this.rotatable = rotatable;
        invalidate();
    }

    public void setScalable(boolean scalable) {
        if (this.scalable == scalable) return;
        this.scalable = scalable;
        invalidate();
    }

    public void setStretch(boolean canStretch) {
        if (stretchable == canStretch) return;
        stretchable = canStretch;
        invalidate();
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable == selectable) return;
        this.selectable = selectable;
        requestLayout();
    }

    public boolean isScalable() {
        return scalable;
    }

    public boolean isHorizontalTranslatable() {
        return horizontalTranslatable;
    }

    public boolean isVerticalTranslatable() {
        return verticalTranslatable;
    }

    public boolean isTranslatable() {
        return isHorizontalTranslatable() || isVerticalTranslatable();
    }


    public boolean isRotatable() {
        return rotatable;
    }

    public boolean isSelectable() {
        return selectable;
    }


    /**
     * Drawing of the border and buttons and hit testing all require this to be true.
     */
    public boolean isActive() {
        return captured || selected;
    }

    /**
     * @return 0: none, 1: rotate and scale, 2: user configured buttons, 3: stretch
     */
    public int hitTest(float x, float y) {
        // Checked in the order rotate/scale, stretch, then added buttons, so where icons overlap
        // the earlier code wins; points on an edge miss because the comparisons are strict. x and
        // y are in this view's local coordinates.
        if (!selectable || !isActive()) return 0;

        int buttonRadius = getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);

        if (scalable || rotatable) {
            int cx = getRotationAndScaleButtonCenterX();
            int cy = getRotationAndScaleButtonCenterY();

            if (x > cx - buttonRadius && x < cx + buttonRadius &&
                y > cy - buttonRadius && y < cy + buttonRadius) {
                return 1;
            }
        }

        if (stretchable) {
            int cx = getStretchButtonCenterX();
            int cy = getStretchButtonCenterY();

            if (x > cx - buttonRadius && x < cx + buttonRadius &&
                y > cy - buttonRadius && y < cy + buttonRadius) {
                return 3;
            }
        }

        for (ControlButton button : buttons) {
            if (!button.enabled) continue;
            if (x > button.bounds.left && x < button.bounds.right &&
                y > button.bounds.top && y < button.bounds.bottom) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // 进行点击事件的拦截
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit is computed only on ACTION_DOWN and kept for the whole gesture; once this
            // returns true the framework sends the rest of the gesture to onTouchEvent instead of
            // the child.
            touchedButton = hitTest(event.getX(), event.getY());
        }

        if (touchedButton != 0) return true;

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果处于没有拦截点击事件的时候, 则不能在子View中处理点击事件
        if (touchedButton == 0) return false;

        // Every button's handler sees the event, disabled ones included, and the first one
        // reporting it as consumed ends the loop; the rotate and stretch icons have no handler
        // here.
        for (ControlButton button : buttons) {
            if (button.touchHandler.handleTouch(button.bounds, event))
                return true;
        }

        return false;
    }

    private float getTipsMsgTextWidth() {
        float tipsMsgTextWidth;
        if (!TextUtils.isEmpty(tipsMsg)) {
            Rect bounds = new Rect();
            getTextPaint().getTextBounds(tipsMsg, 0, tipsMsg.length(), bounds);
            tipsMsgTextWidth = bounds.width() * 1f;
        } else {
            tipsMsgTextWidth = 0;
        }
        return tipsMsgTextWidth;
    }

    /**
     * Height of the tip's tight glyph bounds, measured again on each call; 0 for a null or empty
     * tip, so layout then reserves nothing for it.
     */
    private float getTipsMsgTextHeight() {
        float tipsMsgTextHeight;
        if (!TextUtils.isEmpty(tipsMsg)) {
            Rect bounds = new Rect();
            getTextPaint().getTextBounds(tipsMsg, 0, tipsMsg.length(), bounds);
            tipsMsgTextHeight = bounds.height() * 1f;
        } else {
            tipsMsgTextHeight = 0;
        }
        return tipsMsgTextHeight;
    }

    /**
     * Created lazily on the first measure or draw that needs the tip, with 12sp text.
     */
    private TextPaint getTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(ScreenUtil.spToPx(12));
            textPaint.setColor(ColorUtil.parseColor("#3fb59d"));
        }
        return textPaint;
    }

    private Paint getRectPaint() {
        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setStrokeWidth(1);
            rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            rectPaint.setColor(Color.GRAY);
        }
        return rectPaint;
    }

    /**
     * Returns one reused Matrix that each call resets, so a caller still holding an earlier result
     * sees it overwritten; it rotates by the view's current rotation about centerX/centerY.
     */
    public Matrix getRotateMatrix() {
        if (rotateMatrix == null) {
            rotateMatrix = new Matrix();
        } else {
            rotateMatrix.reset();
        }

        final float rotation = getRotation();
        rotateMatrix.setRotate(rotation, getCenterX(), getCenterY());
        return rotateMatrix;
    }

    /**
     * Tracks one gesture for one button: the pressed flag is set when the down or any move lies
     * outside the given bounds and stays set until the next down, so the action runs on ACTION_UP
     * only if the whole gesture stayed inside. Example: a down at (5,5) in bounds (0,0,40,40)
     * leaves the flag clear, a move to (50,5) sets it, and the following up runs nothing.
     */
    static class TouchHandler {
        Runnable action;
        boolean pressed;

        TouchHandler(Runnable action) {
            this.action = action;
        }

        /**
         * @return consumed
         */
        boolean handleTouch(Rect bound, MotionEvent event) {
            int action = event.getActionMasked();
            float x = event.getX();
            float y = event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (x < bound.left || x > bound.right ||
                        y < bound.top || y > bound.bottom) {
                        pressed = true;
                    } else {
                        pressed = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!pressed && (x < bound.left || x > bound.right ||
                                    y < bound.top || y > bound.bottom)) {
                        pressed = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!pressed && this.action != null) {
                        this.action.run();
                    }
                    break;

                default:
                    break;
            }

            return !pressed;
        }
    }

    /**
     * 一个元件，可以具有多个配置按钮；
     * 配置按钮在元件被选中的时候显示；
     */
    class ControlButton {
        /**
         * 按钮图标
         */
        Drawable icon;
        /**
         * 按钮在元件边界上的位置，Gravity值
         */
        int gravity;
        /**
         * 按钮激活，只有激活状态的按钮才会显示，可以响应点击事件
         */
        boolean enabled = true;
        /**
         * 按钮响应点击的区域，矩形
         */
        Rect bounds = new Rect();
        /**
         * Created in addButton around the action passed there; onTouchEvent feeds it each event of
         * an intercepted gesture.
         */
        TouchHandler touchHandler;
    }
}
