/*
 * Search result screen with two tabs, diaries and users, each backed by a result pager created
 * lazily by the adapter. The keyword comes from the "KEYWORD" argument or later from setKeyword;
 * either way it is shown in the search text and pushed to pages that already exist, and
 * instantiateItem pushes it again whenever a page is built. The fragment registers with
 * DiaryDetailNavigator in initListeners and unregisters in onDestroy, passing diary changes on to
 * the diary page only. Tapping the search text calls the hosting SearchActivity's onFragmentBack,
 * and the close icon finishes that activity.
 */
package com.elrebex.diary.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.SearchActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.home.DiarySearchResultPager;
import com.elrebex.diary.ui.home.UserSearchResultPager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

/**
 * Shows diary and user results for one keyword. It listens for diary changes to sync like state
 * into the diary results.
 */
public class SearchResultFragment extends BaseFragment implements ModelAdapter.OnItemEventListener2,
        DiaryDetailNavigator.DiaryChangeListener {

    @BindView(R.id.vp_search_result)
    ViewPager mVpSearchResult;

    @BindView(R.id.tab_layout)
    MyTabLayout mTabLayout;

    @BindView(R.id.tv_search)
    TextView mTvSearch;

    @BindView(com.ysshishizhushou.cufukc.R.id.iv_close)
    ImageView mIvBack;

    private ResultPagerAdapter pagerAdapter;
    private SearchActivity searchActivity;

    private String keyword;

    private DiarySearchResultPager diaryPage;
    private UserSearchResultPager userPage;

    @Override
    public void initViews() {
        // Binding must come first, since every @BindView field below is null until it runs.
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("KEYWORD");
            if (!TextUtils.isEmpty(keyword)) {
                mTvSearch.setText(keyword);
                // On first creation both pages are still null here, so the keyword actually
                // reaches them in instantiateItem.
                loadDataIfVisible();
            }
        }

        pagerAdapter = new ResultPagerAdapter();
        mVpSearchResult.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mVpSearchResult);
        // Spacing is a third of the screen width, e.g. 1080 / 3 = 360 px.
        mTabLayout.setIndicatorSpacing(ScreenUtil.getScreenWidth() / 3);

        // The cast assumes the host is a SearchActivity and throws ClassCastException otherwise;
        // the click listeners rely on this field.
        searchActivity = (SearchActivity) getActivity();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActivity.onFragmentBack(SearchResultFragment.this);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActivity.finish();
            }
        });
        // Paired with removeListener in onDestroy; registering without removing would keep this
        // fragment referenced by the navigator.
        DiaryDetailNavigator.getInstance().addListener(this);
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword is ignored, so the previous keyword and search text remain.
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            mTvSearch.setText(keyword);
            loadDataIfVisible();
        }
    }

    public void loadDataIfVisible() {
        // No visibility check is made; the keyword is only forwarded to each page already created.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (diaryPage != null) {
            diaryPage.setKeyword(keyword);
        }
        if (userPage != null) {
            userPage.setKeyword(keyword);
        }
    }

    @Override
    public void onDiaryChanged(DiaryModel diaryModel) {
        if (diaryPage != null) {
            diaryPage.onDiaryChanged(diaryModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiaryDetailNavigator.getInstance().removeListener(this);
    }

    @Override
    public void onItemEventNotify(String eventType, View view, IModel model, int position) {
        if ("click".equals(eventType)) {
            // Only model type 12 is handled and is cast to DiaryModel; other types and other event
            // names are ignored.
            if (model.getModelType() == 12) {
                DiaryDetailNavigator.getInstance().openDetail(getContext(), (DiaryModel) model);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is identified by its own root view, which instantiateItem returns as the
            // key.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Position 0 is the diary tab and any other position the user tab; each page object is
            // created once and reused, getting the current keyword each time it is instantiated.
            if (position == 0) {
                if (diaryPage == null) {
                    diaryPage = new DiarySearchResultPager(getContext());
                }
                diaryPage.setKeyword(keyword);
                view = diaryPage.getRootView();
                container.addView(view);
            } else {
                if (userPage == null) {
                    userPage = new UserSearchResultPager(getContext());
                }
                userPage.setKeyword(keyword);
                view = userPage.getRootView();
                container.addView(view);
            }

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.diary);
            } else {
                return getResources().getString(R.string.user);
            }
        }

        @Override
        public int getCount() {
            // Fixed to the two pages built in instantiateItem.
            return 2;
        }
    }
}
