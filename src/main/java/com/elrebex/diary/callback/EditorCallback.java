/*
 * Declares what the diary editor's host screen offers to the objects working on it, so they call
 * this interface and not an activity type. Its methods fall into host services (launching screens
 * and fragments, the toolbar, loading dialogs, auto-save and upload results), the page and its
 * scroll and edit state, notices about element changes, menus and the bottom bar, and materials
 * such as wallpaper, typefaces and paint.
 */
package com.elrebex.diary.callback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.diary.ui.edit.StageScrollView;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.util.List;

/**
 * The diary editor screen as its page controller, element menus, commands and fragments see it:
 * the page and its scroll views, the selected element, menus and panels, wallpaper and
 * typefaces, loading state and the screens it opens.
 */
public interface EditorCallback
{
    // ---------------------------------------------------------------- host

    Activity getActivity();

    /**
     * Takes a class, a Bundle of arguments and a request code, the same values that showFragment
     * pairs.
     */
    void launchActivity(Class<?> cls, Bundle args, int requestCode);

    void showFragment(int requestCode, Bundle args);

    void hideFragment();

    void autoSave();

    void setToolbarVisible(boolean visible);

    void setToolbarLocked(boolean locked);

    boolean isKeyboardVisible();

    /**
     * Two ways to show loading, one with only a message and one that also sets whether it can be
     * cancelled; dismissLoading is the only closing call declared here.
     */
    void showLoadingMessage(String msg);

    void showLoadingDialog(String text, boolean cancelable);

    void dismissLoading();

    void unsubscribeAll();

    /**
     * Receives the server's upload result together with a separate id.
     */
    void onDiaryUploaded(UploadDiaryResultModel uploadResultModel, long id);

    // ---------------------------------------------------------------- page

    StageController getEditor();

    StageScrollView getScrollView();

    BackgroundImageView getBackgroundImageView();

    String getCurrentStageId();

    void setScrollEnabled(boolean enabled);

    /**
     * The edit mode is a plain int, read and set through this pair.
     */
    int getEditMode();

    void setEditMode(int mode);

    void resetEditor();

    void resetEditing();

    void onHistoryChanged();

    // ---------------------------------------------------------------- elements

    EditorElement getSelectedElement();

    void onElementAdded(EditorElement element);

    /**
     * The move is reported as a float offset on each axis, not as an absolute position.
     */
    void onElementMoved(EditorElement element, float offsetX, float offsetY);

    void onElementUpdated(EditorElement element);

    void onElementRemoved(EditorElement element);

    /**
     * Selection changes and focus are reported through separate calls.
     */
    void onElementSelectionChanged(EditorElement element);

    void onElementFocused(EditorElement element);

    void onAuxiliaryToggled();

    void hideAuxiliaryLine();

    void updateLayerButtons();

    void onExitSelect();

    // ---------------------------------------------------------------- menus and panels

    void onPopupShown(View popupView, int popupHeight, boolean transparentMask);

    void clearBottomSelection();

    void setBottomBarIndex(int index);

    void showWallpaperColorMenu();

    // ---------------------------------------------------------------- materials

    WallpaperModel getWallpaperModel();

    /**
     * The boolean is passed through as addCommand, separate from the wallpaper itself.
     */
    void setWallpaper(WallpaperModel wallpaperModel, boolean addCommand);

    void setTypefaceList(List<TypefaceMaterialModel> typefaceList);

    void openPaintPanel(PaintMaterialModel paintMaterialModel);
}
