/*
 * Shows one user's profile for the id passed in the launching intent: initView builds a two-page
 * pager, then loadUserInfo fetches the profile and fills the header, follow button and badges.
 * Page 0 (an OthersDiaryPager) and page 1 (a DiaryBookMaterial) are built lazily by getPageView
 * when the pager asks for them. Later steps reach those pages through the diaryPresenter and
 * diaryBookPresenter fields. The userInfo field, filled only by the fetch, is shared by the click
 * handlers, the follow-button refresh and the notebook click. Follow, unfollow and report go
 * through FollowPresenter, which answers via setIsFollow and is unsubscribed in onDestroy.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.listener.FollowListener;
import com.elrebex.diary.listener.UserActionListener;
import com.elrebex.diary.presenter.FollowPresenter;
import com.elrebex.diary.ui.base.DiffColorTextView;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.dialog.ReportDialog;
import com.elrebex.diary.ui.dialog.UserDiarySortWindow;
import com.elrebex.diary.ui.dialog.UserHomeLikeDialog;
import com.elrebex.diary.ui.user.DiaryBookMaterial;
import com.elrebex.diary.ui.user.OthersDiaryPager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.Serializable;

public class UserHomeActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, UserActionListener, FollowListener, MyTabLayout.OnTabClickListener {
    @BindView(R.id.tab_layout)
    MyTabLayout mTabLayout;
    @BindView(R.id.vp_user_home)
    ViewPager mVpUserHome;
    @BindView(R.id.iv_user_img)
    ImageView mIvUserImage;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_desc)
    TextView mTvUserDesc;
    @BindView(R.id.tv_fans_num)
    DiffColorTextView mTvFansNum;
    @BindView(R.id.tv_like_num)
    DiffColorTextView mTvLikeNum;
    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;
    @BindView(R.id.iv_vip)
    View mIvVip;

    /**
     * Stays null until fetchUserInfoV2 answers. Every click handler that needs it returns early
     * while it is null.
     */
    private UserInfo userInfo;
    /**
     * Read from the "EXTRA_USER_ID" extra. A value of 0 means the extra was missing, and initView
     * then closes the screen.
     */
    private long userId;
    /**
     * Content of page 1, created by getPageView(1) the first time it is asked for. Its item list
     * is what onItemEventNotify passes to the detail screen.
     */
    private DiaryBookMaterial diaryBookPresenter;
    /**
     * Content of page 0, created by getPageView(0). The sort window and the mask calls dereference
     * it, so they rely on that page having been built.
     */
    private OthersDiaryPager diaryPresenter;
    /**
     * Built on the first sort request and reused after that, so its listeners are attached only
     * once.
     */
    private UserDiarySortWindow sortWindow;
    /**
     * Assigned at the end of initView, after the early return for a missing id. That is why
     * onDestroy checks it for null.
     */
    private FollowPresenter followPresenter;

    @Override
    public void initView() {
        // Binding must follow setContentView so the annotated views exist. The id check then stops
        // before any pager or network work starts.
        setContentView(R.layout.activity_user_home);
        ButterKnife.bind(this);
        initIntentData();

        if (userId == 0) {
            ToastUtil.showToast(this, "参数错误，用户id为0");
            finish();
            return;
        }

        // Set to a third of the screen width. showSortWindow later uses half of this value to
        // place its popup under the first tab.
        mTabLayout.setIndicatorSpacing(ScreenUtil.getScreenWidth() / 3);
        mVpUserHome.setAdapter(new UserHomePagerAdapter());
        // The adapter must be set before the tab layout is linked and before createTabView asks it
        // for a page title.
        mTabLayout.setupWithViewPager(mVpUserHome);
        mTabLayout.setOnTabClickListener(this);
        setupFirstTab();
        loadUserInfo();
        followPresenter = new FollowPresenter(this);
    }

    private void initIntentData() {
        userId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
    }

    private void loadUserInfo() {
        addSubscription(DiaryApiClient.getInstance().fetchUserInfoV2(userId)
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> data) {
                        userInfo = data.getData();
                        mTvUserName.setText(userInfo.getName());
                        GlideHelper.with(UserHomeActivity.this)
                                .load(userInfo.getUserImg())
                                .placeholder(R.drawable.mypage_picture_logo_logged_out)
                                .error(R.drawable.mypage_picture_logo_logged_out)
                                .circleCrop().into(mIvUserImage);
                        mTvUserDesc.setText(userInfo.getDesc());

                        int accentColor = getResources().getColor(R.color.accent);
                        mTvLikeNum.setHighlightText("喜欢    ", "" + userInfo.getLikeNum(), accentColor);
                        mTvFansNum.setHighlightText("粉丝    ", "" + userInfo.getFansNum(), accentColor);

                        // The follow button is hidden when the profile belongs to the logged-in
                        // user.
                        if (UserManager.getInstance().isCurrentUser(userInfo)) {
                            mTvFollow.setVisibility(View.GONE);
                        } else {
                            mTvFollow.setVisibility(View.VISIBLE);
                        }
                        mTvFollow.setSelected(userInfo.getFollowStatus() == 0);
                        // Re-applies the selected state from the follow status and also sets the
                        // button text.
                        updateFollowView();

                        // Page 0 may not exist yet. If it is built later, it only receives the
                        // user id, not this profile.
                        if (diaryPresenter != null) {
                            diaryPresenter.setUser(userInfo);
                        }

                        int talentLevel = userInfo.getTalentLevel();
                        // A level of 0 or less hides the badge, but the icon for that level is
                        // still set.
                        mIvTalent.setVisibility(talentLevel > 0 ? View.VISIBLE : View.GONE);
                        mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
                        mIvVip.setVisibility(userInfo.isSVip() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    private void setupFirstTab() {
        // Only the first tab gets a custom view; the second keeps whatever MyTabLayout shows by
        // default.
        MyTabLayout.Tab tab = mTabLayout.getTab(0);
        if (tab != null) {
            tab.setCustomView(createTabView());
            mTabLayout.setSelectedTabPosition(0);
        }
    }

    private View createTabView() {
        // Styled as centred 13sp text coloured from a color state list, with the first page's
        // title from the adapter.
        TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_user_home_pager_indicator, null);
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(mVpUserHome.getAdapter().getPageTitle(0));
        tabView.setTextSize(13);
        tabView.setTextColor(getResources().getColorStateList(R.color.topic_tab_text_color));
        return tabView;
    }

    @Override
    public void onTabClick(MyTabLayout.Tab tab) {
        int index = tab.getPosition();
        // Tapping the first tab while it is already showing opens the sort menu instead of
        // switching pages. Any other tap just moves the pager; for example, tapping tab 1 from
        // page 0 selects page 1.
        if (index == 0 && index == mVpUserHome.getCurrentItem()) {
            showSortWindow();
        } else {
            mVpUserHome.setCurrentItem(index);
        }
    }

    private void showSortWindow() {
        if (sortWindow == null) {
            sortWindow = new UserDiarySortWindow(this);
            sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onSortWindowDismissed();
                }
            });
            // The current sort type is copied in only when the window is created. Later choices
            // flow back through the listener below into diaryPresenter.
            sortWindow.setSortType(diaryPresenter.getSortType());
            sortWindow.setListener(new UserDiarySortWindow.SortChangeListener() {
                @Override
                public void onSortChanged(String sortType) {
                    diaryPresenter.setSortType(sortType);
                }
            });
        }
        // The x offset is half the indicator spacing minus 18dp. On a 1080px-wide screen the
        // spacing is 360px, so the popup starts 180px minus 18dp in from the tab layout's left
        // edge.
        sortWindow.showAsDropDown(mTabLayout, mTabLayout.getIndicatorSpacing() / 2 - ScreenUtil.dpToPx(18), 0);//显示排序筛选窗
        // The mask shown here is hidden by onSortWindowDismissed, which the dismiss listener calls
        // however the window closes.
        onSortWindowShown();
    }

    private void onSortWindowShown() {
        diaryPresenter.showMask();
    }

    private void onSortWindowDismissed() {
        diaryPresenter.hideMask();
    }

    @OnClick
    void clickBack() {
        finish();
    }

    @OnClick
    void clickFollow() {
        if (userInfo == null) {
            return;
        }

        // A status of 0 is treated as not followed, so the tap follows; any other value unfollows.
        // The outcome comes back through setIsFollow.
        if (userInfo.getFollowStatus() == 0) {
            followPresenter.follow(userInfo);
        } else {
            followPresenter.unfollow(userInfo);
        }
    }

    @OnClick
    void clickFollowNum() {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("EXTRA_USER_ID", userInfo.getId());
        // Type 1 makes UserListActivity load the follower list for this user.
        intent.putExtra("EXTRA_USER_LIST_TYPE", 1);
        startActivity(intent);
    }

    @OnClick
    void clickLikeNum() {
        if (userInfo == null) {
            return;
        }
        UserHomeLikeDialog likeDialog = new UserHomeLikeDialog(this);
        likeDialog.showLikeCount(userInfo.getLikeNum());
        likeDialog.show();
    }

    @OnClick
    void clickMore() {
        if (userInfo == null) {
            return;
        }

        // Offers a single "举报" option. Choosing it closes the menu and opens the report dialog.
        new OptionPopupWindow.Builder(this)
                .addItem("举报")
                .setListener(new OptionPopupWindow.OptionWindowListener() {
                    @Override
                    public void onItemClick(OptionPopupWindow optionPopupWindow, String title, int id, Object object) {
                        optionPopupWindow.dismiss();
                        showReportDialog();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss2() {
                    }
                })
                .build().show();
    }

    private void showReportDialog() {
        ReportDialog reportDialog = new ReportDialog(this, R.style.dialog, R.layout.layout_report_comment_dialog);
        reportDialog.setListener(new ReportDialog.ReportSubmitListener() {
            @Override
            public void onSubmit(IModel model, int type, String reason) {
                // Reports the profile's userInfo field, not the model handed to this callback.
                followPresenter.report(userInfo, type, reason);
            }
        });

        reportDialog.showForModel(userInfo);
    }

    @Override
    public void setIsFollow(UserInfo userInfo, boolean isFollow) {
        if (isFollow) {
            userInfo.setFollowStatus(1);
        } else {
            userInfo.setFollowStatus(0);
        }

        updateFollowView();
    }

    @Override
    public void onPageLoaded(int position, boolean isFollowed) {

    }

    @Override
    public void onLoadError(int count) {

    }

    /**
     * A status of 0 shows the selected "关注" state; any other value shows "已关注" unselected. Does
     * nothing before the profile has loaded.
     */
    private void updateFollowView() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getFollowStatus() == 0) {
            mTvFollow.setSelected(true);
            mTvFollow.setText("关注");
        } else {
            mTvFollow.setSelected(false);
            mTvFollow.setText("已关注");
        }
    }

    @Override
    public void onItemEventNotify(String type, View view, IModel model, int position) {
        // Only notebook items open a detail screen; other models are ignored.
        if (!(model instanceof DiaryBookModel)) {
            return;
        }

        DiaryBookModel bookModel = (DiaryBookModel) model;
        // A notebook without an owner gets this profile's user, which is still null if the profile
        // has not loaded.
        if (bookModel.getUser() == null) {
            bookModel.setUser(userInfo);
        }
        // 点击日记本进入日记本详情
        Intent intent = new Intent(this, DiaryBookDetailActivity.class);
        // The whole notebook list goes along with the chosen id and model, so the detail screen
        // has the full list to work over.
        intent.putExtra("EXTRA_DIARY_BOOK_LIST", (Serializable) diaryBookPresenter.getItems());
        intent.putExtra("EXTRA_DIARY_BOOK_ID", bookModel.getDiaryBookId());
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", model);
        startActivity(intent);
    }

    private class UserHomePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so checking that the view
            // and key are the same is enough.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childView = getPageView(position);
            container.addView(childView);
            return childView;
        }

        @Override
        public int getCount() {
            // Fixed at two pages: index 0 is the diary pager and index 1 the notebook list,
            // matching getPageView and the titles below.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position == 0) ? "手帐" : "本子";
        }
    }

    /**
     * Creates each page's content once and returns the same root view on every later call. The
     * notebook page starts loading at once through reload; the diary page only gets the user id
     * here.
     */
    private View getPageView(int index) {
        if (index == 1) {
            if (diaryBookPresenter == null) {
                diaryBookPresenter = new DiaryBookMaterial(this);
                diaryBookPresenter.setAdapterListener(this);
                diaryBookPresenter.setBookId(userId);
                diaryBookPresenter.setLoadListener(this);
                diaryBookPresenter.reload();
            }
            return diaryBookPresenter.getRootView();
        } else {
            if (diaryPresenter == null) {
                diaryPresenter = new OthersDiaryPager(this);
                diaryPresenter.setUserId(userId);
            }
            return diaryPresenter.getRootView();
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the follow presenter end its subscriptions when the screen is destroyed.
        super.onDestroy();
        if (followPresenter != null) {
            followPresenter.unsubscribe();
        }
    }
}
