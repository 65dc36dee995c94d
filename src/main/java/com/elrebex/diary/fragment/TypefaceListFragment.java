/*
 * Lists typefaces in a main pager and a category pager and returns the user's choice to the text
 * editor. Navigation back goes through notifyDiaryHost(1, bundle) with
 * EXTRA_FROM_TYPEFACE_FRAGMENT set to true, which stops TextEditFragment.loadArguments from
 * resetting the draft. A chosen typeface is sent as a serializable model under
 * KEY_TYPEFACE_SELECTED, together with tab 1. restoreSelection reads the incoming id and page on
 * creation and on every data update. A click downloads a typeface that is not on the device, or
 * opens the editor with one that is.
 */
package com.elrebex.diary.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.ui.material.typeface.TypefaceCategoryPager;
import com.elrebex.diary.ui.material.typeface.TypefacePager;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;

public class TypefaceListFragment extends BaseMaterialFragment {
    /**
     * Set from the bundle's long under KEY_TYPEFACE_SELECTED, 0 when absent. Kept unchanged when
     * there is no bundle.
     */
    private long selectedTypefaceId;


    @Override
    public void initViews() {
        super.initViews();
        restoreSelection();
    }

    @Override
    public void initPager() {
        mainPager = new TypefacePager(getContext());
        secondPager = new TypefaceCategoryPager(getContext());
    }

    @Override
    public void onItemEventSecond(String event, View view, IModel model, int position) {
        if (TextUtils.equals(event, "click") && model instanceof TypefaceMaterialModel)
            onTypefaceItemMenu(view, (TypefaceMaterialModel) model, position);
    }

    @Override
    public void onItemEvent(String event, View view, IModel model, int position) {
        if (TextUtils.equals(event, "click") && model instanceof TypefaceMaterialModel)
            onTypefaceItemClick(view, (TypefaceMaterialModel) model, position);
    }


    @Override
    protected String getMaterialType() {
        return "typeface";
    }

    @Override
    protected boolean hasBottomSheet() {
        return false;
    }

    private void restoreSelection() {
        Bundle args = getExtraBundle();
        if (args == null) return;
        selectedTypefaceId = args.getLong("KEY_TYPEFACE_SELECTED", 0);
        // Tab 0 shows the first page; any other value shows the second.
        if (mainPager != null) ((TypefacePager) mainPager).setSelectedTypeface(selectedTypefaceId);
        int tab = args.getInt("EXTRA_MATERIAL_SELECTED_TAB", 0);
        if (tab == 0) viewPager.setCurrentItem(0);
        else viewPager.setCurrentItem(1);
    }

    @Override
    public void initData() {
        refreshMaterialIds("typeface");
    }

    @Override
    public void onDataUpdate() {
        restoreSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The editor reopens on tab 1 with the from-typeface flag, so its unsaved text and style
        // survive.
        super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putInt("TEXT_EDIT_FRAGMENT_TAB", 1);
        bundle.putBoolean("EXTRA_FROM_TYPEFACE_FRAGMENT", true);
        notifyDiaryHost(1, bundle);
    }

    @Override
    public void onMaterialSelectedHook(IModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TYPEFACE_SELECTED", model);
        bundle.putInt("TEXT_EDIT_FRAGMENT_TAB", 1);
        // EXTRA_FROM_MATERIAL_DETAIL makes the editor reload its typeface list before use.
        bundle.putBoolean("EXTRA_FROM_MATERIAL_DETAIL", true);
        bundle.putBoolean("EXTRA_FROM_TYPEFACE_FRAGMENT", true);
        refreshDiaryHost();
        notifyDiaryHost(1, bundle);
    }

    @Override
    public void onMaterialSelected(IModel model) {
        ((TypefacePager) mainPager).showDiaryBookGuide();
        super.onMaterialSelected(model);
    }

    /**
     * 选中了字体，回到文字编辑状态
     *
     * @param typefaceMaterialModel 选中的字体
     * @param position              字体在列表中的位置
     */
    public void openEditorWithTypeface(TypefaceMaterialModel typefaceMaterialModel, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TYPEFACE_SELECTED", typefaceMaterialModel);
        bundle.putInt("TEXT_EDIT_FRAGMENT_TAB", 1);
        bundle.putBoolean("EXTRA_FROM_TYPEFACE_FRAGMENT", true);
        refreshDiaryHost();
        // The pager's selection is updated after notifying the host, using the same model's id.
        notifyDiaryHost(1, bundle);
        ((TypefacePager) mainPager).setSelectedTypeface(typefaceMaterialModel.getTypefaceId());
    }

    /**
     * Download state is checked again on each click: a typeface missing from TypefaceDownloader is
     * marked NO_DOWNLOAD whatever status it had. Only DOWNLOADED returns to the editor; other
     * states do nothing.
     */
    public void onTypefaceItemClick(View view, TypefaceMaterialModel typefaceMaterialModel, int position) {
        // 未下载过则标记为未下载
        if (!TypefaceDownloader.getInstance().isDownloaded(typefaceMaterialModel.getTypefaceId())) {
            typefaceMaterialModel.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
        }
        // 根据状态执行相应的操作
        TypefaceMaterialModel.Status operType = typefaceMaterialModel.getStatus();
        switch (operType) {
            case DOWNLOADED:
                // 已下载需要重新应用字体
                openEditorWithTypeface(typefaceMaterialModel, position);
                break;
            case NO_DOWNLOAD:
                // 下载字体
                TypefaceDownloader.getInstance().download(typefaceMaterialModel);
                break;
            default:
                break;
        }
        // 刷新UI
        ((TypefacePager) mainPager).showDiaryBookGuide();
    }

    public void onTypefaceItemMenu(View view, TypefaceMaterialModel typefaceMaterialModel, int position) {
        // Opens the material detail for the clicked position.
        startMaterialDetailFromPage(null, false, position);
    }
}
