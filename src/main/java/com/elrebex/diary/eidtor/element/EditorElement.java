package com.elrebex.diary.eidtor.element;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.eidtor.elementmenu.ElementMenu;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.Transform;

import java.util.HashSet;
import java.util.Set;

/**
 * An element on the editor stage. It is not a view itself: its content view sits inside an
 * {@link ElementBorderView} (the container), which the stage lays out, moves, rotates and draws
 * with its border and buttons. Position (getX/getY) is the container's position, including the
 * button margin around the content; the size (getWidth/getHeight) is the content's.
 */
public abstract class EditorElement {
    /**
     * Normal elements share one priority so they can be reordered among themselves; the stage
     * keeps lower priorities (wallpaper photos, the background) beneath them.
     */
    private static final int DEFAULT_PRIORITY = 3;
    /**
     * Rotation within this many degrees of a right angle snaps to it when a gesture ends.
     */
    private static final float ROTATION_SNAP_DEGREES = 5f;

    private final Context context;
    private final int type;
    private final ElementBorderView container;
    private StageController editor;
    private EditorCallback editorCallback;
    private ElementMenu elementMenu;
    private boolean positionChanged;
    private boolean transforming;
    private int tag = -1;
    private int closeButtonId = -1;

    /**
     * Centre of the content in stage coordinates, kept by updateCenter; 0 means not computed yet.
     */
    protected float centerX;
    protected float centerY;
    /**
     * Transform at the start of the current gesture.
     */
    protected Transform mBefore;

    /**
     * @param type kind of element, as the subclasses pass it: 2 text, 16 sticker, 64 photo,
     *             128 paint
     */
    public EditorElement(Context context, int type) {
        this.context = context;
        this.type = type;
        // An element made without a context (the background) has no view on the stage.
        this.container = context != null ? new ElementBorderView(context, this) : null;
    }

    // ---------------------------------------------------------------- views

    public ElementBorderView getContainer() {
        return container;
    }

    /**
     * The content view becomes the container's only child.
     */
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public Context getContext() {
        return context;
    }

    public Context getContext2() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public Resources getResources2() {
        return getResources();
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return DEFAULT_PRIORITY;
    }

    /**
     * Stacking tag given by the stage; -1 until assigned.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    // ---------------------------------------------------------------- editor

    public StageController getEditor() {
        return editor;
    }

    public void bindEditor(StageController editor) {
        this.editor = editor;
        onAttach(editor);
    }

    /**
     * The editor screen the element is being edited in (set when it is opened for editing).
     */
    public void bindEditor(EditorCallback editorCallback) {
        this.editorCallback = editorCallback;
    }

    public void detachEditor() {
        editor = null;
        editorCallback = null;
    }

    protected void onAttach(StageController editor) {
    }

    public ElementMenu getElementMenu() {
        return elementMenu;
    }

    public void setElementMenu(ElementMenu elementMenu) {
        this.elementMenu = elementMenu;
    }

    /**
     * Mode of the stage (0 editing), passed on every change; elements look the same in every
     * mode.
     */
    public void onLayerChanged(int mode) {
    }

    // ---------------------------------------------------------------- controls

    public void setSelectable(boolean selectable) {
        container.setSelectable(selectable);
    }

    public boolean isSelectable() {
        return container != null && container.isSelectable();
    }

    public void setHorizontalTranslatable(boolean translatable) {
        container.setHorizontalTranslatable(translatable);
    }

    public void setVerticalTranslatable(boolean translatable) {
        container.setVerticalTranslatable(translatable);
    }

    public boolean isTranslatable() {
        return container != null && container.isTranslatable();
    }

    public void setRotatable(boolean rotatable) {
        container.setRotatable(rotatable);
    }

    public void setScalable(boolean scalable) {
        container.setScalable(scalable);
    }

    public boolean isScalable() {
        return container != null && container.isScalable();
    }

    public void setStretch(boolean stretch) {
        container.setStretch(stretch);
    }

    public void setTips(String tips) {
        container.setTipsMsg(tips);
    }

    /**
     * The close button (top left) deletes the element from the stage, recorded for undo.
     */
    public void setCloseVisible(boolean visible) {
        if (closeButtonId < 0) {
            if (!visible) {
                return;
            }
            closeButtonId = container.addButton(R.drawable.editpage_edit_icon_close, Gravity.LEFT | Gravity.TOP, new Runnable() {
                @Override
                public void run() {
                    if (editor != null) {
                        editor.deleteElement(EditorElement.this, true);
                    }
                }
            });
        } else if (visible) {
            container.showButton(closeButtonId);
        } else {
            container.hideButton(closeButtonId);
        }
    }

    public void setSelected(boolean selected) {
        if (container != null) {
            container.setSelected(selected);
        }
    }

    /**
     * Whether the element takes part in selection and touch on the stage.
     */
    public boolean isSelectedState() {
        return isSelectable();
    }

    /**
     * Active elements (captured or selected) get room for their buttons.
     */
    public boolean isActive() {
        return container != null && container.isActive();
    }

    public boolean isTransforming() {
        return transforming;
    }

    /**
     * True while a gesture is rotating or scaling the element: the border hides tips and buttons.
     */
    public void onVisibilityChanged(boolean transforming) {
        this.transforming = transforming;
        if (container != null) {
            container.invalidate();
        }
    }

    // ---------------------------------------------------------------- position and size

    public float getX() {
        return container == null ? 0 : container.getX();
    }

    public float getY() {
        return container == null ? 0 : container.getY();
    }

    public void setX(float x) {
        setX2(x);
    }

    public void setY(float y) {
        setY2(y);
    }

    public void setX2(float x) {
        container.setX(x);
        setPositionChanged(true);
    }

    public void setY2(float y) {
        container.setY(y);
        setPositionChanged(true);
    }

    public float getRotation() {
        return container == null ? 0 : container.getRotation();
    }

    /**
     * Content width; subclasses that size their content keep their own.
     */
    public float getWidth() {
        return container == null ? 0 : container.getWidth() - 2 * buttonHalfSize();
    }

    public float getHeight() {
        return container == null ? 0 : container.getHeight() - 2 * buttonHalfSize();
    }

    public float getElementWidth() {
        return getWidth();
    }

    public float getElementHeight() {
        return getHeight();
    }

    private int buttonHalfSize() {
        return getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
    }

    public boolean isPositionChanged() {
        return positionChanged;
    }

    public void setPositionChanged(boolean positionChanged) {
        this.positionChanged = positionChanged;
    }

    /**
     * Moves by the given amounts along the axes the element may move on.
     */
    public void translate(float dx, float dy) {
        if (container.isHorizontalTranslatable()) {
            container.setX(container.getX() + dx);
        }
        if (container.isVerticalTranslatable()) {
            container.setY(container.getY() + dy);
        }
        centerX += container.isHorizontalTranslatable() ? dx : 0;
        centerY += container.isVerticalTranslatable() ? dy : 0;
        setPositionChanged(true);
    }

    /**
     * Turns the element by the given degrees (added to its rotation).
     */
    public void rotate(float degrees) {
        container.setRotation((container.getRotation() + degrees) % 360);
        setPositionChanged(true);
    }

    /**
     * Resizes the content; the element decides how.
     */
    public void onDrag(float width, float height) {
    }

    /**
     * Scales the content by the given factor; false when the element does not scale.
     */
    public boolean scale(float scaleX, float scaleY) {
        return false;
    }

    /**
     * Width change from the stretch button, in pixels.
     */
    public void onStyleChanged(int delta) {
    }

    public void updateCenter() {
        centerX = container.getX() + container.getCenterX();
        centerY = container.getY() + container.getCenterY();
    }

    /**
     * Recomputes the centre once the container has been laid out again.
     */
    public void postUpdateCenter() {
        container.post(new Runnable() {
            @Override
            public void run() {
                updateCenter();
            }
        });
    }

    /**
     * Horizontal and vertical offsets of the container on a stage of the given size.
     */
    public int computeOffsetH(int canvasWidth) {
        return 0;
    }

    public int computeOffsetV(int canvasHeight) {
        return 0;
    }

    /**
     * Places a new element centred across the screen, 50dp below the given scroll position.
     */
    public void placeCentered(int pageTop) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        container.setLeft((ScreenUtil.getScreenWidth() - container.getMeasuredWidth()) / 2);
        container.setTop(pageTop + ScreenUtil.dpToPx(50.0f));
        container.requestLayout();
    }

    /**
     * Places the element's container at the given stage position.
     */
    public void placeAt(int x, int y) {
        setX2(x);
        setY2(y);
    }

    // ---------------------------------------------------------------- transforms and commands

    /**
     * Position, size and rotation; subclasses add alpha and flip.
     */
    public Transform snapshotTransform() {
        Transform transform = new Transform();
        transform.setLeft(getX());
        transform.setTop(getY());
        transform.setWidth(getWidth());
        transform.setHeight(getHeight());
        transform.setRotate(getRotation());
        return transform;
    }

    public Transform copyTransform() {
        return snapshotTransform();
    }

    public void applyTransform(Transform transform) {
        onDrag(transform.getWidth(), transform.getHeight());
        container.setRotation(transform.getRotate());
        setX2(transform.getLeft());
        setY2(transform.getTop());
        container.requestLayout();
    }

    /**
     * The transform saved when the current gesture began.
     */
    public Transform getTransform() {
        return mBefore;
    }

    public void beginTransform() {
        mBefore = snapshotTransform();
    }

    public void captureTransform() {
        mBefore = snapshotTransform();
    }

    public void saveTransform() {
        mBefore = snapshotTransform();
    }

    /**
     * Records the change since the gesture began as one undoable command.
     */
    public void commitTransform() {
        transforming = false;
        postUpdateCenter();
        Transform after = snapshotTransform();
        if (mBefore == null || editor == null || mBefore.equal(after)) {
            return;
        }
        editor.addCommand(new ElementTransformCommand(this, mBefore, after));
    }

    public void commitChanges() {
        commitTransform();
    }

    public void alignAndCommit() {
        alignRotation();
        commitTransform();
    }

    /**
     * Snaps a rotation close to a right angle onto it.
     */
    public void alignRotation() {
        float rotation = container.getRotation();
        float nearest = Math.round(rotation / 90f) * 90f;
        if (Math.abs(rotation - nearest) < ROTATION_SNAP_DEGREES) {
            container.setRotation(nearest % 360);
        }
    }

    public void onEditEnd() {
        transforming = false;
        elementMenu = null;
    }

    // ---------------------------------------------------------------- model

    public abstract BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> usedKeys, int flags);

    /**
     * In-memory snapshot (copies, undo, edit screens): option 1 leaves the element's files as
     * they are.
     */
    public BaseModel buildModel(BitmapTracker bitmapTracker, Set<Integer> usedKeys) {
        return buildModel(bitmapTracker, usedKeys, 1);
    }

    /**
     * The model saved with the stage; editType is 0 publish, 1 draft, 2 auto-save.
     */
    public BaseModel toModel(BitmapTracker bitmapTracker, Set<String> usedKeys, int editType) {
        return buildModel(bitmapTracker, new HashSet<Integer>(), editType);
    }

    public void bindModel(BaseModel baseModel, NamedBitmapStore bitmapStore, StageController stage) {
    }
}
