/*
 * Lists the photo frames of one category in a single horizontal row, always led by a local "none"
 * frame. The pager keeps its own frameList and binds it to the adapter. onResult asks the loader
 * for the frames of categoryKey, and onPageLoaded rebuilds frameList as the "none" entry followed
 * by the loaded frames before the base class updates the views.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.FrameModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class FrameMaterialPager extends BaseMaterialPager {

    private String categoryKey;
    private FrameModel frameModel;
    private List<IModel> frameList = new ArrayList<>();

    public FrameMaterialPager(Context context, String frameCategoryKey) {
        super(context);
        RecyclerStyles.addLeadingInsetDecoration(recyclerView);
        this.categoryKey = frameCategoryKey;

        frameModel = new FrameModel();
        frameModel.setPhotoFrameType("none");
        frameList.add(frameModel);
        // Replaces the loader list that the base adapter was given, so the "none" frame shows
        // before any load.
        adapter.setItems(frameList);
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }


    @Override
    public void onResult(int eventCode, int resultCode) {
        dataManager.loadFrames(categoryKey, eventCode, resultCode);
    }

    @Override
    public void onPageLoaded(int currentPage, boolean lastPage) {
        // The list is rebuilt before super notifies the adapter so the "none" frame stays first;
        // three loaded frames give four entries.
        frameList.clear();
        frameList.add(frameModel);
        frameList.addAll(dataManager.getItems());
        super.onPageLoaded(currentPage, lastPage);
    }

    /**
     * Used as the GridLayoutManager orientation: 0 is horizontal, which with the single span from
     * getSpanCount2 gives one row.
     */
    @Override
    protected int getColumnSpan() {
        return 0;
    }

    /**
     * frameList always holds the "none" frame, so this returns false and the spinner and empty tip
     * never show for this pager.
     */
    @Override
    public boolean isEmpty2() {
        return frameList.isEmpty();
    }

    @Override
    protected int getSpanCount2() {
        return 1;
    }
}
