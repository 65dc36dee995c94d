package com.elrebex.diary.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.ElementContainerView;
import com.elrebex.diary.eidtor.elementmenu.ElementMenu;
import com.elrebex.diary.manager.StageController;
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

    Context getContext();

    void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode);

    void launchActivity(Class<?> cls, Bundle args, int requestCode);

    void openFragment(int type, Bundle args);

    void openEditFragment(int type, Bundle args);

    void showFragment(int requestCode, Bundle args);

    void hideFragment();

    void setCancelable(boolean cancelable);

    void setupStatusBar();

    void setToolbarVisible(boolean visible);

    void setToolbarLocked(boolean locked);

    boolean isNavigationVisible();

    boolean isKeyboardVisible();

    void showLoading(String message, boolean cancelable);

    void hideLoading();

    void dismissLoading();

    void showUploadResult(UploadDiaryResultModel resultModel, long diaryBookId);

    // ---------------------------------------------------------------- page

    StageController getEditor();

    StageController getStageController();

    String getCurrentStageId();

    StageScrollView getScrollView();

    ElementContainerView getScrollContainer();

    StageScrollView getTouchContainer();

    void setScrollEnabled(boolean enabled);

    int getMode();

    void setMode(int mode);

    int getLayoutMode();

    void exitEditMode();

    void showEditMode();

    void pauseEditor();

    void resumeEditor();

    void refreshCanvas();

    void refreshEditor();

    void refreshUi();

    void resetEditor();

    void resetEditing();

    void notifyContentChanged();

    void onHistoryChanged();

    // ---------------------------------------------------------------- elements

    void addElement(EditorElement element);

    void selectElement(EditorElement element);

    EditorElement getSelectedElement();

    void cancelSelection();

    void bindElement(EditorElement element);

    void setEditingElement(EditorElement element);

    void moveElement(EditorElement element, float offsetX, float offsetY);

    void refreshElement(EditorElement element);

    void onElementAdded(EditorElement element);

    void onElementMoved(EditorElement element, float offsetX, float offsetY);

    void onElementUpdated(EditorElement element);

    void onElementRemoved(EditorElement element);

    void onElementSelectionChanged(EditorElement element);

    void onElementFocused(EditorElement element);

    void onAuxiliaryToggled();

    void hideAuxiliaryLine();

    // ---------------------------------------------------------------- menus and panels

    void showMenu(View menuView, int height, boolean transparentMask);

    void onPopupShown(View popupView, int popupHeight, boolean transparentMask);

    void hideMenu();

    void setElementMenu(ElementMenu elementMenu);

    void showElementMenu(int type, Bundle args);

    void hideElementMenu();

    void resetElementPanel();

    void setMainPanelVisible(boolean visible);

    void clearBottomSelection();

    void onTabSelected(int position, int previousPosition, View selectedView);

    // ---------------------------------------------------------------- materials

    WallpaperModel getWallpaperModel();

    void applyWallpaper(WallpaperModel wallpaperModel, boolean addHistory);

    void setWallpaper(WallpaperModel wallpaperModel, boolean addHistory);

    void setTypefaces(List<TypefaceMaterialModel> typefaces);

    void setTypefaceList(List<TypefaceMaterialModel> typefaceList);

    void notifyMaterialChanged(boolean changed);

    void onPaintMaterialSelected(PaintMaterialModel paintMaterialModel);

    void refreshMaterialPanel();

    // ---------------------------------------------------------------- photo album

    void onAlbumClosed();

    void onPhotoPicked();
}
