/*
 * Shows one tab of push messages as a paged list with an empty-list tip, and opens a detail screen
 * when a message is tapped. The constructor inflates the layout and binds its views, then
 * setupViews wires everything up. setupViews creates a PushMessagePresenter for this pageType,
 * with this pager as its listener, and builds the adapter on the presenter's message list. The
 * recycler view asks for pages through onResult, which forwards to the presenter. onDataLoaded and
 * onLoadingStateChanged then refresh the list, the footer and the empty state. Subclasses pick the
 * page type and may override getEmptyTip.
 */
package com.elrebex.diary.ui.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.CommentDetailActivity;
import com.elrebex.diary.activity.DiaryBookDetailActivity;
import com.elrebex.diary.activity.DynamicDetailActivity;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.VipPrivilegeDetailActivity;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.listener.PageLoadListener;
import com.elrebex.diary.presenter.PushMessagePresenter;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.PushMessageModel;
import com.elrebex.m_model.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements three listener roles at once: item taps from the adapter, loading callbacks, and page
 * requests from the recycler view.
 */
public abstract class BaseMessagePager implements ModelAdapter.OnItemEventListener2, ApiStatusListener, PageLoadListener {
    private int pageType;
    private Context context;
    private View rootView;

    private PushMessagePresenter dataManager;
    private HeaderFooterModelAdapter adapter;
    private FooterLoadingView footerView;

    @BindView(R.id.rv_message)
    MaterialRecyclerView mRvMessage;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_tip_container)
    View mEmptyTipContainer;
    @BindView(R.id.tv_tip)
    TextView mTvTip;


    /**
     * @param pageType 根据不同页面的type展示不同数据
     */
    public BaseMessagePager(Context context, int pageType) {
        this.pageType = pageType;
        this.context = context;

        // Inflating with a null parent means root layout params are not applied; the caller
        // attaches the view returned by getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.base_message_pager, null);

        // Binding must happen before setupViews, because setupViews dereferences mRvMessage,
        // mRefreshLayout and mTvTip.
        ButterKnife.bind(this, rootView);

        setupViews();
    }

    private void setupViews() {
        dataManager = new PushMessagePresenter();
        dataManager.init(this, pageType);
        mRvMessage.setMaterialPageApiListener(this);
        // The adapter is built on the list from getMessages(). onDataLoaded only sends notify
        // calls and never hands the adapter new data, so it relies on the adapter reading the
        // presenter's list.
        adapter = new HeaderFooterModelAdapter(dataManager.getMessages());
        footerView = new FooterLoadingView(context);
        adapter.setFooterView(footerView);
        adapter.setItemListener(this);
        mRvMessage.setLayoutManager(new LinearLayoutManager(context));
        mRvMessage.setAdapter(adapter);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Starts the first load through the recycler view, which was given this pager as its page
        // listener above.
        mRvMessage.refresh();

        // getEmptyTip is overridable and runs during the base constructor, so an override must not
        // read fields that its own subclass initialises.
        mTvTip.setText(getEmptyTip());
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onDataLoaded(int pageNum, int start, int count, boolean isLoadDone) {
        // Page 1 is a full reload and redraws everything. Later pages insert a range: for example,
        // start 40 and count 20 inserts adapter positions 40 to 59.
        if (pageNum == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, count);
        }

        footerView.setLoadDone(isLoadDone);
        mRvMessage.setCurrentPage(pageNum, isLoadDone);

        // The empty state is decided only once loading is done, so a pending first page never
        // shows the tip.
        if (isLoadDone) {
            //判断如果没有数据, 显示空数据提示
            if (dataManager.getMessages().isEmpty()) {
                mEmptyTipContainer.setVisibility(View.VISIBLE);
                mRvMessage.setVisibility(View.GONE);
            } else {
                mEmptyTipContainer.setVisibility(View.GONE);
                mRvMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadingStateChanged(int state) {
        mRvMessage.finishLoading(state);
    }

    @Override
    public void onItemEventNotify(String s, View view, IModel iModel, int i) {
        // Items that are not push messages, such as header or footer entries, do nothing when
        // tapped.
        if (!(iModel instanceof PushMessageModel)) {
            return;
        }

        final PushMessageModel pushMessageModel = (PushMessageModel) iModel;

        final int pushType = pushMessageModel.getPushType();
        final long diaryId = pushMessageModel.getDiaryId();
        final long diaryBookId = pushMessageModel.getDiaryBookId();
        long userSharingId = pushMessageModel.getUserShareId();

        //标记该消息已读
        if (pushMessageModel.isHasRead() == false) {
            pushMessageModel.setHasRead(true);
            adapter.notifyItemChanged(i);
        }

        // Type 7 opens comment detail. The detail type is chosen by precedence: diary book first,
        // then dynamic, otherwise diary. This branch expects getDiscuss() to be non-null.
        if (pushType == 7) {
            Intent intent = new Intent(context, CommentDetailActivity.class);
            if (diaryBookId > 0) {
                intent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "diary_book");
            } else if (userSharingId > 0) {
                intent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "dynamic");
            } else {
                intent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "diary");
            }

            intent.putExtra("EXTRA_COMMENT_ID", pushMessageModel.getDiscuss().getParentDiscussId());
            intent.putExtra("EXTRA_REPLY_ID", pushMessageModel.getDiscuss().getDiscussId());
            intent.putExtra("EXTRA_FROM_NOTIFICATION", true);
            context.startActivity(intent);
        } else if (pushType == 6) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("KEY_URL", pushMessageModel.getTargetUrl());
            intent.putExtra("KEY_SHOW_BACK", true);
            context.startActivity(intent);
        } else if (pushType == 3) {
            UserInfo fromUser = pushMessageModel.getFromUser();
            if (null != fromUser) {
                ActivityLauncher.startUserHomeActivityForUser(context, fromUser);
            }
        } else if (pushType == 10) {
            Intent intent = new Intent(context, VipPrivilegeDetailActivity.class);
            context.startActivity(intent);
        } else {
            // Every other type opens content by the same precedence. For example, diaryBookId 5
            // with userShareId 9 opens DiaryBookDetailActivity; both at 0 opens the diary by
            // diaryId.
            Intent intent;
            if (diaryBookId > 0) {
                intent = new Intent(context, DiaryBookDetailActivity.class);
                intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookId);
            } else if (userSharingId > 0) {
                intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("EXTRA_DYNAMIC_ID", userSharingId);
            } else {
                intent = new Intent(context, NewDiaryDetailActivity.class);
                intent.putExtra("EXTRA_DIARY_ID", diaryId);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onResult(int eventType, int pageNum) {
        dataManager.loadMessages(eventType, pageNum);
    }

    /**
     * Default tip text; subclasses such as CommentMessagePager replace it.
     */
    public String getEmptyTip(){
        return "小伙伴还没有call你哦！";
    }
}
