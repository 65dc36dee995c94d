/*
 * Base for an editor page that owns a StageController canvas, routes touch gestures from the
 * host's scroll view to it, and relays selection and element changes back to the EditorCallback
 * host. init must run before the other methods, since it creates the touch handler and the canvas
 * that they use. bindContainer must run before the canvas reports a size change. The canvas
 * reports back through StageListener callbacks such as onSelectionChanged, which update the touch
 * handler and then the host. Hooks for models, results and lifecycle do nothing here or return
 * false until a subclass overrides them.
 */
package com.elrebex.diary.editdiary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.callback.EditorCallback2;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.ElementContainerView;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.eidtor.elementmenu.ElementMenu;
import com.elrebex.diary.eidtor.elementmenu.PaintEditMenu;
import com.elrebex.diary.eidtor.elementmenu.StickyColorMenu;
import com.elrebex.diary.eidtor.elementmenu.StickyMenu;
import com.elrebex.diary.eidtor.elementmenu.TextEditMenu;
import com.elrebex.diary.manager.StageController;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.serializeModel.StageModel;

public abstract class BaseEditorPage implements StageController.StageListener, EditorCallback2 {

    /**
     * Supplies the context, the scroll view and the edit mode, and receives selection, move and
     * update events.
     */
    protected EditorCallback editorHost;
    private Context context;
    /**
     * Created in init and null before it.
     */
    protected StageController pageRenderer;
    private TouchGestureHandler touchHandler;
    /**
     * Set by bindContainer; onCanvasSizeChanged resizes it, so it must be bound before the canvas
     * changes size.
     */
    private ViewGroup pageContainer;

    public BaseEditorPage(EditorCallback editorHost) {
        this.editorHost = editorHost;
        // The context is taken once from the host's activity, at construction.
        context = editorHost.getActivity();
    }

    public final void init(int type) {
        touchHandler = new TouchGestureHandler(this);
        // The scroll view passes its touch events to this handler, which reports back to this
        // page.
        editorHost.getScrollView().setTouchEventHandler(touchHandler);
        createRenderer(type);
    }

    /**
     * The canvas is as wide as the screen and as tall as one page for the given ratio type, as
     * ScreenDimens.getPageHeight computes it.
     */
    private void createRenderer(int type) {
        //初始化画布区
        pageRenderer = new StageController(context, ScreenDimens.getScreenWidth(), ScreenDimens.getPageHeight(type));
        pageRenderer.setMode(0);
        pageRenderer.setListener(this);
    }

    public void attachRenderer(ViewGroup container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The container is sized to exactly the canvas before the canvas view is added to it.
        params.width = pageRenderer.getCanvasWidth();
        params.height = pageRenderer.getCanvasHeight();
        container.setLayoutParams(params);
        container.addView(pageRenderer.getCanvasView());
    }

    public void bindContainer(ViewGroup container) {
        pageContainer = container;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The extra 10 dp leaves room below the canvas for a divider that falls on its bottom
        // edge, since each divider reaches 10 dp past its page boundary.
        params.height = pageRenderer.getCanvasHeight() + ScreenUtil.dpToPx(10);
        container.setLayoutParams(params);
        addSplitLines(container);
    }

    private void addSplitLines(ViewGroup parent) {
        // Ten dividers are added whatever the canvas height. Each is 20 dp tall and centred on a
        // page boundary, with divider i at top pageHeight × (i + 1) − 10 dp; for example, with
        // 1920 px pages and 3 px per dp, the first starts at 1890 px.
        for (int i = 0; i < 10; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.print_split_line_layout, null);
            TextView tvIndexSplit = (TextView) view.findViewById(R.id.tv_split);
            String txt = context.getString(R.string.divider_line_tips);
            // The divider_line_tips format string is filled with the 1-based page number.
            tvIndexSplit.setText(String.format(txt, i + 1));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(20));
            layoutParams.topMargin = ScreenDimens.getPageWidth() * (i + 1) - ScreenUtil.dpToPx(10);
            parent.addView(view, layoutParams);
            view.setTop(layoutParams.topMargin);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public StageController getPageRenderer() {
        return pageRenderer;
    }

    /**
     * A null element is ignored. Otherwise the element is placed in the centre of the area visible
     * at the current scroll offset and then handed to the canvas.
     */
    @Override
    public void addElement(EditorElement element) {
        if (element == null) {
            return;
        }

        //计算元素需要添加到的坐标
        element.placeCentered(editorHost.getScrollView().getScrollY());

        pageRenderer.addElement(element);
    }

    public void updateElement(EditorElement element, int x, int y) {
        if (element == null) {
            return;
        }

        // Like addElement, but the element keeps the position the caller gives.
        element.placeAt(x, y);

        // Both placement paths end in the same canvas addElement call; only the position rule
        // differs.
        pageRenderer.addElement(element);
    }

    @Override
    public void onElementSelected(EditorElement element) {
        pageRenderer.setSelected(element);
    }

    @Override
    public void onElementChanged(EditorElement element) {
        if (element == null) {
            return;
        }

        // The canvas redraws the element first, and then the element's menu, if it has one, gets
        // onRelease.
        pageRenderer.refreshElement(element);

        ElementMenu menu = element.getElementMenu();
        if (menu != null) {
            menu.onRelease();
        }
    }

    @Override
    public EditorElement getSelectedElement() {
        return pageRenderer.getSelected();
    }

    public ElementContainerView getPageData() {
        return pageRenderer.getCanvasView();
    }

    @Override
    public void onSelectionChanged(EditorElement element) {
        // The touch handler learns the new target before the host is told, and the onElementAdded2
        // hook runs last.
        touchHandler.setSelectedElement(element);
        editorHost.onElementSelectionChanged(element);
        onElementAdded2(element);
    }

    @Override
    public void onElementAdded(EditorElement element) {

    }

    @Override
    public void onElementRemoved(EditorElement element) {

    }

    @Override
    public void onCanvasSizeChanged(int width, int height) {
        // Keeps the container 10 dp taller than the canvas, the same margin bindContainer uses.
        ViewGroup.LayoutParams params = pageContainer.getLayoutParams();
        params.height = height + ScreenUtil.dpToPx(10);
        pageContainer.setLayoutParams(params);
    }

    public void attachElement(EditorElement element) {
        element.bindEditor(editorHost);
    }

    public final void selectElement(EditorElement element) {
        pageRenderer.setSelected(element);
    }

    /**
     * Types are tested in order, so an element matching more than one type gets the first match. A
     * PhotoElement gets StickyMenu, and any type not listed gets null.
     */
    public ElementMenu createElementMenu(EditorElement element) {
        if (element instanceof StickyElement) {
            return new StickyColorMenu(editorHost);
        } else if (element instanceof TextElement) {
            return new TextEditMenu(editorHost);
        } else if (element instanceof PhotoElement) {
            return new StickyMenu(editorHost);
        } else if (element instanceof PaintElementView) {
            return new PaintEditMenu(editorHost);
        }

        return null;
    }

    public abstract void bindView(View view);

    public void onModelPrepared(DiaryModel diaryModel) {
    }

    public void onModelChanged(DiaryModel diaryModel) {
    }

    public void onReset() {
        // Leaving the current edit drops the selection, so a new text or photo is added beside it.
        touchHandler.clearSelection();
    }

    public void onModelLoaded(DiaryModel diaryModel) {

    }

    public void onModelUpdated(DiaryModel diaryModel) {

    }

    public void pause() {
        // A drag begins: the guide lines show if their button is on.
        editorHost.onAuxiliaryToggled();
    }

    public void resume() {
        // Hides the guide lines that pause may have shown when the drag began.
        editorHost.hideAuxiliaryLine();
    }

    public void release() {
    }

    /**
     * 加载模型对象
     */
    public boolean loadDiary(DiaryModel model) {
        // Calls tryLoadDiary with append set to false; since this class's tryLoadDiary returns
        // false, loading succeeds only where a subclass overrides it.
        return tryLoadDiary(model, false);
    }

    public void setCanvasHeight(int canvasHeight) {
        pageRenderer.setCanvasHeight(canvasHeight);
    }

    /**
     * 宿主是否处于编辑模式
     *
     * @return true: 编辑模式, false: 其他模式
     */
    public boolean isEditing() {
        // A null host counts as not editing.
        return editorHost != null && editorHost.getEditMode() == 1;
    }

    public void setTouchEnabled(boolean slowMotion) {
        // The flag goes straight to the touch handler as its slow-motion setting.
        touchHandler.setSlowMotion(slowMotion);
    }

    public void onElementToggled(EditorElement element, boolean selected) {

    }

    public void moveElement(EditorElement element, float stepX, float stepY) {
        // Only the host is told of the move; this page does not move the element itself.
        editorHost.onElementMoved(element, stepX, stepY);
    }

    public void refreshElement(EditorElement element) {
        editorHost.onElementUpdated(element);
    }

    public boolean tryLoadDiary(DiaryModel model, boolean append) {
        // Returns false here, meaning no model was loaded.
        return false;
    }

    public boolean loadModelWithStage(DiaryModel diaryModel, StageModel stageModel, boolean append) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onElementAdded2(EditorElement element) {
    }
}
