/*
 * Shows template materials in a grid, optionally with a single blank-template entry kept at the
 * front. When includeBlank is set, the adapter is bound to a private list. onPageLoaded rebuilds
 * that list as the blank entry followed by the loader's items. reload then fetches wallpaper data
 * for that blank entry and redraws only its row. Without includeBlank, both fields stay null and
 * the pager shows the loader's items through the base class.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.model.BlankTemplateModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class BlankTemplatePager extends KeyedMaterialPager {

    /**
     * Adapter-bound list that exists only when includeBlank is true. It is null otherwise, and the
     * other methods test it to tell the two modes apart.
     */
    private List<IModel> blankItems;
    private BlankTemplateModel blankTemplate;

    public BlankTemplatePager(Context context, boolean includeBlank, boolean compactEnabled) {
        super(context, compactEnabled);

        if (includeBlank) {
            blankItems = new ArrayList<>();
            blankTemplate = new BlankTemplateModel();
            blankItems.add(blankTemplate);
            // The adapter is bound to this list rather than the loader's, which is what lets
            // onPageLoaded keep the blank entry in front of the loaded items.
            adapter.setItems(blankItems);
        }
    }

    @Override
    public void onPageLoaded(int page, boolean byRefresh) {
        // 重建列表，空白模板保持在首位
        if (blankItems != null) {
            // The list is cleared before re-adding, so repeated page loads never stack extra
            // copies of the blank entry. For example, three loaded items give a four-item list.
            blankItems.clear();
            blankItems.add(blankTemplate);
            blankItems.addAll(dataManager.getItems());
        }

        super.onPageLoaded(page, byRefresh);
    }

    // region Layout Create

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // With drag enabled, the inherited layout manager is used. Otherwise a staggered grid is
        // built from getSpanCount2, and getColumnSpan is passed as the orientation argument.
        if (dragEnabled) {
            return super.createLayoutManager();
        } else {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getSpanCount2(),
                    getColumnSpan());
            // GAP_HANDLING_NONE stops the staggered grid from moving items around to fill gaps
            // between columns.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            return layoutManager;
        }
    }

    // endregion

    // region Override

    @Override
    public void reload() {
        super.reload();
        showLoading();
    }

    @Override
    public boolean isEmpty2() {
        // In blank mode the list holds the blank entry after construction and after every rebuild
        // in onPageLoaded, so here it reports non-empty.
        if (blankItems != null) {
            return blankItems.isEmpty();
        }

        return dataManager.getItems().isEmpty();
    }

    // endregion

    // region RecyclerView

    @Override
    public void refreshView() {
        RecyclerStyles.applyTemplateStyle(recyclerView, adapter.isEditMode());
    }

    // endregion

    // region Blank Template

    private void showLoading() {
        // 没有空白模板则不需要加载其壁纸
        if (blankTemplate == null) {
            return;
        }

        // The subscription is handed to dataManager below via addSubscription, instead of being
        // kept by this pager.
        Subscription subscription = DiaryApiClient.getInstance()
                .fetchWallpaperMaterial()
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The raw Object is cast to BaseResponse and passed on, so the handler can
                        // read the WallpaperMaterialModel payload.
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse<WallpaperMaterialModel> response) {
                        WallpaperMaterialModel data = response.getData();
                        blankTemplate.setWallpaperMaterialModel(data);
                        // The handler looks up the blank entry's current index instead of assuming
                        // zero. If the entry is missing from the list, it skips the notification;
                        // otherwise notifyItemChanged redraws just that row.
                        int position = blankItems.indexOf(blankTemplate);
                        if (position < 0) {
                            return;
                        }

                        adapter.notifyItemChanged(position);
                    }
                });
        dataManager.addSubscription(subscription);
    }

    // endregion

    @Override
    public String getKey() {
        return "template";
    }
}
