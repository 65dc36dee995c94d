/*
 * Manages the editable diary canvas: an ordered list of editor elements, mirrored by the child
 * views of a container view, together with the selection, a command history and the canvas size.
 * New elements are placed by ascending priority and given an unused tag. Adds, deletes and layer
 * moves change the list and the view children together, and some of them record an undoable
 * command that also notifies the listener. toStageModel stamps each serialized element with its
 * list position, and restoreStage rebuilds elements by sorting on that position. Thumbnails are
 * drawn from the background view and the canvas parent into a JPEG, and insertPhoto saves a bitmap
 * off the main thread before it places or replaces a page photo.
 */
package com.elrebex.diary.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.eidtor.command.CommandHistory;
import com.elrebex.diary.eidtor.command.CompositeCommand;
import com.elrebex.diary.eidtor.command.EditCommand;
import com.elrebex.diary.eidtor.command.ElementShowCommand;
import com.elrebex.diary.eidtor.command.ImageReplaceCommand;
import com.elrebex.diary.eidtor.command.LayerCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.ElementBorderView;
import com.elrebex.diary.eidtor.element.ElementContainerView;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.BaseModelIndexComparator;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.diary.util.NamedBitmapCache;
import com.elrebex.diary.util.NamedBitmapStore;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.LogUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.CanvasSize;
import com.elrebex.m_model.serializeModel.PaintData;
import com.elrebex.m_model.serializeModel.PhotoModel;
import com.elrebex.m_model.serializeModel.StageData;
import com.elrebex.m_model.serializeModel.StageModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 编辑画布控制器
 * 管理画布内元素的增删改查、选中状态、撤销重做、模型还原
 */
public class StageController {

    // --- 画布核心数据 ---
    private Context context;
    /**
     * List order is the stacking order. Positions here are used as child indices of canvasView, so
     * code that reorders one must reorder the other. Insertion keeps priorities ascending, but
     * bringToFront and moveElementTo do not check priority.
     */
    private LinkedList<EditorElement> elements = new LinkedList<>();
    private ElementContainerView canvasView;
    // --- 选中状态 ---
    private EditorElement selected;
    // --- 画布尺寸 ---
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Ratio of screen width to the stored canvas width, set by restoreStage through updateScale.
     * It stays 1 for a stage that was never restored.
     */
    private float scale = 1f;
    // --- 画布身份 ---
    private String stageId;
    private String title;
    private String platform;
    // --- 编辑状态 ---
    private CommandHistory history;
    /**
     * Set by structural edits. hasUnsavedChanges also counts per-element position flags, so this
     * alone does not mean there are no changes.
     */
    private boolean modified = false;
    private int mode = -1;  // -1 未设置
    /**
     * Next candidate tag for assignZIndex. It only grows, so tags freed by deleted elements are
     * never handed out again.
     */
    private int zIndexCounter = 0;
    private StageListener listener;
    // --- 缩略图 ---
    private Bitmap thumbnailBitmap;

    public StageController(Context context, int width, int height) {
        this.context = context;
        this.canvasWidth = width;
        this.canvasHeight = height;
        // The container is created here and is not attached to any parent. restoreStage and
        // renderToFile both need it to have a parent view, so the host must add it to a layout
        // first.
        this.canvasView = new ElementContainerView(context);
        this.stageId = UUID.randomUUID().toString();
        this.history = new CommandHistory();
    }

    // ==================== 基础访问 ====================

    public void setListener(StageListener listener) {
        // The listener may stay null for most callbacks, but addCommand and toStageModel call it
        // without a check, so it must be set before any recorded edit or serialization.
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public LinkedList<EditorElement> getElements() {
        return elements;
    }

    public ElementContainerView getCanvasView() {
        return canvasView;
    }

    // ==================== 命令历史（委托） ====================

    public void addCommand(EditCommand command) {
        // Commands that report themselves invalid are dropped silently. Each accepted command also
        // triggers onElementsReordered, whatever kind of edit it records.
        if (command.isValid()) {
            history.addCommand(command);
            listener.onElementsReordered();
        }
    }

    public void undo() {
        history.undo();
    }

    public void redo() {
        history.redo();
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo();
    }

    // ==================== 元素增删 ====================

    private void assignZIndex(EditorElement element) {
        // Elements that already carry a non-negative tag, such as restored ones, keep it.
        if (element.getTag() >= 0) return;
        // Scans upward from the counter until it finds a value no current element uses. Example:
        // counter 0 and existing tags {0,1}: 0 and 1 are taken, 2 is free, so the element gets tag
        // 2 and the counter ends at 3.
        while (true) {
            boolean exists = false;
            for (EditorElement b : elements) {
                if (b.getTag() == zIndexCounter) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                element.setTag(zIndexCounter);
            }
            zIndexCounter++;
            if (!exists) break;
        }
    }

    public void addElement(EditorElement element) {
        // Records an ElementShowCommand, so the insertion can be undone.
        addElementAt(element, -1, true);
    }

    public void addElementRecorded(EditorElement element, boolean recorded) {
        addElementAt(element, -1, recorded);
    }

    public void addElementAt(EditorElement element, int zIndex, boolean recorded) {
        // Reuses the container's existing layout params, so a re-added element keeps its size.
        // WRAP_CONTENT is used only when the view has never had params.
        ViewGroup.LayoutParams layoutParams = element.getContainer().getLayoutParams();
        insertElementView(element,
                layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                zIndex, recorded);
    }

    public void insertElementView(EditorElement element, ViewGroup.LayoutParams params, int zIndex, boolean recorded) {
        // Adding an element that is already present does nothing, so repeated or redo calls cannot
        // duplicate it.
        if (elements.contains(element)) {
            return;
        }
        // The list position is chosen by priority before any tag is assigned, so the tag does not
        // affect stacking order.
        int listIndex = findInsertIndex(element);
        elements.add(listIndex, element);
        // An explicit zIndex overwrites the tag even if the element already has one. A negative
        // value defers to assignZIndex.
        if (zIndex >= 0) {
            element.setTag(zIndex);
        } else {
            assignZIndex(element);
        }
        ElementBorderView container = element.getContainer();
        // 先从当前父布局移除
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // If the container has fewer children than the list position, the view is appended at the
        // end instead. Otherwise addView would throw for an index out of range.
        if (canvasView.getChildCount() <= listIndex) {
            canvasView.addView(container, params);
        } else {
            canvasView.addView(container, listIndex, params);
        }
        // Offsets are computed from the current canvas size, so they must be set before
        // layoutChild positions the child.
        container.setOffsetH(element.computeOffsetH(getCanvasWidth()));
        container.setOffsetV(element.computeOffsetV(getCanvasHeight()));
        canvasView.layoutChild(container);
        canvasView.refreshChild(container);
        // Passes the raw editor mode, which starts at -1, so the element matches the current edit
        // mode from the start.
        element.onLayerChanged(mode);
        element.bindEditor(this);
        if (listener != null) {
            listener.onElementAdded(element);
        }
        // 512：背景元素，不算作修改
        if (element.getType() != 512) {
            modified = true;
        }
        // The command stores the list position and a false flag, whereas deletion passes true with
        // the removal position.
        if (recorded) {
            addCommand(new ElementShowCommand(element, this, false, listIndex));
        }
    }

    public boolean canSendBackward(EditorElement element) {
        // The first element, or one not in the list, can never move further back.
        int index = elements.indexOf(element);
        if (index == -1 || index <= 0) return false;

        // Skips fixed layers (type 512 or 8) to find the element it would actually swap past. It
        // stops at index 0 even if that one is fixed. Example: [512, A, 8, B]: for B it checks
        // index 2, which is fixed, then settles on A.
        int prevIfNotFixed = index - 1;
        while (prevIfNotFixed != 0 && isFixedLayer(prevIfNotFixed)) {
            prevIfNotFixed--;
        }
        // Moving back is allowed only when the neighbour's priority is not lower, so an element
        // cannot sink below a lower-priority band.
        return element.getPriority() <= elements.get(prevIfNotFixed).getPriority();
    }


    public boolean canBringForward(EditorElement element) {
        int index = elements.indexOf(element);
        // The mirror of canSendBackward: the last element cannot move further forward, and the
        // scan stops at the last index even if it is fixed.
        if (index == -1 || index >= elements.size() - 1) return false;

        int nextIfNotFixed = index + 1;
        while (nextIfNotFixed != elements.size() - 1 && isFixedLayer(nextIfNotFixed)) {
            nextIfNotFixed++;
        }
        return element.getPriority() >= elements.get(nextIfNotFixed).getPriority();
    }

    private boolean isFixedLayer(int index) {
        // Types 512 and 8 are treated as layers that other elements step over during one-step
        // moves.
        return elements.get(index).getType() == 512 || elements.get(index).getType() == 8;
    }

    /**
     * 根据优先级找到插入位置，保持列表有序（priority 升序，同 priority 时新元素在后）
     */
    private int findInsertIndex(EditorElement element) {
        // Returns the first position whose priority is strictly greater, so ties go after existing
        // peers. Example: priorities [0,0,1,2] and a new element of priority 1 gives index 3. An
        // empty list gives 0.
        int index = 0;
        for (; index < elements.size(); index++) {
            if (elements.get(index).getPriority() > element.getPriority()) {
                break;
            }
        }
        return index;
    }

    /**
     * 找到第一个与该元素优先级相同的位置
     */
    private int indexOfVisualOrder(EditorElement element) {
        // If no element shares the priority, the result is the list size, which is one past the
        // last valid index.
        int index = 0;
        for (; index < elements.size(); index++) {
            if (elements.get(index).getPriority() == element.getPriority()) {
                break;
            }
        }
        return index;
    }

    public void removeAll() {
        // Walks backward because each removal shrinks the list. These removals are not recorded.
        for (int i = elements.size() - 1; i >= 0; i--) {
            removeElement(elements.get(i));
        }
    }

    public void removeElement(EditorElement element) {
        deleteElement(element, false);
    }

    public void deleteElement(EditorElement element, boolean recorded) {
        // The selection is cleared even when the element is not in the list.
        setSelected(null);
        if (elements.contains(element)) {
            // The position is read before removal so the recorded command can put the element back
            // at the same place.
            int index = elements.indexOf(element);
            ElementBorderView container = element.getContainer();
            canvasView.removeView(container);
            // The view is taken off the canvas and unbound from this controller before it leaves
            // the list, and listeners see it only after it has gone.
            element.detachEditor();
            elements.remove(element);
            if (listener != null) {
                listener.onElementRemoved(element);
            }
            modified = true;
            if (recorded) {
                addCommand(new ElementShowCommand(element, this, true, index));
            }
        }
    }

    public void removeElements(final List<EditorElement> elementList, boolean recorded) {
        if (elementList == null || elementList.size() == 0) {
            return;
        }

        // No scheduler is set, so this pipeline runs synchronously on the calling thread, and
        // removal has finished when the method returns.
        if (recorded) {
            final List<ElementShowCommand> commandList = new ArrayList<>();
            Observable.from(elementList).filter(new Func1<EditorElement, Boolean>() {
                @Override
                public Boolean call(EditorElement element) {
                    // Elements not on the canvas produce no command.
                    if (elements.contains(element)) {
                        return true;
                    }
                    return false;
                }
            }).sorted(new Func2<EditorElement, EditorElement, Integer>() {
                @Override
                public Integer call(EditorElement element1, EditorElement element2) {
                    // Sorting by current position makes the commands ascending by index, each
                    // holding the position the element had before any removal.
                    Integer index1 = elements.indexOf(element1);
                    Integer index2 = elements.indexOf(element2);
                    return index1.compareTo(index2);
                }
            }).map(new Func1<EditorElement, ElementShowCommand>() {
                @Override
                public ElementShowCommand call(EditorElement element) {
                    int index = elements.indexOf(element);
                    ElementShowCommand elementShowCommand = new ElementShowCommand(element, StageController.this, true, index);
                    return elementShowCommand;
                }
            }).subscribe(new Subscriber<ElementShowCommand>() {
                @Override
                public void onNext(ElementShowCommand elementShowCommand) {
                    commandList.add(elementShowCommand);
                }

                @Override
                public void onCompleted() {
                    // Removal happens only after all commands are built, so the stored indices
                    // reflect the original layout. Elements not on the canvas are ignored by
                    // deleteElement.
                    for (EditorElement editorElement : elementList) {
                        removeElement(editorElement);
                    }

                    // The removals are grouped into one composite command, so a single undo brings
                    // back the whole batch.
                    if (commandList.size() > 0) {
                        CompositeCommand multiShowCommand = new CompositeCommand(commandList);
                        addCommand(multiShowCommand);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else {
            // Unrecorded path: each element is removed one at a time, and the selection is cleared
            // as a side effect.
            for (EditorElement element : elementList) {
                deleteElement(element, false);
            }
        }
    }

    public boolean containsElement(EditorElement element) {
        return elements.contains(element);
    }

    // ==================== 选中 ====================

    public void setSelected(EditorElement element) {
        // The previous element is cleared first, so at most one element is marked selected. The
        // listener is notified even when the value has not changed, or when it is null.
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = element;
        if (selected != null) {
            selected.setSelected(true);
        }
        if (listener != null) {
            listener.onSelectionChanged(selected);
        }
    }

    public void selectTextElement() {
        // Selects the top-most PaintElementView by scanning from the end of the list. If there is
        // none, the selection is left unchanged.
        EditorElement lastTextElement = null;
        for (int i = elements.size() - 1; i >= 0; i--) {
            EditorElement element = elements.get(i);
            if (element instanceof PaintElementView) {
                lastTextElement = element;
                break;
            }
        }

        if (lastTextElement != null) {
            setSelected(lastTextElement);
        }
    }

    public EditorElement getSelected() {
        return selected;
    }

    // ==================== 刷新 ====================

    public void refreshElement(EditorElement element) {
        // Writes the element back into its own slot, so list order does not change.
        if (containsElement(element)) {
            int index = elements.indexOf(element);
            elements.set(index, element);
        }

        // Layout and redraw run for any non-null element, even one that is not in the list.
        if (element != null) {
            ElementBorderView container = element.getContainer();
            canvasView.layoutChild(container);
            canvasView.refreshChild(container);
        }
    }

    // ==================== 生命周期 ====================

    private void release() {
        // All elements get onEditEnd before any is removed, so none of them sees a partly emptied
        // canvas.
        for (EditorElement element : elements) {
            element.onEditEnd();
        }

        // Removes from the front until the list is empty. These removals are unrecorded, but they
        // still mark the stage modified and notify the listener.
        while (!elements.isEmpty()) {
            removeElement(elements.get(0));
        }

        // Recycling makes the bitmap unusable, so saveThumbnail must not run after this.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
    }

    public void destroy() {
        release();
    }

    // ==================== 层级操作 ====================

    public void moveElementTo(EditorElement element, int toIndex) {
        // A negative target, an unknown element or no movement ends the call. No command is
        // recorded here, and callers add their own LayerCommand.
        int fromIndex = elements.indexOf(element);
        if (fromIndex < 0 || fromIndex == toIndex || toIndex < 0) {
            return;
        }

        elements.remove(fromIndex);
        // The target is clamped after removal. Example: five elements, moving index 1 to 10: the
        // list shrinks to four, so the element lands at index 4, the end.
        int adjusted = Math.min(toIndex, elements.size());
        elements.add(adjusted, element);

        ElementBorderView view = element.getContainer();
        canvasView.removeView(view);
        // The view is re-added at the same index as the list position, so drawing order matches
        // the list.
        canvasView.addView(view, adjusted);
        modified = true;
    }

    public void moveBackward(EditorElement element) {
        if (!canSendBackward(element)) return;
        int indexOfElement = elements.indexOf(element);
        // Finds the same target that canSendBackward checked, stepping over fixed layers below the
        // element.
        int newIndex = indexOfElement - 1;
        while (newIndex != 0 && isFixedLayer(newIndex)) { newIndex--; }
        // The target can equal the current index only if the scan changed nothing, which avoids an
        // empty move and an empty command.
        if (indexOfElement != newIndex) {
            moveElementTo(element, newIndex);
            addCommand(new LayerCommand(element, indexOfElement, newIndex));
        }
    }

    public void moveForward(EditorElement element) {
        if (!canBringForward(element)) return;
        int indexOfElement = elements.indexOf(element);
        // Steps forward over fixed layers, stopping at the last index.
        int newIndex = indexOfElement + 1;
        while (newIndex != elements.size() - 1 && isFixedLayer(newIndex)) { newIndex++; }
        if (indexOfElement != newIndex) {
            moveElementTo(element, newIndex);
            addCommand(new LayerCommand(element, indexOfElement, newIndex));
        }
    }

    public void bringToFront(EditorElement editorElement) {
        // Moves the element to the top of both the list and the view stack without checking
        // priority, so it can rise above higher-priority elements.
        int oldIndex = elements.indexOf(editorElement);
        if (oldIndex != -1) {
            elements.remove(oldIndex);
            elements.addLast(editorElement);
            ElementBorderView container = editorElement.getContainer();
            canvasView.removeView(container);
            canvasView.addView(container);
            modified = true;
            // The command records the old index and the new last index.
            LayerCommand command = new LayerCommand(editorElement, oldIndex, elements.size() - 1);
            addCommand(command);
        }
    }

    public void restoreVisualOrder(EditorElement element) {
        // Moves the element to the first position that shares its priority, the bottom of its
        // priority band. If no element shares its priority, the target is the list size.
        int currentIndex = elements.indexOf(element);
        if (currentIndex != -1) {
            int targetIndex = indexOfVisualOrder(element);
            if (currentIndex != targetIndex) {
                elements.remove(currentIndex);
                elements.add(targetIndex, element);
                ElementBorderView view = element.getContainer();
                canvasView.removeView(view);
                canvasView.addView(view, targetIndex);
                modified = true;
                LayerCommand command = new LayerCommand(element, currentIndex, targetIndex);
                addCommand(command);
            }
        }
    }

    // ==================== 序列化 ====================

    /**
     * 将当前画布状态序列化为 StageModel
     */
    public StageModel toStageModel(int editType, int type) {
        // Bitmaps referenced by the models are cached under the stage's auto-save directory, so a
        // change of stageId changes where they are written.
        String dir = FileDirs.getAutoSaveDir(getStageId());
        StageData data = new StageData();
        // Integer division gives whole pages only. Example: a measured height of 3900 with a page
        // width of 1280 gives 3.
        int pageSize = getCanvasView().getMeasuredHeight() / ScreenDimens.getPageWidth();
        data.setPage(pageSize);
        CanvasSize cs = new CanvasSize();
        cs.setWidth(getCanvasView().getMeasuredWidth());
        cs.setHeight(getCanvasView().getMeasuredHeight());
        data.setCanvasSize(cs);

        // One tracker and one key set are shared by all elements, so bitmaps used by several
        // elements can be recognised across the whole stage.
        BitmapTracker tracker = new BitmapTracker(new NamedBitmapCache(dir));
        Set<String> usedKeys = new HashSet<>();
        List<BaseModel> content = new ArrayList<>();
        // Iterates over a copy, so toModel calls that change the live list do not disturb the
        // loop.
        LinkedList<EditorElement> tempList = new LinkedList<>(elements);
        List<PaintData> paintDatas = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            EditorElement element = tempList.get(i);
            // 128：画笔，512：背景，8：照片
            if (element.getType() == 128
                    || element.getType() == 512
                    || element.getType() == 8) {
                // Brushes (128) go to a separate list, while background (512) and photo (8)
                // elements are not serialized with the content at all.
                if (element.getType() == 128) {
                    PaintData paintData = (PaintData) element.toModel(tracker, usedKeys, editType);
                    if (paintData != null) {
                        // The index is the position in the full list, not within the brush list,
                        // so restoreStage can merge brushes and content back into one order.
                        paintData.setIndex(i);
                        paintDatas.add(paintData);
                    }
                }
            } else {
                BaseModel bm = element.toModel(tracker, usedKeys, editType);
                if (bm != null) {
                    bm.setIndex(i);
                    content.add(bm);
                }
            }
        }

        data.setBrush(paintDatas);
        data.setContent(content);
        // The wallpaper comes from the listener, which must be set here.
        data.setWallpaper(listener.getWallpaper());

        StageModel stageModel = new StageModel();
        stageModel.setType(type);
        stageModel.setAppVersion(getAppVersion());
        stageModel.setData(data);
        return stageModel;
    }

    private String getAppVersion() {
        try {
            // Returns null if the package lookup fails, so the stored app version may be absent.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean saveThumbnail() {
        // Uses whatever bitmap the last createThumbnail or createDefaultThumbnail produced. The
        // third argument is true for non-VIP users.
        return BitmapUtil.saveToAlbum(getContext(), thumbnailBitmap, !UserManager.getInstance().isVip());
    }

    public void createThumbnail(BackgroundImageView backgroundImageView) {
        ElementContainerView canvasView = getCanvasView();
        int measuredWidth = canvasView.getMeasuredWidth();
        int measuredHeight = canvasView.getMeasuredHeight();
        float scale;
        // Caps the thumbnail width at 1080 pixels. Example: a 1440x2560 canvas gives a scale of
        // 0.75 and a 1080x1920 bitmap.
        if (measuredWidth <= 1080) {
            scale = 1.0f;
        } else {
            scale = 1080.0f / measuredWidth;
        }
        float width = measuredWidth;
        int bitmapWidth = (int) (width * scale);
        float height = measuredHeight;
        int bitmapHeight = (int) (height * scale);
        int retries = 0;
        try {
            thumbnailBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // 内存不足时改用 RGB_565，仍失败则逐次减半尺寸，最多尝试三次
            while (true) {
                // The first RGB_565 attempt reuses the full scale, and later attempts halve it.
                // After three RGB_565 failures the error is rethrown. Example: 0.75, then 0.375,
                // then 0.1875.
                bitmapWidth = (int) (width * scale);
                bitmapHeight = (int) (height * scale);
                try {
                    thumbnailBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
                    break;
                } catch (OutOfMemoryError e2) {
                    if (retries == 2) throw e2;
                    scale /= 2.0f;
                    retries++;
                }
            }
        }
        // renderToFile works out its own scale from the bitmap width, so a shrunken fallback
        // bitmap is still filled with the whole canvas.
        renderToFile(thumbnailBitmap, backgroundImageView, FileDirs.getAutoSaveDir(getStageId()) + "thumb.jpg", 90);
    }

    public void createDefaultThumbnail(BackgroundImageView v) {
        // A fixed 340x604 RGB_565 bitmap is used. Unlike createThumbnail, there is no fallback if
        // allocation fails.
        thumbnailBitmap = Bitmap.createBitmap(340, 604, Bitmap.Config.RGB_565);
        renderToFile(thumbnailBitmap,
                v, FileDirs.getAutoSaveDir(getStageId()) + "thumb.jpg", 90);
    }

    private void renderToFile(Bitmap bitmap, BackgroundImageView backgroundView, String filePath, int quality) {
        ElementContainerView canvasView = getCanvasView();
        Canvas canvas = new Canvas();
        // Clearing no flags and setting anti-alias, dither and bitmap filtering forces smooth
        // drawing on every paint used on this canvas.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        canvas.setBitmap(bitmap);
        // The background is drawn before any matrix is set, so it is drawn at bitmap pixel size
        // without the canvas scale. Screenshot mode is on only for that one draw call.
        backgroundView.setDrawForScreenshot(true);
        backgroundView.draw(canvas);
        backgroundView.setDrawForScreenshot(false);
        // Example: a 1080-pixel bitmap of a 1440-pixel-wide canvas gives 0.75. A width of exactly
        // 1 leaves the identity matrix.
        float scale = ((float) bitmap.getWidth()) / canvasView.getWidth();
        if (scale != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.setMatrix(matrix);
        }
        // Draws the canvas view's parent rather than the canvas view itself, so anything else
        // inside that parent also appears in the thumbnail.
        View container = (View) canvasView.getParent();
        container.draw(canvas);
        File target = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(target));
            // Failures are printed and swallowed, so the caller cannot tell whether the file was
            // written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ==================== 模型还原 ====================

    public boolean restoreStage(StageModel stageModel, DiaryModel diaryModel) {
        if (stageModel == null) {
            return false;
        }

        // stageModel is checked for null, but its data and canvas size are used without checks.
        setPlatform(stageModel.getPlatform());

        StageData data = stageModel.getData();
        CanvasSize canvasSize = data.getCanvasSize();
        int columnWidth = canvasSize.getWidth();
        int columnHeight = canvasSize.getHeight();
        // Example: a model saved 720 wide shown on a 1080-wide screen gives a scale of 1.5, so a
        // stored height of 2560 becomes 3840.
        updateScale(columnWidth);
        this.canvasWidth = ScreenUtil.getScreenWidth();
        this.canvasHeight = (int) Math.ceil((columnHeight * getScale()));

        // 非 VIP 限制最大高度
        if (!UserManager.getInstance().isVip()) {
            // Non-VIP users are capped at five pages. Elements beyond the cap are still restored.
            int maxHeight = ScreenDimens.getPageWidth() * 5;
            this.canvasHeight = Math.min(canvasHeight, maxHeight);
        }

        ViewParent parent = canvasView.getParent();
        // The parent layout is resized to the new canvas so scrolling and drawing use the restored
        // size.
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.width = canvasWidth;
            layoutParams.height = canvasHeight;
            viewGroup.setLayoutParams(layoutParams);
        }

        String workDir = StoragePaths.getWorkDir(getStageId());
        NamedBitmapStore store = new NamedBitmapStore(workDir);
        List<PaintData> paints = data.getBrush();
        List<BaseModel> contents = data.getContent();
        if (paints != null) {
            // Brushes are merged into the model's own content list, which changes the passed-in
            // model. The sort on the saved index then restores the original order of brushes and
            // content.
            contents.addAll(paints);
        }
        Collections.sort(contents, new BaseModelIndexComparator());
        for (BaseModel model : contents) {
            if (model != null) {
                Class<? extends EditorElement> elementClass = ElementTypeMapper.classForType(model.getType());
                if (elementClass == null) {
                    LogUtil.e("Count not find ElementClass for type:" + model.getType());
                    continue;
                } else {
                    LogUtil.d("Stage", "restore type: " + model.getType() + " restore class: " + elementClass.getName());
                }
                EditorElement element = null;
                try {
                    // Each element class must have a public constructor taking a Context.
                    element = elementClass.getConstructor(Context.class).newInstance(context);
                    // The element is added, unrecorded, before the model is bound, so bindModel
                    // can rely on the element being attached to this controller.
                    addElementRecorded(element, false);
                    element.bindModel(model, store, this);
                    // Binding moves the element, so the position flag is cleared to keep
                    // restoration from counting as an unsaved change.
                    element.setPositionChanged(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (element != null) {
                        // A failed bind removes the half-built element, and restoring carries on
                        // with the next model.
                        removeElement(element);
                    }
                }
            } else {
                LogUtil.e("Stage restore() $foreach list , one of basemodel is null");
            }
        }

        if (listener != null) {
            listener.onCanvasSizeChanged(canvasWidth, canvasHeight);
        }

        // Adding elements above set modified, so it is overwritten here: only restoreType 2 leaves
        // the stage marked as changed.
        this.modified = diaryModel.restoreType == 2;

        return true;
    }

    // ==================== 画布尺寸 ====================

    private void updateScale(float width) {
        // A width of zero would give an infinite scale, which restoreStage does not guard against.
        scale = ScreenUtil.getScreenWidth() * 1f / width;
    }

    public float getScale() {
        return scale;
    }


    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        // Any explicit height change counts as an edit, and listeners are told the new size.
        this.canvasHeight = canvasHeight;
        this.modified = true;
        if (listener != null) {
            listener.onCanvasSizeChanged(canvasWidth, canvasHeight);
        }
    }

    // ==================== 字体刷新 ====================

    public void updateDynamicElements() {
        // Only TextElement instances reapply their typeface.
        for (EditorElement element : elements) {
            if (element instanceof TextElement) {
                TextElement textElement = (TextElement) element;
                textElement.reapplyTypeface();
            }
        }
    }

    // ==================== 模式 ====================

    public void setMode(int mode) {
        // Repeating the current mode does nothing. The initial -1 means the first call with any
        // other value always applies.
        if (this.mode != mode) {
            this.mode = mode;
            int layerMode;
            // The container gets a two-value layer mode (1 for mode 0, 0 for anything else), while
            // elements receive the raw mode.
            switch (mode) {
                case 0:
                    layerMode = 1;
                    break;
                default:
                    layerMode = 0;
                    break;
            }
            canvasView.setMode(layerMode);
            for (EditorElement element : elements) {
                element.onLayerChanged(this.mode);
            }
        }
    }

    // ==================== 其他 ====================

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String newStageId) {
        this.stageId = newStageId;
    }


    public boolean hasUnsavedChanges() {
        // Reports a change if the flag is set or if any element has moved since the last reset.
        boolean hasChanges = this.modified;
        for (EditorElement editorElement : elements) {
            if (editorElement.isPositionChanged()) {
                hasChanges = true;
            }

        }

        return hasChanges;
    }

    public void setModified(boolean modified) {
        this.modified = modified;

        // Clearing the flag also clears every element's position flag, so hasUnsavedChanges
        // returns false right afterwards.
        if (!this.modified) {
            for (EditorElement editorElement : elements) {
                editorElement.setPositionChanged(false);
            }
        }
    }

    public String getTitle() {
        // A null or empty title falls back to the stage id.
        return TextUtils.isEmpty(title) ? getStageId() : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 插入图片，若指定位置已有照片元素则替换并记录撤销命令，否则新起一个元素
     */
    public void insertPhoto(final int index, final Bitmap bitmap) {
        final StageController self = this;
        // The bitmap is written to disk on a new thread, and the element is changed only on the
        // main thread.
        Observable.create(emitter -> self.savePhotoBitmap(bitmap, emitter), Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        insertModel((PhotoModel) o);
                    }

                    public void insertModel(final PhotoModel model) {
                        // A null model means the file was not found after saving, so nothing is
                        // inserted.
                        if (model == null) {
                            return;
                        }

                        // The page is clamped to 0..4. Example: 7 becomes 4, and -1 becomes 0.
                        int pageIndex = Math.max(Math.min(index, 4), 0);
                        PhotoElement photoElement = findPhotoAt(pageIndex);
                        String oldImageUrl = null;
                        float preW = 0;
                        float preH = 0;
                        if (photoElement == null) {
                            // With no wallpaper photo on that page, a new one is added through
                            // addElement, which records its own show command.
                            photoElement = new PhotoElement(context);
                            photoElement.setWallpaper(true);
                            addElement(photoElement);
                        } else {
                            if (photoElement.getPhotoModel() != null) {
                                oldImageUrl = photoElement.getPhotoModel().getImageURL();
                            }
                            preW = photoElement.getWidth();
                            preH = photoElement.getHeight();
                        }

                        float width = getCanvasWidth();
                        // The height is a 16:9 portrait of the canvas width. Example: 1080 gives
                        // 1920.
                        float height = (int) (16.0f * width / 9.0f);
                        photoElement.setSizeKeepRatio(width, height, false);
                        photoElement.setPhotoModel(model);
                        // The negative half-button offset moves the element so its content edge
                        // lines up with the canvas edge and the page top.
                        photoElement.setX2(-context.getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size));
                        photoElement.setY2(getButtonOffset(pageIndex));
                        photoElement.loadImage();

                        // A replace command is recorded only when an existing photo had a
                        // non-empty URL, so undo can restore the old image and size.
                        if (!TextUtils.isEmpty(oldImageUrl)) {
                            ImageReplaceCommand imagereplaceCommand = new ImageReplaceCommand(photoElement,
                                    oldImageUrl, model.getImageURL(), preW, preH, width, height);
                            addCommand(imagereplaceCommand);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 保存图片到本地文件，通过 Emitter 发出 PhotoModel
     */
    private void savePhotoBitmap(Bitmap bitmap, Emitter emitter) {
        PhotoModel model = new PhotoModel();
        model.setClipType("shape");
        model.setSvgShape(ShapeModel.createDiyWallpaperShapeModel());
        // The image path is relative, and the file is saved under the stage's auto-save directory.
        model.setImageURL(StoragePaths.newImagePath(bitmap.hasAlpha()));
        String filePath = FileDirs.getAutoSaveDir(getStageId()) + model.getImageURL();
        BitmapUtil.saveToFile(bitmap, filePath, bitmap.hasAlpha());
        File file = new File(filePath);
        // Emits null when the file is missing after the save, which insertModel treats as nothing
        // to insert.
        if (file.exists()) {
            emitter.onNext(model);
        } else {
            emitter.onNext(null);
        }
        emitter.onCompleted();
    }

    private int getButtonOffset(int pageIndex) {
        int buttonHalfSize = context.getResources().getDimensionPixelSize(R.dimen.element_view_button_half_size);
        int page = ScreenDimens.getPageWidth();
        // Example: page 2, a page width of 1280 and a half-button size of 24 give 2536.
        return pageIndex * page - buttonHalfSize;
    }

    private PhotoElement findPhotoAt(int index) {
        // Matches wallpaper photos whose top lies strictly within 20 dp of the page start. The
        // first match in list order wins.
        int offset = ScreenUtil.dpToPx(20.0f);
        PhotoElement result = null;
        for (EditorElement element : elements) {
            if (element instanceof PhotoElement) {
                PhotoElement photoElement = (PhotoElement) element;
                if (!photoElement.isWallpaper()) {
                    continue;
                }

                int top = ScreenDimens.getPageWidth() * (index) - offset;
                int bottom = ScreenDimens.getPageWidth() * (index) + offset;
                int top1 = (int) (photoElement.getY());
                if (top1 > top && top1 < bottom) {
                    result = photoElement;
                    break;
                }
            }
        }
        return result;
    }

    public List<PhotoElement> getBoundPhotos() {
        List<PhotoElement> photos = new ArrayList<>();
        // Collects every wallpaper-flagged photo in stacking order.
        for (EditorElement element : elements) {
            if (element instanceof PhotoElement) {
                PhotoElement photoElement = (PhotoElement) element;
                if (photoElement.isWallpaper()) {
                    photos.add(photoElement);
                }
            }
        }
        return photos;
    }

    // ==================== 监听器 ====================

    public interface StageListener {
        /**
         * Called by insertElementView after the view has been added and laid out, and before any
         * show command is recorded.
         */
        void onElementAdded(EditorElement element);

        void onElementRemoved(EditorElement element);

        void onSelectionChanged(EditorElement element);

        void onCanvasSizeChanged(int width, int height);

        /**
         * Fired by addCommand for every accepted command, not only for layer moves.
         */
        void onElementsReordered();

        /**
         * Supplies the wallpaper that toStageModel stores in the serialized data.
         */
        WallpaperModel getWallpaper();
    }

}
