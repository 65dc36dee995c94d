/*
 * Paint panel of the editor: plain item clicks apply a paint material, while second-level item
 * clicks open a material detail page by position. A colour paint is applied at once; any other
 * paint type is downloaded first through PatternDownloader, and is applied in the completion
 * callback. Both outcomes refresh the material panel before calling onPaintMaterialSelected.
 * Callbacks do nothing once the fragment is detached.
 */
package com.elrebex.diary.fragment;

import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.PatternDownloader;
import com.elrebex.diary.ui.material.GuidedMultiCategoryPager;
import com.elrebex.diary.ui.material.StickerMaterialPager;
import com.elrebex.diary.ui.paint.PaintType;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.model.IModel;

/**
 * 编辑的画笔界面
 */
public class PaintFragment extends BaseMaterialFragment {

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onItemEventSecond(String eventType, View view, IModel model, int position) {
        if (TextUtils.equals(eventType, "click") && model instanceof PaintMaterialModel) {
            selectPaintModel((PaintMaterialModel) model, position);
        }
    }

    @Override
    public void onItemEvent(String eventType, View view, IModel model, int position) {
        if (TextUtils.equals(eventType, "click") && model instanceof PaintMaterialModel) {
            onPaintClicked((PaintMaterialModel) model, position);
        }
    }

    @Override
    protected void initPager() {
        secondPager = new StickerMaterialPager(context);
        mainPager = new GuidedMultiCategoryPager(context);
    }

    private void onPaintClicked(PaintMaterialModel materialModel, int pos) {
        applyPaintMaterial(materialModel);
    }

    private void selectPaintModel(PaintMaterialModel materialModel, int pos) {
        // Only the clicked position is passed on; the model itself is not used here.
        startMaterialDetailFromPage(null, false, pos);
    }

    private void applyPaintMaterial(final PaintMaterialModel material) {
        if (material != null) {
            // getPaintType() must not return null, since equals is called on it; only the COLOR
            // value skips the download.
            if (material.getPaintType().equals(PaintType.COLOR.value)) {
                refreshMaterialPanel();
                onPaintMaterialSelected(material);
            } else {
                // 下载画笔素材后再应用
                PatternDownloader.getInstance().downloadAll(material.getDownloadUrl(), new DownloadCallback.SimpleDownloadCallback() {
                    @Override
                    public void onComplete() {
                        // The download can finish after the fragment is removed; isAdded keeps the
                        // panel refresh from running on a detached fragment.
                        if (isAdded()) {
                            refreshMaterialPanel();
                            onPaintMaterialSelected(material);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (isAdded()) {
                            // getString needs an attached fragment, which the isAdded check above
                            // ensures.
                            showToast(getString(R.string.material_download_fail));
                        }
                    }
                });
            }
        }
    }


    @Override
    public void initData() {
        refreshMaterialIds("paint");
    }

    @Override
    public void onBackPressed() {
        // The cast selects the EditorElement overload of restoreElement for the null argument, and
        // this happens before the base back handling.
        restoreElement((EditorElement) null);
        super.onBackPressed();
    }

    @Override
    public void onMaterialSelectedHook(IModel model) {
        if (model instanceof PaintMaterialModel) {
            applyPaintMaterial((PaintMaterialModel) model);
        }
    }

    /**
     * 指定面板的高度
     * 若想指定比例，在此方法中结果 * 比例
     * */
    @Override
    protected int getPeekHeight() {
        // Truncates to whole pixels; e.g. a 2000 px tall screen gives 2000 × 0.37 = 740 px.
        return (int)(ScreenUtil.getScreenHeight() * 0.37f);
    }

    @Override
    protected String getMaterialType() {
        // Must equal the type string passed to refreshMaterialIds in initData.
        return "paint";
    }

}
