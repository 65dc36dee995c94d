/*
 * Combines a tab strip of sticker groups with one StickyChildMaterialPager per group. Categories
 * come from the remote "stickyGroup" data on reload. After every refreshAll, each tab gets a
 * custom view showing its group's small thumbnail, taken from the category at the same index. A
 * "stickyGroup" event with a result other than -1 forces a full refresh, and the tab strip's
 * vertical position follows the bottom sheet.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.IModel;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.List;

/**
 * 贴纸
 * 集合了贴纸的列表以及对应分组的类型
 */
public class StickyMaterialPager extends MultipleCategoryMaterialPager {

    public StickyMaterialPager(Context context) {
        super(context);
        mMyTabLayout.setDrawIndicator(false);
        mMyTabLayout.setIndicatorSpacing(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sticky_material_pager;
    }

    private void initView() {
        // createTabView maps tab index i to category index i, so this relies on the tabs matching
        // the category list in count and order.
        for (int i = 0; i < mMyTabLayout.getTabCount(); i++) {
            mMyTabLayout.getTab(i).setCustomView(createTabView(i));
        }
    }

    @Override
    public void refreshAll(boolean force) {
        super.refreshAll(force);
        // This runs after super.refreshAll, so the custom views go onto the tabs that exist once
        // the parent's refresh returns.
        initView();
    }

    public void selectStickyGroup(long stickyGroupId) {
        List<IModel> tabModels = categoryDataProvider.getItems();
        if (tabModels != null) {
            // There is no break: each matching index is selected in turn, so if ids repeat, the
            // last match wins.
            for (int i = 0; i < tabModels.size(); i++) {
                IModel model = tabModels.get(i);
                if (model instanceof StickyGroupModel) {
                    if (((StickyGroupModel) model).getStickyGroupId() == stickyGroupId) {
                        mMyTabLayout.setSelectedTabPosition(i);
                    }
                }
            }
        }
    }

    private View createTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_sticky_group, null);
        ImageView mStickyGroupIconIv = (ImageView) tabView.findViewById(R.id.iv_sticky_group_icon);

        // The item is cast to CategoryModel before the instanceof check. Items that are not
        // StickyGroupModel still get a tab, but with no icon loaded.
        CategoryModel categoryModel = (CategoryModel) categoryDataProvider.getItems().get(position);
        if (categoryModel != null && categoryModel instanceof StickyGroupModel) {
            GlideHelper.withContext(context).load(((StickyGroupModel) categoryModel).getSmallThumbUrl()).into(mStickyGroupIconIv);
        }
        return tabView;
    }

    @Override
    protected BaseMaterialPager createPager() {
        return new StickyChildMaterialPager(context);
    }

    @Override
    public void reload() {
        super.reload();
        categoryDataProvider.loadRemoteJson("stickyGroup");
    }

    @Override
    public void onEventNotify(String type, List<Long> ids, int result) {
        super.onEventNotify(type, ids, result);
        if (result == -1) {
            return;
        }

        if (TextUtils.equals(type, "stickyGroup")) {
            forceRefresh();
        }
    }

    public void onSheetPositionChanged(float position, float min, float max,
                                       BottomSheetLayout bottomSheetLayout, View content) {
        if (mMyTabLayout == null) {
            return;
        }
        // Keeps the tab strip a fixed 91dp above the sheet position. For example, if 91dp converts
        // to 273px, a position of 1000 puts the strip at y = 727.
        mMyTabLayout.setY(position - ScreenUtil.dpToPx(91.0F));
    }
}
