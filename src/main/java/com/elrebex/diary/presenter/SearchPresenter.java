/*
 * Loads paged search results for diaries and users into one shared list, mModels, which the view
 * reads through getModels. Page 1 clears the list and later pages append to it. Each success
 * passes four things to SearchView.onPageLoaded: the page, the list size before appending (where
 * the new items start), how many items came back, and whether everything is loaded. Diary and user
 * searches share the same list, so a page-1 load of either replaces whatever the other left there.
 * Failures call onPageLoadFailed with the page.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.SearchView;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.SearchDiaryResponse;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.NoSearchResultModel;
import com.elrebex.m_model.model.TitleModelV2;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 搜索数据加载
 */
public class SearchPresenter extends RxPresenter
{
    private SearchView mView;
    /**
     * This shared result list mixes NoSearchResultModel and TitleModelV2 cards in with the result
     * items.
     */
    private List<IModel> mModels;

    public SearchPresenter(SearchView view)
    {
        mModels = new ArrayList<IModel>();
        mView = view;
    }

    public List<IModel> getModels()
    {
        return mModels;
    }

    public void searchDiary(int page, int pageSize, String searchParam)
    {
        Observable<SearchDiaryResponse> observable = DiaryApiClient.getInstance().searchDiaries(searchParam, page, pageSize);
        addSubscription(observable.subscribe(new ApiSubscriber<SearchDiaryResponse>()
        {
            @Override
            public void onNext(SearchDiaryResponse response)
            {
                // A null or failed response leaves mModels unchanged and is reported as a failed page.
                if(response == null || !response.isSucceed())
                {
                    onError(new Throwable("response error"));
                    return;
                }

                boolean isRecommend = response.getData().isRecommend();
                // Page 1 starts a fresh list. For a recommended result set, the two cards from
                // addRecommendModels go in before the results.
                if(page == 1)
                {
                    mModels.clear();
                    // 推荐
                    if(isRecommend)
                    {
                        addRecommendModels();
                    }
                }

                // 获取原有数量
                int oldCount = mModels.size();
                // 添加
                mModels.addAll(response.getResult());

                boolean noMore = false;
                // The two header cards are excluded when comparing with the server total. Example:
                // page 1 with recommendation has 2 headers plus 10 results, so size is 12 and
                // totalCount is 10. If getTotalNum() is 10, nothing more is left to load. On later
                // pages the subtraction counts on the page-1 headers still being in the list.
                int totalCount = isRecommend ? (mModels.size() - 2) : mModels.size();
                if(totalCount == response.getTotalNum())
                {
                    noMore = true;
                }
                // oldCount includes any header cards, so it is the list position where this page's
                // items begin.
                mView.onPageLoaded(page, oldCount, response.getResult().size(), noMore);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.onPageLoadFailed(page);

            }

            @Override
            public void onCompleted()
            {
            }
        }));
    }

    public void searchUser(int page, int pageSize, String searchParam)
    {
        Observable<BaseResponse<List<UserInfo>>> observable = DiaryApiClient.getInstance().searchUsers(searchParam, page, pageSize);
        addSubscription(observable.subscribe(new ApiSubscriber<BaseResponse<List<UserInfo>>>()
        {
            @Override
            public void onNext(BaseResponse<List<UserInfo>> response)
            {
                if(page == 1)
                {
                    mModels.clear();
                }

                int oldCount = mModels.size();
                mModels.addAll(response.getData());
                // noMore is computed before the placeholder card is added, so the card never
                // affects it. Example: a total of 0 with empty data gives 0 == 0, so noMore is
                // true, and then the card is appended.
                boolean noMore = mModels.size() == response.getTotalNum();
                if(response.getTotalNum() == 0)
                {
                    mModels.add(new NoSearchResultModel("未找到相关用户！"));
                }

                // The added count covers only the server items; the placeholder card added just
                // above is not counted.
                mView.onPageLoaded(page, oldCount, response.getData().size(), noMore);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // 添加一个提示卡片
                if(page == 1)
                {
                    // Page 1 replaces the list, as on success, so the card stands alone.
                    mModels.clear();
                    mModels.add(new NoSearchResultModel("未找到相关用户！"));
                }
                // On later pages the items already loaded stay, and only the failure is reported.
                mView.onPageLoadFailed(page);
            }
        }));
    }

    /**
     * Adds exactly two items, a no-result card and a title card. searchDiary subtracts 2 for
     * these.
     */
    private void addRecommendModels()
    {
        NoSearchResultModel noResultModel = new NoSearchResultModel();
        mModels.add(noResultModel);
        TitleModelV2 titleModel = new TitleModelV2("您可能感兴趣:");
        mModels.add(titleModel);
    }
}
