/*
 * Shows one topic: a header with its name, description, cover image and follow state, and a
 * two-page pager of material feeds sorted "latest" and "hot". The topic arrives either as a
 * serialized extra or is fetched by id. setTopic fills the header, passes the topic id to any feed
 * already built and starts an auto refresh, whose listener reloads each built feed. Feeds are
 * created lazily when the pager first instantiates their page, and both report back through
 * onLoaded and onFailed, which close the refresh spinner once no built feed is still loading. A
 * successful result from the publish screen reloads both feeds.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.material.data.MaterialLoader;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.dialog.HomeCreateWindow;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.material.SortedMaterialList;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.BaseResultModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TopicModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Three roles share this instance: click handling for the back and publish views, item events from
 * the feeds' adapters, and load results from both feeds.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, ModelAdapter.OnItemEventListener2, MaterialLoader.LoaderListener {
    @BindView(com.ysshishizhushou.cufukc.R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_publish)
    ImageView mIvPublish;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_topic_cover)
    ImageView mIvTopicCover;

    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.tv_topic_desc)
    TextView mTvTopicDesc;
    @BindView(R.id.vp_topic_detail)
    ViewPager mVpTopicDetail;
    @BindView(R.id.tl_topic_detail)
    MyTabLayout mTabLayout;
    @BindView(com.ysshishizhushou.cufukc.R.id.iv_back)
    View mBackView;

    /**
     * Null until setTopic runs; the publish and follow clicks do nothing while it is null.
     */
    private TopicModel topic;
    /**
     * Null until the pager first instantiates page 0; from then on the same instance is reused and
     * is released in onDestroy.
     */
    private SortedMaterialList latestFeed;
    private SortedMaterialList hotFeed;
    /**
     * Stays 0 until setTopic runs, so a feed built before the topic arrives starts with 0 and is
     * corrected later through setCategoryId.
     */
    private long topicId;


    @Override
    public void initView() {
        setContentView(R.layout.activity_topic_detail);
        ButterKnife.bind(this);

        mVpTopicDetail.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view.equals(object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SortedMaterialList feed;
                // With getCount fixed at 2, position 0 is the "latest" feed and position 1 is the
                // "hot" feed, matching the page titles below.
                if (position == 0) {
                    // The existing feed is reused, so a page that was destroyed and instantiated
                    // again keeps its list and loading state instead of starting over.
                    if (latestFeed == null) {
                        latestFeed = new SortedMaterialList(TopicDetailActivity.this, topicId, "latest");
                    }
                    feed = latestFeed;
                } else {
                    if (hotFeed == null) {
                        hotFeed = new SortedMaterialList(TopicDetailActivity.this, topicId, "hot");
                    }
                    feed = hotFeed;
                }
                // Listeners are set again on every instantiation, so a reused feed still reports
                // to this activity.
                feed.setListener(TopicDetailActivity.this);
                feed.setAdapterListener(TopicDetailActivity.this);

                // The feed's root view is both added to the container and returned as the page
                // key, which is what the equals check in isViewFromObject relies on.
                View rootView = feed.getRootView();
                container.addView(rootView);
                return rootView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only the view is detached here; the feed object stays alive for reuse and is
                // released in onDestroy.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "最新";
                } else {
                    return "最热";
                }
            }
        });
        // The indicator spacing is a third of the screen width; for example, a 1080px screen gives
        // 360px.
        mTabLayout.setIndicatorSpacing(ScreenUtil.getScreenWidth() / 3);
        mTabLayout.setupWithViewPager(mVpTopicDetail);
        // Each tab gets a custom centered TextView, 39dp high, showing the adapter's page title.
        // Its color state list lets the text colour follow the tab's state.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            MyTabLayout.Tab tab = mTabLayout.getTab(i);
            if (tab != null) {
                TextView tv = new TextView(getApplicationContext());
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(39)));
                tv.setGravity(Gravity.CENTER);
                tv.setText(mVpTopicDetail.getAdapter().getPageTitle(i));
                tv.setTextSize(13);
                tv.setTextColor(getResources().getColorStateList(R.color.topic_tab_text_color));
                tab.setCustomView(tv);
            }
        }


        // Pull to refresh reloads only the feeds already built; a page that has not been created
        // yet has no feed to reload.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (latestFeed != null) {
                latestFeed.reload();
            }

            if (hotFeed != null) {
                hotFeed.reload();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an intent the topic stays null, so the header stays empty and the publish and
        // follow actions stay inert.
        if (intent == null) {
            return;
        }
        // A full topic model in the extras is preferred; the id extra is used only when the model
        // is absent.
        TopicModel topicModel = (TopicModel) intent.getSerializableExtra("EXTRA_TOPIC_MODEL");
        if (topicModel != null) {
            setTopic(topicModel);
        } else {
            // An id of 0 stands for a missing extra, and in that case nothing is requested.
            long topicId = intent.getLongExtra("EXTRA_TOPIC_ID", 0);
            if (topicId == 0) {
                return;
            }
            addSubscription(DiaryApiClient.getInstance().fetchTopic(topicId)
                    .subscribe(new ApiSubscriber<BaseResponse<TopicModel>>() {
                        @Override
                        public void onNext(BaseResponse<TopicModel> response) {
                            // The fetched topic goes through the same setTopic path as one passed
                            // in the intent.
                            setTopic(response.getData());
                        }
                    }));
        }
    }

    /**
     * Fills the header from the model, then moves the topic id into the feeds and triggers a
     * refresh so the feeds load for this topic.
     */
    private void setTopic(TopicModel topicModel) {
        topic = topicModel;
        mTvTitle.setText(topic.getTopicName());
        mTvTopicDesc.setText(topic.getTopicDesc());

        // One placeholder drawable serves as both the loading placeholder and the error image.
        HolderDrawable holder = new HolderDrawable(this);
        GlideHelper.with(this)
                .load(topic.getImgUrl())
                .error(holder)
                .placeholder(holder)
                .into(mIvTopicCover);
        updateFollowState();

        // Feeds built after this point read the updated field in instantiateItem; feeds built
        // earlier are updated just below.
        topicId = topic.getTopicId();
        if (hotFeed != null) {
            hotFeed.setCategoryId(topicId);
        }
        if (latestFeed != null) {
            latestFeed.setCategoryId(topicId);
        }
        // autoRefresh fires the refresh listener set in initView, which reloads every built feed
        // with the new category id.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void initListeners() {
        mBackView.setOnClickListener(this);
        mIvPublish.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            finish();
        } else if (v == mIvPublish) {
            // Until the topic is known there is no id or name to pass on, so the menu is not
            // shown.
            if (topic == null) {
                return;
            }
            OptionPopupWindow optionPopupWindow = new OptionPopupWindow.Builder(this)
                    .addItem(getString(R.string.exsit_diary))
                    .addItem(getString(R.string.new_diary))
                    .setListener(new OptionPopupWindow.OptionWindowListener() {
                        @Override
                        public void onItemClick(OptionPopupWindow popup, String text, int position, Object item) {
                            // 关闭窗口
                            popup.dismiss();
                            // 已登录
                            if (UserManager.getInstance().isLoggedIn()) {
                                Bundle bundle;
                                // The first menu item opens PublishActivity for a result with
                                // request code 1011, which onActivityResult checks. Any other
                                // position opens the create window instead, passing the same topic
                                // id and name bundle as both template extras and note-edit extras.
                                if (position == 0) {
                                    bundle = new Bundle();
                                    bundle.putLong("EXTRA_TOPIC_ID", topic.getTopicId());
                                    bundle.putString("EXTRA_TOPIC_NAME", topic.getTopicName());
                                    openActivityForResult(PublishActivity.class, bundle, 1011);
                                } else {
                                    bundle = new Bundle();
                                    bundle.putLong("EXTRA_TOPIC_ID", topic.getTopicId());
                                    bundle.putString("EXTRA_TOPIC_NAME", topic.getTopicName());
                                    HomeCreateWindow homeCreateWindow = new HomeCreateWindow(TopicDetailActivity.this);
                                    homeCreateWindow.putTemplateExtras(bundle);
                                    homeCreateWindow.putNoteEditExtras(bundle);
                                    homeCreateWindow.showWithAnimation(getWindow().getDecorView());

                                }
                            }
                            // 要请求登录
                            else {
                                // Users who are not logged in are sent to the user screen instead,
                                // and nothing is published.
                                ActivityLauncher.startUserActivity(TopicDetailActivity.this, false);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss2() {
                        }
                    })
                    .build();
            optionPopupWindow.show();
        }
    }

    private void updateFollowState() {
        // An isFollow of 0 means not followed: the view is selected and shows "关注". Any other
        // value deselects it and shows "已关注".
        if (topic.getIsFollow() == 0) {
            mTvFollow.setSelected(true);
            mTvFollow.setText("关注");
        } else {
            mTvFollow.setSelected(false);
            mTvFollow.setText("已关注");
        }
    }

    @Override
    public void onItemEventNotify(String type, View v, IModel model, int position) {
        // Only "click" events are handled; other event types from the feeds are ignored.
        if (!"click".equals(type)) {
            return;
        }

        // Only diary items open a detail screen; other model types are ignored.
        if (model instanceof DiaryModel) {
            DiaryDetailNavigator.getInstance().openDetail(this, (DiaryModel) model);
        }
    }

    /**
     * The click on tv_follow reaches this method through the view binding's debouncing listener.
     */
    @OnClick(R.id.tv_follow)
    void clickFollow() {
        if (topic == null) {
            return;
        }

        if (!UserManager.getInstance().isLoggedIn()) {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        // The server's return code decides the new state: rtnCode 1 sets isFollow to 1 and any
        // other code sets it to 0, and a non-empty message is shown as a toast first. If the data
        // is missing, the exception is caught before isFollow is touched, so the state stays
        // unchanged.
        addSubscription(DiaryApiClient.getInstance().fetchBaseResult(topic.getTopicId())
                .subscribe(new ApiSubscriber<BaseResponse<BaseResultModel>>() {

                    @Override
                    public void onNext(BaseResponse<BaseResultModel> response) {
                        try {
                            BaseResultModel rtn = response.getData();
                            int code = rtn.getRtnCode();
                            String mes = rtn.getMes();
                            if (!TextUtils.isEmpty(mes)) {
                                ToastUtil.showToast(mes);
                            }
                            if (code == 1) {
                                topic.setIsFollow(1);
                            } else {
                                topic.setIsFollow(0);
                            }
                            updateFollowState();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * Called by either feed. The refresh layout is updated only when every built feed reports not
     * loading; a feed that has not been built counts as not loading.
     */
    @Override
    public <T extends IModel> void onLoaded(@Nullable List<? extends T> list, int sortType, int page, int totalPage) {
        // Example: both feeds are built and hot finishes first while latest is still loading, so
        // nothing happens. When latest then finishes, both are idle and finishRefresh(0) closes
        // the spinner at once.
        if (mRefreshLayout.isRefreshing()) {
            if ((hotFeed == null || !hotFeed.isLoading())
                    && (latestFeed == null || !latestFeed.isLoading())) {
                mRefreshLayout.finishRefresh(0);
            }
        }
    }

    @Override
    public void onFailed(int sortType, int errorType) {
        // A failure is treated like a completed load, so a failing feed cannot leave the spinner
        // running.
        if (mRefreshLayout.isRefreshing()) {
            if ((hotFeed == null || !hotFeed.isLoading())
                    && (latestFeed == null || !latestFeed.isLoading())) {
                mRefreshLayout.finishRefresh(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011 matches the publish request in onClick; a cancelled publish leaves the feeds as
        // they are.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            if (latestFeed != null) {
                latestFeed.reload();
            }

            if (hotFeed != null) {
                hotFeed.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only feeds that were actually built are released.
        super.onDestroy();
        if (latestFeed != null) {
            latestFeed.release();
        }

        if (hotFeed != null) {
            hotFeed.release();
        }

    }
}
