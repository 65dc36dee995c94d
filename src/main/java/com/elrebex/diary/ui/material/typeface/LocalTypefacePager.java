/*
 * Shows a four-column typeface grid built in its own list: a default entry, a system entry, the
 * loader's items, then a trailing more entry. getItems and isEmpty2 report that list rather than
 * the loader's, so the selection lookup in TypefacePager indexes into it.
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;

import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.MoreTypefaceModel;

import java.util.ArrayList;
import java.util.List;

public class LocalTypefacePager extends TypefacePager {
    /**
     * The adapter is given this list in the constructor, and the list is rebuilt in full on every
     * page load.
     */
    private List<IModel> itemList = new ArrayList<>();
    private MoreTypefaceModel moreModel = new MoreTypefaceModel();
    private TypefaceMaterialModel defaultModel = TypefaceMaterialModel.createDefaultTypefaceModel();
    private TypefaceMaterialModel systemModel = TypefaceMaterialModel.createSystemTypefaceModel();

    public LocalTypefacePager(Context context) {
        super(context);

        adapter.setItems(itemList);
    }

    @Override
    public void refreshView() {
        RecyclerStyles.addPaddedDecoration(recyclerView);
    }

    @Override
    public void onPageLoaded(int result, boolean isEmpty) {
        // Example: loader items [A, B] give [default, system, A, B, more]. The rebuild happens
        // before super, so TypefacePager's selection pass sees the final positions.
        itemList.clear();
        itemList.add(defaultModel);
        itemList.add(systemModel);
        itemList.addAll(dataManager.getItems());
        itemList.add(moreModel);
        super.onPageLoaded(result, isEmpty);
    }

    @Override
    public List<IModel> getItems() {
        return itemList;
    }

    @Override
    public boolean isEmpty2() {
        return itemList.isEmpty();
    }

    @Override
    public int showLoading() {
        return 26;
    }

    @Override
    protected int getSpanCount2() {
        return 4;
    }
}
