/*
 * Pager for the feed of diaries from followed users. onResult fetches one page through the API
 * client, marks each returned diary as followed, and passes it to onDataLoaded or
 * onDataLoadFailed. The overrides of those two finish the pull-to-refresh with success or failure.
 * refreshToTop scrolls to the first item and then either starts an animated pull-to-refresh or
 * calls the list's own refresh. reload records the refresh time in shared preferences and hides
 * the new-diary tip.
 */
package com.elrebex.diary.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.ui.base.BaseDiaryPager;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModelV2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ysshishizhushou.cufukc.R;

import java.util.List;

public class FollowDiaryPager extends BaseDiaryPager {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.tv_new_diary_tip)
    TextView mTvNewDiaryTip;

    private int totalNum;

    @Override
    public void onResult(final int page, final int num) {
        // page and num are final so the anonymous subscriber can report them back with the result
        // or the failure.
        addSubscription(DiaryApiClient.getInstance().fetchDiaryModelsV2Page(page, num).subscribe(new ApiSubscriber<BaseResponse<List<DiaryModelV2>>>() {
            @Override
            public void onNext(BaseResponse<List<DiaryModelV2>> listBaseResponse) {
                handleResponse(listBaseResponse);
            }

            public void handleResponse(BaseResponse<List<DiaryModelV2>> listBaseResponse) {
                for (DiaryModelV2 diaryModel : listBaseResponse.getData()) {
                    // Every item in the page is flagged as followed before it is handed to the
                    // list.
                    diaryModel.setIsFollow(true);
                }
                onDataLoaded(listBaseResponse.getData(), page, num, listBaseResponse.getTotalNum());
                // totalNum is stored only after onDataLoaded returns, so during that call the
                // field still holds the total from the previous page.
                totalNum = listBaseResponse.getTotalNum();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                //加载失败
                onDataLoadFailed(page);
            }
        }));
    }

    @Override
    public void onDataLoaded(List<DiaryModelV2> list, int lastPage, int lastNum, int totalNum) {
        super.onDataLoaded(list, lastPage, lastNum, totalNum);
        // The refresh layout is finished only while a pull-to-refresh is running; loads started by
        // paging or by the list's refresh leave it alone. The 0 is the delay and the flag is the
        // success state.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(0, true);
        }
    }

    @Override
    public void onDataLoadFailed(int lastPage) {
        super.onDataLoadFailed(lastPage);
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(0, false);
        }
    }

    @Override
    public void retry() {
        refreshToTop(true);
    }

    /**
     * true starts the refresh layout's animated refresh; false calls the list's refresh directly.
     * In both cases the list first scrolls to position 0.
     */
    public void refreshToTop(boolean refresh) {
        if (refresh) {
            mRvDiary.scrollToPosition(0);
            mSmartRefreshLayout.autoRefresh();
        } else {
            mRvDiary.scrollToPosition(0);
            mRvDiary.refresh();
        }
    }

    @OnClick(R.id.tv_new_diary_tip)
    void clickNewDiaryTip() {
        refreshToTop(true);
        mTvNewDiaryTip.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        super.reload();
        // Stores the current time under the follow-list key so the moment of the last refresh can
        // be read elsewhere.
        SharedPrefs.putLong("PREF_TIME_LAST_REFRESH_FOLLOW_DIARY_LIST", System.currentTimeMillis());
        mTvNewDiaryTip.setVisibility(View.GONE);
    }
}
