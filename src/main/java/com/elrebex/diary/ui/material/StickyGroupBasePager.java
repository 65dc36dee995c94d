/*
 * Lists sticker groups, with a StickyGroupLoader as its data manager. loadData asks the recycler
 * to refresh. Page requests then arrive in onResult, which passes the page size and index to the
 * loader. Callers can also hand recommended groups to the loader, and look up a loaded group by
 * its id.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.StickyGroupLoader;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class StickyGroupBasePager extends MaterialGuidePager {
    public StickyGroupBasePager(Context context) {
        this(context, false);
    }

    public StickyGroupBasePager(Context context, boolean checkEnabled) {
        super(context, checkEnabled);
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    @Override
    protected PagedMaterialLoader createDataManager() {
        // The casts in onResult and setStickyGroups depend on this factory returning a
        // StickyGroupLoader.
        return new StickyGroupLoader(this);
    }

    @Override
    public void onResult(int pageSize, int pageIndex) {
        ((StickyGroupLoader)dataManager).loadStickyGroups(pageSize, pageIndex);
    }

    /**
     * Linear scan that returns the first StickyGroupModel whose id matches. It returns null when
     * nothing matches or when the loader's list is null.
     */
    public StickyGroupModel findStickyGroup(long stickyGroupId) {
        List<IModel> categories = dataManager.getItems();
        if (categories != null) {
            for (IModel model : categories) {
                if (model instanceof StickyGroupModel) {
                    StickyGroupModel groupModel = (StickyGroupModel) model;
                    if (groupModel.getStickyGroupId() == stickyGroupId) {
                        return groupModel;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return "stickyGroup";
    }

    public void setStickyGroups(List<StickyGroupModel> stickyGroups) {
        ((StickyGroupLoader)dataManager).setRecommendedGroups(stickyGroups);
    }
}
