/*
 * Drives the profile screen: a collapsing header with the user's avatar, name, follow and fan
 * counts, and VIP and talent badges, above a diary-book container that switches between list and
 * pager layouts. initViews sizes the app bar and book area from the screen height, adds the scroll
 * listener that shrinks the header, and starts the cover blur. initData then registers the
 * broadcast receiver and book listener, starts a book fetch and fills the header through
 * unsubscribeAll. Header clicks open other activities or dialogs, and several of them send a
 * logged-out user to the user screen instead. onDestroy removes the receiver and listener that
 * initData added.
 */
package com.elrebex.diary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.DiaryBookActivity;
import com.elrebex.diary.activity.SettingsActivity;
import com.elrebex.diary.activity.UserActivity;
import com.elrebex.diary.activity.UserListActivity;
import com.elrebex.diary.activity.VipPrivilegeDetailActivity;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.model.VipPriceModel;
import com.elrebex.diary.ui.base.DiffColorTextView;
import com.elrebex.diary.ui.dialog.TalentInfoDialog;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.diarybook.DiaryBookContainer;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment implements View.OnClickListener, DiaryBookManager.DiaryBookListener
{
    @BindView(R.id.iv_avatar)
    ImageView mIvUserImg;

    @BindView(R.id.iv_right)
    ImageView mIvSettings;

    @BindView(R.id.iv_collect)
    ImageView mIvCollect;

    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.diary_book_container)
    DiaryBookContainer mDiaryBookContainer;

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.avatar_container)
    View mAvatarContainer;

    @BindView(R.id.iv_top_cover)
    ImageView mIvTopCover;

    @BindView(R.id.iv_top_cover_blur)
    ImageView mIvTopCoverBlur;

    @BindView(R.id.iv_change_layout)
    ImageView mIvChangeLayout;

    @BindView(R.id.tv_follow)
    DiffColorTextView mTvFollow;

    @BindView(R.id.tv_fans)
    DiffColorTextView mTvFans;

    @BindView(R.id.user_info_container)
    View mUserInfoContainer;

    @BindView(R.id.user_and_book_container)
    View mUserAndBookContainer;

    @BindView(R.id.tool_bar_container)
    View mToolBarContainer;

    @BindView(R.id.iv_user_vip)
    ImageView mIvUserVip;

    @BindView(R.id.iv_talent)
    ImageView mIvTalent;

    @BindView(R.id.iv_vip)
    ImageView mIvVipTop;

    /**
     * Distance the app bar collapses over, in pixels; 0 means not yet measured, so the offset
     * listener computes it on its first call as the bar height minus 130 dp.
     */
    private float appBarScrollRange;

    /**
     * Blurred header cover, built once off the main thread and reused by later calls of
     * loadDataIfVisible.
     */
    private Bitmap blurredCover;
    /**
     * Avatar scale when the app bar is fully collapsed; the offset listener interpolates linearly
     * from 1 down to this value.
     */
    private float avatarMinScale = 0.602f;
    /**
     * Measured height of the user info block, captured on the first offset callback; 0 until then.
     */
    private int userInfoHeight;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_mine_new;
    }

    @Override
    public void initViews()
    {
        // Binds the annotated views and click methods to the fragment's root view; every later
        // step here uses those fields, so it must come first.
        ButterKnife.bind(this, getView());

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                if(appBarScrollRange == 0)
                {
                    // Computed lazily because the bar has no height until it is laid out; e.g. a
                    // 600 px bar with 130 dp at 3x density (390 px) gives a range of 210 px.
                    appBarScrollRange = mAppBarLayout.getHeight() - ScreenUtil.dpToPx(130);
                }

                // verticalOffset is 0 when expanded and negative while collapsing, so the ratio
                // runs from 0 to 1; e.g. offset -105 over a range of 210 gives 0.5.
                float offsetRatio = Math.abs(verticalOffset) / appBarScrollRange;

                // 修改头像的缩放
                float avatarScale = 1 - (1 - avatarMinScale) * offsetRatio;
                // With ratio 0.5 the scale is 1 - 0.398 * 0.5 = 0.801, and it reaches 0.602 when
                // fully collapsed.
                mAvatarContainer.setScaleX(avatarScale);
                mAvatarContainer.setScaleY(avatarScale);

                // 修改头像背景的透明度
                mIvTopCover.setAlpha(1 - offsetRatio);

                // 修改用户信息的缩放
                if(userInfoHeight == 0)
                {
                    // The first call records the full height and pins the pivot to the top centre,
                    // so the block shrinks upward and stays horizontally centred.
                    userInfoHeight = mUserInfoContainer.getHeight();
                    mUserInfoContainer.setPivotX(mUserInfoContainer.getWidth() / 2);
                    mUserInfoContainer.setPivotY(0);
                }
                // Unlike the avatar, the info block scales all the way down to 0 at full collapse.
                mUserInfoContainer.setScaleX(1 - offsetRatio);
                mUserInfoContainer.setScaleY(1 - offsetRatio);

                // If the height read was still 0 because the view was not yet measured and the bar
                // is expanded, writing a height now would only set it to 0, so the method stops
                // here.
                if(verticalOffset == 0 && userInfoHeight == 0)
                {
                    return;
                }
                // Shrinks the real layout height along with the scale so the content below moves
                // up; e.g. a 300 px block at ratio 0.5 becomes 150 px.
                int userInfoContainerHeight = (int)(userInfoHeight * (1 - offsetRatio));
                ViewGroup.LayoutParams lp = mUserInfoContainer.getLayoutParams();
                if(lp == null)
                {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, userInfoContainerHeight);
                }
                else if(lp.height == userInfoContainerHeight)
                {
                    // Unchanged: setting the params again would request a layout, which calls this
                    // listener again, every frame without end.
                    return;
                }
                else
                {
                    lp.height = userInfoContainerHeight;
                }
                mUserInfoContainer.setLayoutParams(lp);
            }
        });

        // The drag callback lets the user drag the app bar itself only while the book container
        // shows the list layout.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout)
            {
                if(!mDiaryBookContainer.isListLayout())
                {
                    return false;
                }
                return true;
            }
        });

        // Usable height is the screen minus the navigation bar, and below API 23 also minus the
        // status bar; from API 23 on, adjustStatusBarPadding pads the toolbar by the status bar
        // height instead.
        int realScreenHeight = ScreenUtil.getScreenHeight() - ScreenUtil.getNavigationBarHeight(context);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            realScreenHeight -= ScreenUtil.getStatusBarHeight();
        }
        CoordinatorLayout.LayoutParams appBarLp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        appBarLp.setBehavior(behavior);
        // The app bar takes 33.5% of that height; e.g. 1794 px usable gives (int) 600.99 = 600 px.
        appBarLp.height = (int)(realScreenHeight * 0.335f);
        mAppBarLayout.setLayoutParams(appBarLp);

        updateChangeLayoutIcon();

        // The book pager gets what is left below the app bar minus 100 dp; with the numbers above
        // and 300 px for 100 dp this is 894 px.
        int diaryBookContainerHeight = realScreenHeight - appBarLp.height - ScreenUtil.dpToPx(100);
        mDiaryBookContainer.setPagerLayoutHeight(diaryBookContainerHeight);

        adjustStatusBarPadding();

        loadDataIfVisible();
    }

    // 在后台线程生成模糊封面，完成后显示
    private void loadDataIfVisible()
    {
        // Decodes and blurs only when no cached cover exists, then emits true; on an exception it
        // logs, emits false and completes, leaving the field null.
        Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter)
            {
                if(blurredCover == null)
                {
                    try
                    {
                        Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_picture_cover);
                        blurredCover = BitmapUtil.blur(getContext(), coverBitmap, 3);
                        // The source bitmap is freed once the blurred copy exists; only
                        // blurredCover is kept.
                        coverBitmap.recycle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        emitter.onNext(false);
                        emitter.onCompleted();
                        return;
                    }
                }

                emitter.onNext(true);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted()    {
            }

            // Errors are dropped here; the create block already turns exceptions into a false
            // emission.
            @Override
            public void onError(Throwable throwable)
            {
            }

            @Override
            public void onNext(Boolean ret)
            {
                // The emitted flag is not read; the cached field alone decides whether the blurred
                // view gets an image, so a failed blur leaves it unchanged.
                if(blurredCover != null)
                {
                    mIvTopCoverBlur.setImageBitmap(blurredCover);
                }
            }
        });
    }

    @Override
    public void initData()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_USER_INFO_CHANGED");
        filter.addAction("ACTION_NEW_DIARY");
        // Local broadcasts for user-info changes and new diaries are handled by
        // mContentChangeReceiver and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mContentChangeReceiver, filter);

        DiaryBookManager diaryBookManager = DiaryBookManager.getInstance();
        diaryBookManager.addListener(this);
        // The listener is added before the fetch is started and is removed again in onDestroy.
        diaryBookManager.fetchBooksForAction(0);

        // Fills the header from the current user, or with logged-out placeholders.
        unsubscribeAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Shows the container's setting guide only if the fragment is now visible; on becoming
        // visible the header is also re-rendered from the stored user.
        refreshDiaryBook();

        if(!hidden)
        {
            unsubscribeAll();
        }
    }

    @Override
    public void initListeners()
    {
        // These three views have no annotated click method; their clicks come through this
        // fragment's onClick.
        mIvUserImg.setOnClickListener(this);
        mIvSettings.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v == mIvUserImg)
        {
            startActivity2(UserActivity.class);
        }
        else if(v == mIvSettings)
        {
            startActivity2(SettingsActivity.class);
        }
        else if(v == mIvCollect)
        {
            // The collect icon needs a login; without one the user screen is opened with false.
            if(!UserManager.getInstance().isLogin())
            {
                ActivityLauncher.startUserActivity(getActivity(), false);
                return;
            }

            DiaryBookModel bookModel = null;
            List<DiaryBookModel> userBooks = DiaryBookManager.getInstance().getUserBooks();
            // Picks the first user book of type 2; with no such book, or an empty list, the click
            // does nothing.
            for(DiaryBookModel book : userBooks)
            {
                if(book.getDiaryBookType() == 2)
                {
                    bookModel = book;
                    break;
                }
            }

            if(bookModel != null)
            {
                Intent intent = new Intent(getContext(), DiaryBookActivity.class);
                intent.putExtra("EXTRA_DIARY_BOOK_ID", bookModel.getDiaryBookId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes both registrations made in initData.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mContentChangeReceiver);
        DiaryBookManager.getInstance().removeListener(this);
    }

    private BroadcastReceiver mContentChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Intents without an action are ignored, and actions other than the two registered
            // ones fall through the switch.
            if(TextUtils.isEmpty(action))
                return;

            switch (action)
            {
                case "ACTION_USER_INFO_CHANGED":
                    // A user-info change re-renders the header text, avatar, badges and counts.
                    unsubscribeAll();
                    break;
                case "ACTION_NEW_DIARY":
                    // A new diary calls refresh on the book container.
                    mDiaryBookContainer.refresh();
                    break;
            }
        }
    };

    private void unsubscribeAll()
    {
        // Renders the header from the stored user info: logged-in users get name, avatar, badges
        // and counts, others get placeholders and hidden badges.
        UserInfo user = UserManager.getInstance().getUserInfo();
        if(user != null)
        {
            // getResources below needs an attached fragment, so a detached fragment skips the
            // update.
            if(!isAdded())    //没有添加到Activity
            {
                return;
            }
            mIvUserVip.setVisibility(View.VISIBLE);
            mIvTalent.setVisibility(View.VISIBLE);

            mTvUserName.setText(user.getName());
            // The logged-out picture serves as both placeholder and error image, and the result is
            // cropped to a circle.
            GlideHelper.withContext(getContext()).load(user.getUserImg()).placeholder(R.drawable.mypage_picture_logo_logged_out).error(R.drawable.mypage_picture_logo_logged_out).circleCrop().into(mIvUserImg);

            if (user.isSVip())
            {
                mIvUserVip.setImageResource(R.drawable.ic_mypage_vip);
            }
            else
            {
                mIvUserVip.setImageResource(R.drawable.ic_mypage_vip_unavailable);
            }

            // 达人
            int talentLevel = user.getTalentLevel();
            mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));

            int highLightColor = getResources().getColor(R.color.accent);
            // Counts are concatenated into strings and drawn in the accent colour after the
            // labels; logged-out users see "--" instead.
            mTvFans.setHighlightText("粉丝  ", user.getFansNum() + "", highLightColor);
            mTvFollow.setHighlightText("关注  ", user.getFollowNum() + "", highLightColor);
        }
        else
        {
            mTvUserName.setText(R.string.default_user_name);
            mIvUserImg.setImageResource(R.drawable.mypage_picture_logo_logged_out);

            int highLightColor = getResources().getColor(R.color.accent);
            mTvFans.setHighlightText("粉丝  ", "--", highLightColor);
            mTvFollow.setHighlightText("关注  ", "--", highLightColor);

            mIvUserVip.setVisibility(View.GONE);
            mIvTalent.setVisibility(View.GONE);
        }
    }

    @OnClick
    void changeDiaryBookLayout()
    {
        // Expands the header, toggles the layout, then swaps the icon to match; the drag callback
        // reads the same layout state.
        mAppBarLayout.setExpanded(true);
        mDiaryBookContainer.toggleLayout();
        updateChangeLayoutIcon();
    }

    @OnClick
    void clickFollow()
    {
        if(UserManager.getInstance().isLogin())
        {
            Intent intent = new Intent(getContext(), UserListActivity.class);
            // List type 0 opens the follow list; clickFans passes 1 for fans.
            intent.putExtra("EXTRA_USER_LIST_TYPE", 0);
            startActivity(intent);
        }
        else
        {
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    @OnClick
    void clickFans()
    {
        if(UserManager.getInstance().isLogin())
        {
            Intent intent = new Intent(getContext(), UserListActivity.class);
            intent.putExtra("EXTRA_USER_LIST_TYPE", 1);
            startActivity(intent);
        }
        else
        {
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    @OnClick
    void clickVip()
    {
        // Users who are not logged in are sent to the user screen instead.
        if(UserManager.getInstance().isLogin())
        {
            Intent intent = new Intent(getContext(), VipPrivilegeDetailActivity.class);
            startActivity(intent);
        }
        else
        {
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    @OnClick
    void clickUserVip()
    {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no stored user the badge click does nothing.
        if(userInfo == null)
        {
            return;
        }

        if (userInfo.isSVip())
        {
            // Remaining days run from today to the expiry time, both truncated to midnight, and
            // are clamped at 0 so a past expiry shows 0.
            Date expireDate = DateUtil.parseDate(userInfo.getSvipExpiretime(), "yyyy-MM-dd HH:mm:ss");
            Date currentDate = Calendar.getInstance().getTime();

            // The dialog is shown at once; the price request below may later change its button
            // text.
            final VipPrivilegeDialog vipPrivilegeDialog = VipPrivilegeDialog.VipDialogLauncher.showPrivilegeRemaining(getContext(), userInfo.getSvipDay(), Math.max(0, daysBetween(currentDate, expireDate)));
            Subscription subscription = DiaryApiClient.getInstance().fetchVipPriceList().subscribe(new Subscriber<BaseResponse<List<VipPriceModel>>>() {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable e)
                {

                }

                @Override
                public void onNext(BaseResponse<List<VipPriceModel>> response)
                {
                    List<VipPriceModel> vipPriceModelList = response.getData();
                    // A null or empty price list leaves the dialog as shown.
                    if(vipPriceModelList == null || vipPriceModelList.isEmpty())
                    {
                        return;
                    }

                    // Lowest discount across all prices, starting at 1.0 so values of 1.0 or more
                    // never count.
                    float minDiscount = 1.0f;
                    for(VipPriceModel vipPriceModel : vipPriceModelList)
                    {
                        minDiscount = Math.min(minDiscount, vipPriceModel.getDiscount());
                    }
                    if(minDiscount < 1.0f)
                    {
                        // Only a real discount changes the button; e.g. discounts 0.9 and 0.85
                        // give 0.85, times ten 8.5, which goes through trimTrailingZeros into the
                        // text.
                        vipPrivilegeDialog.setMoreButtonText(String.format("续费%s折优惠", GeometryUtils.trimTrailingZeros(minDiscount * 10)));
                    }
                }
            });
            // The request's subscription is passed to addSubscription from BaseFragment.
            addSubscription(subscription);
        }
        else
        {
            // Non-SVIP users take the same path as the top VIP icon.
            clickVip();
        }
    }

    /**
     * Counts whole calendar days from early to late by zeroing both times of day and dividing the
     * millisecond gap by 86,400,000; e.g. 15:00 on one day to 09:00 three days later gives 3, and
     * a late date before early gives a negative result.
     */
    public int daysBetween(Date early, Date late)
    {
        Calendar calstEarly = Calendar.getInstance();
        calstEarly.setTime(early);
        calstEarly.set(Calendar.HOUR_OF_DAY, 0);
        calstEarly.set(Calendar.MINUTE, 0);
        calstEarly.set(Calendar.SECOND, 0);
        calstEarly.set(Calendar.MILLISECOND, 0);
        Calendar calstLate = Calendar.getInstance();
        calstLate.setTime(late);
        calstLate.set(Calendar.HOUR_OF_DAY, 0);
        calstLate.set(Calendar.MINUTE, 0);
        calstLate.set(Calendar.SECOND, 0);
        calstLate.set(Calendar.MILLISECOND, 0);

        // Integer division and the int cast truncate toward zero.
        return (int) ((calstLate.getTime().getTime() - calstEarly.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    @OnClick
    void clickTalent()
    {
        if(UserManager.getInstance().isLogin())
        {
            // Logged-in users get the talent info dialog; others are sent to the user screen.
            TalentInfoDialog dialog = new TalentInfoDialog(getContext());
            dialog.show();
        }
        else
        {
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    private void updateChangeLayoutIcon()
    {
        // The icon follows the current layout; it is set once in initViews and again after each
        // toggle.
        if(mDiaryBookContainer.isListLayout())
        {
            mIvChangeLayout.setImageResource(R.drawable.ic_diary_book_list_layout_selector);
        }
        else
        {
            mIvChangeLayout.setImageResource(R.drawable.ic_change_layout_selector);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resuming also re-checks the setting guide, which only appears while the fragment is not
        // hidden.
        refreshDiaryBook();
    }

    private void adjustStatusBarPadding()
    {
        // From API 23 the toolbar is pushed below the status bar; older versions subtract the
        // status bar from the usable height in initViews instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mToolBarContainer.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    public void onBooksChanged(int action, Bundle extra)
    {
        // Book changes go straight to the container with their action code and extras.
        mDiaryBookContainer.restoreState(action, extra);
    }

    private void refreshDiaryBook()
    {
        if (!isHidden()) {
            mDiaryBookContainer.showSettingGuide();
        }
    }

    /**
     * Does nothing; loading happens in initViews and initData.
     */
    @Override
    public void lazyLoad()
    {

    }
}
