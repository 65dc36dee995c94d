/*
 * Base search results page. It is not a View itself but holds an inflated layout, which it exposes
 * through getRootView. The constructor wires a recycler to a header/footer adapter over the
 * presenter's model list, adds a footer loading view and starts a loading animation. setKeyword
 * clears the list and calls showLoading, which hides the list and refreshes it. Page outcomes
 * arrive through onPageLoaded or onPageLoadFailed, which update the adapter and footer and swap
 * the loading image for the list. Subclasses override onResult to run the search, and may also
 * change the layout manager and item click handling.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.presenter.SearchPresenter;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.view.SearchView;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

public class SearchResultPager implements ModelAdapter.OnItemEventListener2, ApiStatusListener, SearchView {
    @BindView(R.id.rv_search_result)
    MaterialRecyclerView mRvSearchDiary;
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;

    protected Context context;
    private View rootView;
    protected FooterLoadingView footerView;

    protected SearchPresenter presenter;
    /**
     * Built over presenter.getModels(); clearAndReload clears that same list and then notifies
     * this adapter.
     */
    private HeaderFooterModelAdapter adapter;

    /**
     * Current search text, set only through setKeyword and read by subclasses when they query the
     * presenter.
     */
    protected String keyword;

    public SearchResultPager(Context context) {
        this.context = context;
        // Inflated with a null parent, so the caller must add getRootView() to a container itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_result_pager, null);
        ButterKnife.bind(this, rootView);

        footerView = new FooterLoadingView(context);
        presenter = new SearchPresenter(this);
        adapter = new HeaderFooterModelAdapter(presenter.getModels());
        adapter.setFooterView(footerView);
        adapter.setItemListener(this);
        mRvSearchDiary.setLayoutManager(createLayoutManager());
        mRvSearchDiary.setAdapter(adapter);
        mRvSearchDiary.setMaterialPageApiListener(this);

        // The loading animation is started once here. Afterwards showLoading and the load
        // callbacks only toggle the image's visibility.
        AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_drawable_loading);
        mIvLoading.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Three columns by default; subclasses override this for other layouts.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 3);
    }

    @Override
    public void onItemEventNotify(String eventType, View v, IModel model, int position) {

    }

    @Override
    public void onPageLoaded(int firstPage, int lastPage, int totalPage, boolean isTotal) {
        // Page 1 rebinds the whole list. Later pages notify an inserted range that starts at
        // lastPage and spans totalPage items, e.g. lastPage 20 and totalPage 10 insert positions
        // 20 to 29.
        if (firstPage == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(lastPage, totalPage);
        }
        mRvSearchDiary.setCurrentPage(firstPage, isTotal);
        mIvLoading.setVisibility(View.GONE);
        mRvSearchDiary.setVisibility(View.VISIBLE);
        // Tells the footer whether everything has been loaded (isTotal).
        footerView.setLoadDone(isTotal);
    }

    @Override
    public void onPageLoadFailed(int currentPage) {
        // The failed page goes back to the list, and the list is shown again even when it is
        // empty.
        mRvSearchDiary.finishLoading(currentPage);
        mIvLoading.setVisibility(View.GONE);
        mRvSearchDiary.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds the list only when syncLikeState finds the diary among the results.
     */
    public void onDiaryChanged(DiaryModel diary) {
        // notifyDataSetChanged runs only when syncLikeState returns true for the current results.
        if (DiaryDetailNavigator.getInstance().syncLikeState(presenter.getModels(), diary)) {
            adapter.notifyDataSetChanged();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        clearAndReload();
    }

    private void clearAndReload() {
        // A null or empty keyword does nothing: the old results and any running request stay as
        // they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        //停止网络请求
        presenter.unsubscribe();

        //清除原列表
        presenter.getModels().clear();
        // Notifying right after clearing keeps the adapter from pointing at rows that no longer
        // exist.
        adapter.notifyDataSetChanged();

        showLoading();
    }

    /**
     * The list becomes INVISIBLE rather than GONE, so it keeps its layout while the loading image
     * shows during the refresh.
     */
    public void showLoading() {
        mRvSearchDiary.setVisibility(View.INVISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mRvSearchDiary.refresh();
    }

    @Override
    public void onResult(int page, int num) {

    }
}
