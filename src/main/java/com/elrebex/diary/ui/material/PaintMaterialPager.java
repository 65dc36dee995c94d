/*
 * Shows the paint materials of the paint type held in category, in two columns with the fixed
 * "paint" style. The pager keeps its own items list, bound to the adapter and returned by
 * getItems, so drag sorting, deletes and emptiness checks act on it. onPageLoaded refills the list
 * from the loader: in mode 2 as a plain copy, and otherwise with an optional leading black color
 * item for the "line" type.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.text.TextUtils;

import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.PaintMaterialLoader;
import com.elrebex.diary.ui.paint.PaintType;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.PaintTypeModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class PaintMaterialPager extends MaterialGuidePager {

    private int mode;
    private List<IModel> items = new ArrayList<>();
    private boolean addColorItem;

    public PaintMaterialPager(Context context, boolean dragEnabled) {
        super(context, dragEnabled);
        // Runs after the base constructor and replaces the loader list given to the adapter in
        // init.
        adapter.setItems(items);
    }

    public PaintMaterialPager(Context context) {
        this(context, false);
    }

    @Override
    public String getKey() {
        if(category instanceof PaintTypeModel) {
            PaintTypeModel paintTypeModel = (PaintTypeModel) category;
            return paintTypeModel.paintTypeKey;
        }

        return "";
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAddColorItem(boolean addColorItem) {
        this.addColorItem = addColorItem;
    }

    @Override
    public void loadData() {
        // Nothing loads without a category, since the key comes from it.
        if(category == null) {
            return;
        }
        recyclerView.refresh();
    }

    @Override
    public void onResult(int eventCode, int resultCode) {
        // Mode 1 fetches remote JSON named by the key plus "Paint", so "line" gives "linePaint";
        // other modes use loadPaintMaterials.
        if(mode == 1) {
            dataManager.loadRemoteJson(getKey() + "Paint");
        } else {
            ((PaintMaterialLoader)dataManager).loadPaintMaterials(getKey(), eventCode, resultCode);
        }
    }

    @Override
    public void onPageLoaded(int currentPage, boolean lastPage) {
        // items must be refilled before super notifies the adapter and checks emptiness.
        showLoading();

        super.onPageLoaded(currentPage, lastPage);
    }

    private void showLoading() {
        items.clear();
        List<IModel> models = dataManager.getItems();
        if(mode == 2) {
            items.addAll(models);
        } else {
            // The color entry goes first only outside mode 2, with addColorItem set and the key
            // "line".
            if(addColorItem && TextUtils.equals(getKey(), "line")) {
                PaintMaterialModel colorItem = new PaintMaterialModel(PaintType.COLOR.value, "#000000");
                colorItem.setCanChangeColor(true);
                items.add(colorItem);
            }

            items.addAll(models);
        }
    }

    @Override
    protected int getSpanCount2() {
        return 2;
    }

    @Override
    public List<IModel> getItems() {
        return items;
    }

    @Override
    public boolean init() {
        return super.init();
    }

    @Override
    public void refreshView() {
        // Always uses the "paint" preset rather than getKey; this override also runs from the base
        // constructor.
        RecyclerStyles.applyPreset(recyclerView, "paint", dragEnabled);
    }

    @Override
    protected PagedMaterialLoader createDataManager() {
        return new PaintMaterialLoader(this);
    }

    @Override
    public boolean isEmpty2() {
        return items == null || items.isEmpty();
    }

}
