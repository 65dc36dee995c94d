/*
 * Shows messages on two pages, notifications and comments, whose tab headers are replaced by
 * BadgeTextView. Unread counts passed in the intent decide whether the comment tab gets a dot and
 * which page opens, and selecting the comment page clears that dot. The settings icon opens
 * notification settings when system notifications are on; otherwise it shows a tip dialog and
 * clears a preference. onResume reads that preference again to decide the icon's own dot.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.BadgeTextView;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.dialog.NotificationTipDialog;
import com.elrebex.diary.ui.message.CommentMessagePager;
import com.elrebex.diary.ui.message.NotificationPage;
import com.elrebex.m_model.model.UnreadPushCountModel;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity {

    @BindView(R.id.message_view_pager)
    ViewPager mMessageViewPager;
    @BindView(R.id.tab_layout)
    MyTabLayout mTabLayout;
    @BindView(R.id.iv_setting)
    BadgeImageView mIvSetting;

    private MessagePagerAdapter pagerAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        pagerAdapter = new MessagePagerAdapter();
        mMessageViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mMessageViewPager);

        mIvSetting.setDrawBadgeNumber(false);

        // Both stay false when no count model is passed, so no dot appears and page 0 stays
        // selected.
        boolean isPushUnread = false;
        boolean isDiscussUnread = false;
        UnreadPushCountModel unreadPushCountModel = (UnreadPushCountModel) getIntent().getSerializableExtra("EXTRA_UNREAD_MESSAGE_COUNT_MODEL");
        if(null != unreadPushCountModel) {
            isPushUnread = unreadPushCountModel.pushNum > 0;
            isDiscussUnread = unreadPushCountModel.discussNum > 0;
        }
        // The tabs exist only after setupWithViewPager, one per adapter page, so this loop sees
        // two tabs.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            MyTabLayout.Tab tab = mTabLayout.getTab(i);
            if(null == tab) {
                continue;
            }
            BadgeTextView badgeTextView = new BadgeTextView(this);
            badgeTextView.setText(pagerAdapter.getPageTitle(i));
            badgeTextView.setGravity(Gravity.CENTER);
            badgeTextView.setTextSize(15f);
            badgeTextView.setTextColor(getResources().getColorStateList(R.color.common_text_color_selector));
            badgeTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // The notification tab never gets a dot. The comment tab gets one only when both
            // counts are above zero. With comments alone unread, for example pushNum 0 and
            // discussNum 2, there is no dot and the comment page opens instead. With pushNum 3 and
            // discussNum 0 nothing changes.
            if(i == 0) {
                badgeTextView.setDrawUnreadTip(false);
            } else {
                if(isPushUnread && isDiscussUnread) {
                    badgeTextView.setDrawUnreadTip(true);
                }else {
                    badgeTextView.setDrawUnreadTip(false);
                    if(isDiscussUnread) {
                        mMessageViewPager.setCurrentItem(1, true);
                    }
                }
            }
            tab.setCustomView(badgeTextView);
        }

        mMessageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Opening the comment page clears its dot, whether it was reached by swipe, tab
                // tap or the initial jump.
                if(position == 1) {
                    MyTabLayout.Tab tab = mTabLayout.getTab(1);
                    View view = tab.getCustomView();
                    if(view instanceof BadgeTextView) {
                        ((BadgeTextView) view).setDrawUnreadTip(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.iv_setting)
    void clickSetting() {
        boolean isNotifyEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // With system notifications off, the tip dialog replaces navigation to the settings
        // screen.
        if (!isNotifyEnabled){
            showNotificationTipDialog();
        }else {
            startActivity(new Intent(this, NotificationSettingActivity.class));
        }
    }

    private void showNotificationTipDialog(){
        // Stored as false so the next updateNotificationTip stops drawing the settings dot.
        SharedPrefs.putBoolean("PREF_MESSAGE_PAGE_NOTIFICATION_AUTHORITY_TIP", false);
        NotificationTipDialog notificationTipDialog = new NotificationTipDialog(this);
        notificationTipDialog.show();
    }

    private void updateNotificationTip(){
        // Defaults to true, so the dot shows while notifications are off until the tip dialog has
        // been opened once.
        boolean tipShow = SharedPrefs.getBoolean2("PREF_MESSAGE_PAGE_NOTIFICATION_AUTHORITY_TIP", true);
        boolean isNotifyEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        //提示设置权限的条件
        if (tipShow && !isNotifyEnabled){
            mIvSetting.setUnreadTip(true);
        }else {
            mIvSetting.setUnreadTip(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so returning from system settings updates the dot.
        updateNotificationTip();
    }

    /**
     * Builds a new page view each time a position is instantiated and uses that root view as the
     * page key, which is why isViewFromObject compares the view itself.
     */
    public class MessagePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView;
            if(position == 0) {
                //通知消息
                contentView = new NotificationPage(MessageActivity.this).getRootView();
            }else {
                //评论消息
                contentView = new CommentMessagePager(MessageActivity.this).getRootView();
            }
            container.addView(contentView);

            return contentView;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles and the tab loop in initView.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0) {
                return "通知";
            }
            return "评论";
        }
    }
}
