/*
 * Hosts one PaintMaterialPager per paint type, built by createPager, and coordinates their
 * first-use guide overlay. reload also asks the category loader for paint types. Each child pager
 * reports guide visibility back here; that toggles the mask and divider and is forwarded to an
 * outer listener. findPaintItems lets callers collect the edited list of one paint type.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.PaintMaterialLoader;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class GuidedMultiCategoryPager extends MultipleCategoryMaterialPager implements MaterialGuidePager.GuideListener {

    private boolean showGuideFlag;
    private boolean hideGuideFlag;
    private View guideMask;
    private View horizontalDivider;
    private MaterialGuidePager.GuideListener guideListener;

    /**
     * Defaults: the color item is added and child drag sorting is off.
     */
    public GuidedMultiCategoryPager(Context context) {
        this(context, true, false);
    }

    public GuidedMultiCategoryPager(Context context, boolean hideGuideFlag, boolean showGuideFlag) {
        super(context);
        this.showGuideFlag = showGuideFlag;
        this.hideGuideFlag = hideGuideFlag;
        guideMask = rootView.findViewById(R.id.guide_mask);
        horizontalDivider = rootView.findViewById(R.id.horizontal_divider);
    }

    @Override
    protected BaseMaterialPager createPager() {
        // showGuideFlag becomes the child's drag and edit flag, mode 1 makes the child fetch
        // remote JSON, and hideGuideFlag decides whether the extra color item is added.
        PaintMaterialPager pager = new PaintMaterialPager(context, showGuideFlag);
        pager.setMode(1);
        pager.setAddColorItem(hideGuideFlag);
        pager.setGuideListener((MaterialGuidePager.GuideListener) this);
        return pager;
    }

    @Override
    public void reload() {
        super.reload();
        ((PaintMaterialLoader)categoryDataProvider).loadPaintTypes();
    }

    @Override
    public PagedMaterialLoader createDataProvider() {
        return new PaintMaterialLoader(this);
    }

    @Override
    public void forceRefresh() {
        releaseAll();
    }

    /**
     * 查找对应 key 更新的数据
     */
    public List<IModel> findPaintItems(String key) {
        // Takes the first pager whose key matches and returns its items only if drag or delete
        // changed them; otherwise returns null. key must be non-null, and the matching pager must
        // be a PaintMaterialPager.
        PaintMaterialPager pager = null;

        for (int i = 0; i < typedPagers.getPagerCount(); i++) {
            BaseMaterialPager baseMaterialPager = typedPagers.getPager(i);
            if (key.equals(baseMaterialPager.getKey())) {
                pager = (PaintMaterialPager) baseMaterialPager;
                break;
            }
        }

        if (pager != null && pager.isDataChanged()) {
            return pager.getItems();
        }

        return null;
    }

    @Override
    public void onGuideShown() {
        guideMask.setVisibility(View.VISIBLE);
        horizontalDivider.setVisibility(View.GONE);
        if (guideListener != null) {
            guideListener.onGuideShown();
        }
    }

    @Override
    public void onGuideHidden() {
        guideMask.setVisibility(View.GONE);
        horizontalDivider.setVisibility(View.VISIBLE);
        if (guideListener != null) {
            guideListener.onGuideHidden();
        }
    }

    public void setGuideListener(MaterialGuidePager.GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    /**
     * Calls each guide pager's public setupDragSort, which removes a guide overlay that is
     * showing.
     */
    public void initView() {
        for (int i = 0; i < typedPagers.getPagerCount(); i++) {
            BaseMaterialPager baseMaterialPager = typedPagers.getPager(i);
            if (!(baseMaterialPager instanceof MaterialGuidePager)) {
                continue;
            }
            ((MaterialGuidePager)baseMaterialPager).setupDragSort();
        }
    }

    @Override
    public void onEventNotify(String event, List<Long> ids, int key) {
        super.onEventNotify(event, ids, key);

        // Events with key -1 are ignored; a "paint" event drops all child pagers through
        // releaseAll.
        if (key == -1) {
            return;
        }

        if (TextUtils.equals(event, "paint")) {
            forceRefresh();
        }
    }
}
