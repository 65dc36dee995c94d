/*
 * Records a wallpaper change together with any photo elements that the change took off the stage.
 * Redo sets the after-state wallpaper model and deletes those elements again. Undo restores the
 * before-state wallpaper and adds the elements back. The command has no element of its own, so
 * CommandHistory skips reselection after it.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.manager.StageController;
import com.elrebex.m_model.serializeModel.BaseModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.util.List;

public class WallpaperCommand extends EditCommand {
    /**
     * Set through setElements after construction. When it is null or empty, undo and redo change
     * only the wallpaper.
     */
    private List<PhotoElement> elements;
    private StageController elementManager;
    private EditorCallback wallpaperManager;

    public WallpaperCommand(StageController manager, EditorCallback wallpaperManager, BaseModel undoModel, BaseModel redoModel) {
        super(null, undoModel, redoModel);
        this.elementManager = manager;
        this.wallpaperManager = wallpaperManager;
    }

    @Override
    public void redo() {
        // instanceof is false for null, so a null model or a model of another type is skipped
        // rather than cast.
        if (redoModel instanceof WallpaperModel) {
            wallpaperManager.setWallpaper((WallpaperModel) redoModel, false);
        }

        if (elements != null && !elements.isEmpty()) {
            for (PhotoElement element : elements) {
                elementManager.deleteElement(element, false);
            }
        }
    }

    @Override
    public void undo() {
        if (undoModel instanceof WallpaperModel) {
            wallpaperManager.setWallpaper((WallpaperModel) undoModel, false);
        }

        if (elements != null && !elements.isEmpty()) {
            for (PhotoElement element : elements) {
                // Unlike ElementShowCommand, elements are re-added here without any move to a
                // recorded layer.
                elementManager.addElementRecorded(element, false);
            }
        }
    }

    public void setElements(List<PhotoElement> elements) {
        this.elements = elements;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the two models, so the element list may be absent.
        return undoModel != null && redoModel != null;
    }
}
