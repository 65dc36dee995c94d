/*
 * A paged typeface list for one category. loadData refreshes the recycler, and onResult asks the
 * loader for the given page of the current category's typefaces. After each loaded page, and
 * whenever a "typeface" data event arrives, init syncs every item's buy and mine flags with the id
 * lists in MaterialIdCache. Only rows whose flags changed are refreshed. Nothing is requested
 * while no category is set.
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;
import android.text.TextUtils;

import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.TypefaceMaterialLoader;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class TypefaceStorePager extends BaseMaterialPager {
    public TypefaceStorePager(Context context) {
        super(context);

        // Makes this pager the recycler's page API listener; onResult below is the override that
        // issues the paged loader requests.
        recyclerView.setMaterialPageApiListener(this);
    }

    @Override
    protected PagedMaterialLoader createDataManager() {
        TypefaceMaterialLoader dataManager = new TypefaceMaterialLoader(this);
        // Store lists use this fixed typeface type rather than a showLoading value.
        dataManager.setTypefaceType(57);
        return dataManager;
    }

    @Override
    public void loadData() {
        // Without a category there is nothing to request, so the refresh does not happen.
        if(category == null) {
            return;
        }

        recyclerView.refresh();
    }

    @Override
    public void onResult(int page, int size) {
        // The page and size pass straight to the loader together with the category's type id; with
        // no category the request is skipped.
        if(category == null) {
            return;
        }

        ((TypefaceMaterialLoader)dataManager).loadTypefaces(category.getTypeId(), page, size);
    }

    @Override
    public void onPageLoaded(int result, boolean isEmpty) {
        super.onPageLoaded(result,isEmpty);
        init();
    }

    @Override
    public void onDataUpdated(String event, List<Long> idList) {
        // Only events keyed "typeface" cause a resync from the cache.
        if(TextUtils.equals(event, "typeface")) {
            init();
        }
    }

    @Override
    public void onEventNotify(String event, List<Long> idList, int position) {
        // Same resync rule as onDataUpdated, for notified events.
        if(TextUtils.equals(event, "typeface")) {
            init();
        }
    }

    private void init() {
        List<IModel> itemList = getItems();
        // A null id list counts as neither bought nor owned. Example: an item with id 7, a primary
        // list [7] and a null secondary list gives isBuy true and isMine false.
        if(itemList == null || itemList.isEmpty()) {
            return;
        }

        List<Long> primaryIds = MaterialIdCache.getInstance().getPrimaryIds("typeface");
        List<Long> secondaryIds = MaterialIdCache.getInstance().getSecondaryIds("typeface");

        int size = itemList.size();
        for(int index = 0; index < size; ++index) {
            IModel item = itemList.get(index);
            if(item instanceof TypefaceMaterialModel) {
                TypefaceMaterialModel typefaceMaterialModel = (TypefaceMaterialModel)item;
                boolean isBuy = primaryIds != null && primaryIds.contains(typefaceMaterialModel.getTypefaceId());
                boolean isMine = secondaryIds != null && secondaryIds.contains(typefaceMaterialModel.getTypefaceId());
                // The row is notified only when a flag actually changes, so unchanged rows are not
                // redrawn.
                if(!(
                        isBuy == typefaceMaterialModel.isBuy() &&
                         isMine == typefaceMaterialModel.isMine()
                )) {
                    typefaceMaterialModel.setBuy(isBuy);
                    typefaceMaterialModel.setMine(isMine);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public String getKey() {
        return "typeface";
    }
}
