package com.elrebex.diary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.MessageActivity;
import com.elrebex.diary.activity.SearchActivity;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.home.FollowDiaryListView;
import com.elrebex.diary.ui.home.HomeDiaryListView;
import com.elrebex.diary.ui.home.TopicListView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UnreadPushCountModel;

import java.util.List;

/**
 * Home screen with a tab bar over a three-page ViewPager and a message button whose tip shows
 * unread counts. Tab clicks switch pages.
 */
public class NewHomeFragment extends BaseFragment implements MyTabLayout.OnTabClickListener {

    @BindView(R.id.tab_layout)
    MyTabLayout mTabLayout;

    @BindView(R.id.view_pager_home)
    ViewPager mHomeViewPager;

    @BindView(R.id.iv_message)
    BadgeImageView mIvMessage;

    @BindView(com.ysshishizhushou.cufukc.R.id.mask)
    View mMask;

    @BindView(com.ysshishizhushou.cufukc.R.id.title_bar)
    View mTitleBar;

    /**
     * True until the first onPageScrolled callback, which is used once to show the starting page.
     * After that, pages are shown only when scrolling settles.
     */
    private boolean firstPageScroll = true;

    /**
     * Captured in initViews. setupTabs and createPage read it, so it must be set before either
     * runs.
     */
    private Context context2;

    // 未读信息数量
    private UnreadPushCountModel unreadPushCount;

    /**
     * Each page is created on its first instantiateItem and kept until onDestroy, so it is null
     * until then and every caller checks it.
     */
    private HomeDiaryListView handbookPage;
    private FollowDiaryListView followPage;
    private TopicListView topicPage;

    @Override
    public void initViews() {
        // Set first because setupTabs below and createPage use context2.
        context2 = getContext();
        // Must run before any @BindView field is touched.
        ButterKnife.bind(this, rootView);
        mHomeViewPager.setAdapter(new HomePagerAdapter());
        mTabLayout.setupWithViewPager(mHomeViewPager);
        // Tabs are styled only after the pager is linked, so the styling applies to the tab list
        // produced by that link.
        setupTabs();
        // The message icon shows only a tip, never a number.
        mIvMessage.setDrawBadgeNumber(false);

        mHomeViewPager.addOnPageChangeListener(pageChangeListener);
        setupTitleBarPadding();
    }
    
    /**
     * Every tab text gets the same color list, but only tab 0 starts bold to match the starting
     * page. onPageSelected moves the bold later.
     */
    private void setupTabs() {
        mTabLayout.setIndicatorSpacing(ScreenUtil.dpToPx(35));
        List<MyTabLayout.Tab> tabList = mTabLayout.getTabList();
        for (int i = 0; i < tabList.size(); i++) {
            MyTabLayout.Tab tab = tabList.get(i);
            // Null tabs and custom views that are not TextViews are skipped.
            if (tab != null) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    ColorStateList colorStateList = context2.getResources()
                            .getColorStateList(R.color.color_home_view_pager_indicator);
                    ((TextView) view).setTextColor(colorStateList);
                    if (i == 0) {
                        ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        }
        mTabLayout.setIndicatorTextSizeSP(18);
    }

    /**
     * Index mapping is 0 handbook, 1 topic, 2 follow. It must match createPage and getPageTitle.
     * Pages not created yet are skipped.
     */
    private void loadPage(int index) {
        if (index == 0 && handbookPage != null) {
            handbookPage.onRefreshStart();
        } else if (index == 1 && topicPage != null) {
            topicPage.onRefreshStart();
        } else if (index == 2 && followPage != null) {
            followPage.onRefreshStart();
        }
    }

    @Override
    public void initData() {
        // fragment创建获取unreadPushCount
        loadUnreadCount();
    }

    /**
     * Passes the last fetched count, which is still null if no fetch has succeeded. The tip is
     * cleared as soon as the message screen opens.
     */
    @OnClick(R.id.iv_message)
    void clickMessage() {
        if (UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), MessageActivity.class);
            intent.putExtra("EXTRA_UNREAD_MESSAGE_COUNT_MODEL", unreadPushCount);
            startActivity(intent);
            mIvMessage.setUnreadTip(false);
        } else {
            ActivityLauncher.startUserActivity(getActivity(), false);
        }
    }

    /**
     * Only pages that were actually created are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handbookPage != null) {
            handbookPage.release();
        }
        if (followPage != null) {
            followPage.release();
        }
        if (topicPage != null) {
            topicPage.release();
        }
    }

    /**
     * 首页三个分页的适配器，分页在首次显示时创建
     */
    private class HomePagerAdapter extends PagerAdapter {

        /**
         * Each page's View is its own key, because instantiateItem returns the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached. The page object stays and hands back its view when
            // re-instantiated.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must stay in line with the three positions handled in createPage, loadPage and
            // getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "手帐";
            } else if (position == 1) {
                return "专题";
            }
            // Position 2 and any other value fall through to this title.
            return "关注";
        }
    }

    /**
     * Creates each page lazily and only once. A position outside 0 to 2 gets a blank View.
     */
    private View createPage(int position) {
        if (position == 0) {
            if (handbookPage == null) {
                handbookPage = new HomeDiaryListView(context2);
            }
            return handbookPage.getPagerView();
        } else if (position == 1) {
            if (topicPage == null) {
                topicPage = new TopicListView(context2);
            }
            return topicPage.getPagerView();
        } else if (position == 2) {
            if (followPage == null) {
                followPage = new FollowDiaryListView(context2);
            }
            return followPage.getPagerView();
        }
        return new View(getContext());
    }

    /**
     * Does nothing when logged out. Errors are ignored, which leaves the previous count and tip
     * unchanged.
     */
    private void loadUnreadCount() {
        // 获取未读信息数量
        if (UserManager.getInstance().isLoggedIn()) {
            addSubscription(DiaryApiClient.getInstance().fetchUnreadPushCount().subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleUnreadCount((BaseResponse<UnreadPushCountModel>) o);
                }

                @Override
                public void onError(Throwable e) {
                }

                public void handleUnreadCount(BaseResponse<UnreadPushCountModel> response) {
                    unreadPushCount = response.getData();
                    // The tip is on when either count is above zero.
                    mIvMessage.setUnreadTip(unreadPushCount.discussNum > 0
                            || unreadPushCount.pushNum > 0);
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the follow page is re-shown on resume, and only when it is the current item.
        if (mHomeViewPager != null
                && mHomeViewPager.getCurrentItem() == 2
                && followPage != null) {
            followPage.onRefreshStart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refetches every time the fragment becomes visible again. The first fetch comes from
            // initData.
            loadUnreadCount();
        }
    }

    @OnClick(R.id.iv_search)
    void clickSearch() {
        startActivity2(SearchActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    /**
     * Index 0 refreshes the handbook page. Every other index, including 1, refreshes the follow
     * page.
     */
    public void loadDataIfVisible() {
        if (mHomeViewPager.getCurrentItem() == 0) {
            if (handbookPage != null) {
                handbookPage.refreshList();
            }
        } else {
            if (followPage != null) {
                followPage.refreshList();
            }
        }
    }

    @Override
    public void onTabClick(MyTabLayout.Tab tab) {
        int index = tab.getPosition();
        mHomeViewPager.setCurrentItem(index);
    }

    private void setupTitleBarPadding() {
        // Top padding for the status bar is added only from API 23 (M) onward. Below that, no
        // padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTitleBar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (firstPageScroll) {
                firstPageScroll = false;
                loadPage(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
            List<MyTabLayout.Tab> tabList = mTabLayout.getTabList();
            for (int i = 0; i < tabList.size(); i++) {
                MyTabLayout.Tab tab = tabList.get(i);
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view instanceof TextView) {
                        if (i == position) {
                            ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            ((TextView) view).setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is SCROLL_STATE_IDLE, so a page is shown once per settled scroll rather than
            // on every frame.
            if (state == 0) {
                loadPage(mHomeViewPager.getCurrentItem());
            }
        }
    };
}
