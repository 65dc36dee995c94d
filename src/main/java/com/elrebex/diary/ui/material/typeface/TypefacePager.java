/*
 * A typeface grid that stores a selected typeface id. After every page load or selection change,
 * it highlights and scrolls to the first TypefaceMaterialModel item with that id. The typeface
 * type handed to its loader comes from showLoading, which subclasses override, and the pager key
 * is "typeface".
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;

import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.TypefaceMaterialLoader;
import com.elrebex.diary.ui.material.KeyedMaterialPager;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class TypefacePager extends KeyedMaterialPager {

    /**
     * A long field, so it is 0 until setSelectedTypeface is called.
     */
    private long selectedTypefaceId;

    public TypefacePager(Context context) {
        this(context, false);
    }

    public TypefacePager(Context context, boolean autoAdjustHeight) {
        super(context, autoAdjustHeight);
    }


    @Override
    protected PagedMaterialLoader createDataManager() {
        TypefaceMaterialLoader typefaceMaterialLoader = new TypefaceMaterialLoader(this);
        // The loader's typeface type is whatever showLoading returns, so each subclass picks its
        // own type by overriding it.
        typefaceMaterialLoader.setTypefaceType(showLoading());
        return typefaceMaterialLoader;
    }

    public void setSelectedTypeface(long typeface) {
        this.selectedTypefaceId = typeface;

        showMaterialGuide();
    }

    private void showMaterialGuide() {
        List<IModel> itemList = getItems();
        // The highlight is cleared first, so an empty list or no match leaves nothing selected.
        // Items of other types are skipped but still count toward positions.
        adapter.setSelectedPosition(-1);
        if(itemList == null || itemList.size() == 0) {
            return;
        }

        for(int i = 0; i < itemList.size(); ++i) {
            IModel item = itemList.get(i);
            if(!(item instanceof TypefaceMaterialModel)) {
                continue;
            }

            TypefaceMaterialModel typefaceMaterialModel = (TypefaceMaterialModel) item;
            if(selectedTypefaceId == typefaceMaterialModel.getTypefaceId()) {
                adapter.setSelectedPosition(i);
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onPageLoaded(int result, boolean isEmpty) {
        super.onPageLoaded(result, isEmpty);

        // Runs after the base handler so the loaded items are in place before the id is matched.
        showMaterialGuide();
    }

    public void showDiaryBookGuide() {
        // Redraws every row without changing the selection.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public int showLoading() {
        return 6;
    }

    @Override
    public String getKey() {
        return "typeface";
    }
}
