/*
 * Shows the recommended background music that the data manager loads through loadBgms, with a
 * silent entry put at index 0 when a page loads. The selected music is highlighted by matching
 * music ids. The selection is stored so it can be applied again after each load, when positions
 * have shifted.
 */
package com.elrebex.diary.ui.material.bgm;

import android.content.Context;
import android.view.View;

import com.elrebex.diary.adapter.LabeledModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class RecommendBgmPager extends BaseMaterialPager {
    private BgmModel selectedBgm;

    public RecommendBgmPager(Context context) {
        super(context);
    }

    @Override
    protected void loadData() {
        dataManager.loadBgms();
    }

    @Override
    protected ModelAdapter createAdapter() {
        return new LabeledModelAdapter(dataManager.getItems());
    }

    @Override
    protected int getSpanCount2() {
        return 1;
    }

    public void setSearchKeyword(String keyword) {
        ((LabeledModelAdapter)adapter).setLabel(keyword);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemEventNotify(String event, View view, IModel data, int position) {
        if(adapterListener != null) {
            adapterListener.onItemEventNotify(event, view, data, position);
        }
    }

    public void selectBgm(BgmModel bgmModel) {
        this.selectedBgm = bgmModel;
        // A linear scan for the first item with the selected music id; the result is -1 when
        // nothing is selected or no id matches. Every item is cast to BgmModel, so the list must
        // hold only BgmModel entries, the silent one included.
        int selectedPosition = -1;
        if(selectedBgm != null) {
            List<IModel> bgmList = getItems();
            int size = bgmList.size();
            for(int i = 0; i < size; ++i) {
                BgmModel tBgmModel = (BgmModel) bgmList.get(i);
                if(tBgmModel.getMusicId() == bgmModel.getMusicId()) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        adapter.setSelectedPosition(selectedPosition);
    }

    @Override
    public void onPageLoaded(int result, boolean isEmpty) {
        // The silent entry is inserted before the base handler runs, so the positions selectBgm
        // finds count it as index 0.
        getItems().add(0, BgmModel.createSilentModel());

        super.onPageLoaded(result, isEmpty);

        // The selection is applied again because the load and the inserted entry moved positions.
        if(selectedBgm != null) {
            selectBgm(selectedBgm);
        }
    }
}
