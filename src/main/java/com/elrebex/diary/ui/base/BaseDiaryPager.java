/*
 * Shared base for diary list pages. It turns paged load results into list updates and into the
 * visibility of the list, the empty tip and the network-error view. It also handles like, collect
 * and comment taps on diary rows. Refresh, retry and a click on the error view all lead to
 * mRvDiary.refresh(). Row taps go through onItemEventNotify, which records the row position on the
 * diary so the later onLikeChanged or onCollectChanged callback can refresh just that row. The
 * ApiStatusListener callbacks do nothing here.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.listener.AttrListener;
import com.elrebex.diary.presenter.DiaryActionPresenter;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryModelV2;
import com.elrebex.m_model.model.IModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseDiaryPager implements ModelAdapter.OnItemEventListener2,
        ApiStatusListener, AttrListener, OnRefreshListener {
    protected Context context;
    @BindView(R.id.rv_diary)
    public MaterialRecyclerView mRvDiary;
    @BindView(R.id.layout_empty_content)
    View mEmptyTipContainer;
    @BindView(R.id.network_error_tv)
    View mNetworkErrorView;
    //Adapter数据
    protected List<IModel> items;
    protected HeaderFooterModelAdapter adapter;
    /**
     * Created lazily by addSubscription, and stays null until the first subscription is added.
     */
    protected CompositeSubscription subscriptions;

    private FooterLoadingView footerView;
    private DiaryActionPresenter diaryActionHelper;

    @OnClick({R.id.network_error_tv})
    void clickErrorTextView() {
        retry();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    public void reload() {
        mRvDiary.refresh();
    }

    public void retry() {
        reload();
    }

    public void onDataLoaded(List<DiaryModelV2> diaries, int currentPage, int pageSize, int totalSize) {
        // Page 1 replaces the list, so any previous items are dropped before the new ones are
        // appended.
        if(currentPage == 1 && items.size() > 0) {
            items.clear();
        }
        int oldCount = items.size();

        //将数据加入
        items.addAll(diaries);
        // Page 1 gets a full refresh because the old rows were removed. Later pages only announce
        // the inserted range from the old end; for example, 20 old items plus 20 new ones insert
        // positions 20 to 39.
        if(currentPage == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(oldCount, diaries.size());
        }

        //设置分页
        boolean isLoadDone = items.size() == totalSize;
        // Loading counts as done only when the list size equals totalSize exactly, for example 40
        // loaded of 40.
        mRvDiary.setCurrentPage(currentPage, isLoadDone);
        footerView.setLoadDone(isLoadDone);

        //空提示显示
        mNetworkErrorView.setVisibility(View.GONE);
        // A successful load always hides the error view; an empty result shows the empty tip in
        // place of the list.
        if(items.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
            mRvDiary.setVisibility(View.VISIBLE);
            mEmptyTipContainer.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
            mRvDiary.setVisibility(View.GONE);
            mEmptyTipContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onDataLoadFailed(int page) {
        // Ends the loading state for that page, and marks the footer as not done so more loading
        // stays possible.
        mRvDiary.finishLoading(page);
        footerView.setLoadDone(false);
        // If items are already shown, the list stays and the error view is hidden. If nothing is
        // shown, the network-error view replaces both the list and the empty tip, and tapping it
        // retries.
        if(items.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
            mRvDiary.setVisibility(View.VISIBLE);
            mEmptyTipContainer.setVisibility(View.GONE);
            mNetworkErrorView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
            mRvDiary.setVisibility(View.GONE);
            mEmptyTipContainer.setVisibility(View.GONE);
            mNetworkErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(String errMsg) {

    }

    @Override
    public void onResult(int code, int status) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onCollectChanged(DiaryModel diary, boolean isCollection) {
        // The flag is 1 or 0 and the count moves by one either way; for example, 5 collections
        // become 6 on collect and 4 on uncollect.
        if(isCollection) {
            diary.setIsCollection(1);
            diary.setCollectionNum(diary.getCollectionNum() + 1);
        } else {
            diary.setIsCollection(0);
            diary.setCollectionNum(diary.getCollectionNum() - 1);
        }

        // The position was stored by onItemEventNotify; a negative value means there is no row to
        // refresh.
        int diaryIndex = diary.getPosition();
        if(diaryIndex >= 0) {
            adapter.notifyItemChanged(diaryIndex);
        }
    }

    @Override
    public void onLikeChanged(DiaryModel diary, boolean isLike) {
        if(isLike) {
            diary.setIsLike(1);
            diary.setLikeNum(diary.getLikeNum() + 1);
        } else {
            diary.setIsLike(0);
            diary.setLikeNum(diary.getLikeNum() - 1);
        }


        int diaryIndex = diary.getPosition();
        if(diaryIndex >= 0) {
            adapter.notifyItemChanged(diaryIndex);
        }
    }

    @Override
    public void onItemEventNotify(String eventName, View v, IModel model, int position) {
        // Only DiaryModel rows react; taps on other models are ignored.
        if(!(model instanceof DiaryModel)) {
            return;
        }

        DiaryModel diary = (DiaryModel) model;
        // Saved so the like and collect callbacks can refresh this exact row.
        diary.setPosition(position);

        // Unknown event names have no effect; a null name would throw from the string switch.
        switch (eventName) {
            case "diary_collect":
                diaryActionHelper.pulse(v);

                diaryActionHelper.collectDiary(diary);
                break;
            case "diary_like":
                diaryActionHelper.pulse(v);

                diaryActionHelper.likeDiary(diary);
                break;
            case "diary_comment":
                // Opens the diary detail screen for this diary id and asks it to scroll to the
                // comments.
                Intent intent = new Intent(context, NewDiaryDetailActivity.class);
                intent.putExtra("EXTRA_DIARY_ID", diary.getDiaryId());
                intent.putExtra("EXTRA_SCROLL_TO_COMMENT", true);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 添加订阅
     */
    protected void addSubscription(Subscription subscription) {
        // Made on first use, so a subclass can add subscriptions without creating the composite
        // first.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }
}
