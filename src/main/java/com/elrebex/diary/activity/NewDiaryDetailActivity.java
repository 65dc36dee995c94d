/*
 * Shows one diary as a scrolling list of header items followed by paged comments, with a bottom
 * bar of like, collect and comment badges. initView reads the intent, builds the presenters, binds
 * the adapter to the comment presenter's model list, and then picks a source: a passed DiaryModel,
 * a diary id, or the currently signed diary. The presenters report back through the interfaces
 * this activity implements, such as onDiaryLoaded, onCommentsInserted, onDiaryAttrLoaded and
 * onCommentPosted. Those callbacks change that shared list or the badge views and then notify the
 * adapter. The recycler view asks for comment pages through onResult, and results from the comment
 * detail screen and request codes 1005 and 1014 are merged in onActivityResult.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.holder.TitleViewHolder;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.ResponseMapper;
import com.elrebex.diary.listener.AttrListener;
import com.elrebex.diary.view.CommentActionListener;
import com.elrebex.diary.listener.FollowListener;
import com.elrebex.diary.view.ShareView;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.presenter.DetailScrollToggler;
import com.elrebex.diary.presenter.DiaryActionPresenter;
import com.elrebex.diary.presenter.DiaryDetailPresenter;
import com.elrebex.diary.presenter.FollowPresenter;
import com.elrebex.diary.presenter.SharePresenter;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.CopyrightTipDialog;
import com.elrebex.diary.ui.dialog.DiarySavePopupWindow;
import com.elrebex.diary.ui.dialog.shareboard.GeneralShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日记详情界面
 */
public class NewDiaryDetailActivity extends BaseActivity implements CommentActionListener, FollowListener,
        ApiStatusListener, ModelAdapter.OnItemEventListener2, AttrListener, ShareView {

    // mRvDiaryPic
    private HeaderFooterModelAdapter diaryAdapter;
    /**
     * Created lazily in initStatusBar when canLoadMore() is false and reused after that; its done
     * state follows isAllLoaded().
     */
    private FooterLoadingView footerView;
    /**
     * Inflated once in initStatusBar for the canLoadMore() case; onItemEventNotify compares footer
     * clicks against this instance to decide whether to open comment input.
     */
    private View emptyCommentView;

    // presenter
    private FollowPresenter followPresenter;
    /**
     * Owns the model list that the adapter renders; this activity changes that list or reacts to
     * the presenter's changes, and it sends the matching notify calls to the adapter.
     */
    private DiaryDetailPresenter commentPresenter;
    private DiaryActionPresenter diaryActionHelper;
    private SharePresenter sharePresenter;

    /**
     * Null until an intent extra supplies it or onDiaryLoaded sets it; most click handlers return
     * early while it is null.
     */
    private DiaryModel diaryModel;
    /**
     * Kept so that a request 1005 result in onActivityResult can push the chosen topics and tags
     * into the open popup.
     */
    private DiarySavePopupWindow savePopupWindow;
    /**
     * Taken from the model when one was passed, otherwise from EXTRA_DIARY_ID; 0 means no id was
     * given.
     */
    private long diaryId;
    private boolean isSignDiary;
    /**
     * Only matters in pure mode: there, false hides the bottom bar.
     */
    private boolean showBottomBar;
    private boolean showPlayButton;
    /**
     * In pure mode comments are not fetched and onResume skips the attribute load.
     */
    private boolean pureMode;
    /**
     * One-shot flag, cleared by the first onCommentsInserted call that uses it.
     */
    private boolean scrollToComment;

    @BindView(R.id.container)
    View mContainer;
    @BindView(R.id.rv_diary_pic)
    MaterialRecyclerView mRvDiaryPic;
    @BindView(R.id.bottom_tool_bar)
    View mBottomToolBar;
    @BindView(R.id.iv_like)
    BadgeImageView mIvLike;
    @BindView(R.id.iv_collect)
    BadgeImageView mIvCollect;
    @BindView(R.id.iv_comment)
    BadgeImageView mIvComment;
    /**
     * Visible only for a nonzero root diary id; a tap opens that root diary in a new instance of
     * this screen.
     */
    @BindView(R.id.iv_root_diary)
    ImageView mIvRootDiary;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.ll_title_bar)
    View mTitleBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Labelled 修改 for the owner and 套用 for everyone else, and hidden when EXTRA_DIARY_ALLOW_USE is
     * false.
     */
    @BindView(R.id.tv_use)
    TextView mTvUse;

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_diary_detail);
        // Binding must come before parseIntent, which sets the visibility of the bound mTvUse.
        ButterKnife.bind(this);
        parseIntent(getIntent());
        // Presenters must exist before setupRecyclerView, because the adapter is built over
        // commentPresenter's model list.
        initManagers();
        setupRecyclerView();

        updateToolbarVisibility();
        updateTitle();

        // Source priority: a passed model is shown at once, a nonzero id is fetched, and the
        // signed-diary flag loads the current diary; with none of these the screen shows an error
        // toast and closes.
        if (diaryModel != null) {
            refreshDiaryData();
        } else if (diaryId != 0) {
            commentPresenter.loadDiary(diaryId);
        } else if (isSignDiary) {
            commentPresenter.loadCurrentDiary();
        } else {
            ToastUtil.showToast("参数错误");
            finish();
            // Returning here skips the view request and the analytics call below.
            return;
        }

        // Runs only with a nonzero id when the diary is not known to belong to the current user; a
        // null model or null user counts as not owned, so opening by id alone always triggers it.
        if ((diaryModel == null || diaryModel.getUser() == null || !UserManager.getInstance().isCurrentUser(diaryModel.getUser())) && diaryId != 0) {
            addSubscription(DiaryApiClient.getInstance().fetchRawById("diary", diaryId).subscribe(new ResponseMapper()));
            // 更新日志数据统计
            AnalyticsUtil.recordDiaryView(diaryId);
        }
    }

    /**
     * Passes false, so items already in the list are kept while the headers are added.
     */
    private void refreshDiaryData() {
        updateTitle();
        refreshDiaryView(false);
    }

    /**
     * 初始化控制器
     */
    private void initManagers() {
        // Each presenter is given this activity, which implements the listener and view interfaces
        // they use.
        commentPresenter = new DiaryDetailPresenter(this);
        diaryActionHelper = new DiaryActionPresenter(this, this);
        followPresenter = new FollowPresenter(this);
        sharePresenter = new SharePresenter(this, this);
    }

    /**
     * 刷新日记页
     */
    private void refreshDiaryView(boolean clearComments) {
        // Does nothing until a model exists, which also covers onNewIntent with neither model nor
        // id.
        if (diaryModel == null) {
            return;
        }

        // Only onNewIntent passes true, so a reused screen empties the list before the headers are
        // added again.
        if (clearComments) {
            commentPresenter.getModels().clear();
        }

        // Pure mode is passed on, so the presenter decides which header items to add.
        commentPresenter.addHeaderModels(pureMode);
        diaryAdapter.notifyDataSetChanged();

        // 纯图模式不获取评论
        if (!pureMode) {
            // Comment pages are requested through onResult, the page listener set in
            // setupRecyclerView, so pure mode never starts that paging.
            mRvDiaryPic.refresh();
        }

        // A root diary id of 0 hides the button; any other value shows it.
        if (diaryModel.getRootDiaryId() == 0) {
            mIvRootDiary.setVisibility(View.GONE);
        } else {
            mIvRootDiary.setVisibility(View.VISIBLE);
        }

        if (UserManager.getInstance().isCurrentUser(diaryModel.getUser())) {
            mTvUse.setText("修改");
        } else {
            mTvUse.setText("套用");
        }
    }

    /**
     * 解析intent
     */
    private void parseIntent(Intent intent) {
        // A null intent leaves every field at its current value.
        if (intent == null) {
            return;
        }
        // A serialized model wins over EXTRA_DIARY_ID; the id is then read from the model so the
        // two agree.
        diaryModel = (DiaryModel) intent.getSerializableExtra("EXTRA_DIARY_DETAIL_MODEL");
        if (diaryModel == null) {
            diaryId = intent.getLongExtra("EXTRA_DIARY_ID", 0);
        } else {
            diaryId = diaryModel.getDiaryId();
        }
        // 判断是否是打开当前签的日记
        isSignDiary = intent.getBooleanExtra("EXTRA_IS_SIGN_DIARY", false);
        // 是否展示底部评论栏
        showBottomBar = intent.getBooleanExtra("DIARY_DETAIL_SHOW_BOTTOM_BAR", true);
        // 是否展示播放按钮
        showPlayButton = intent.getBooleanExtra("EXTRA_SHOW_PLAY_BUTTON", false);
        // 是否滚动到评论位置
        scrollToComment = intent.getBooleanExtra("EXTRA_SCROLL_TO_COMMENT", false);
        // 是否显示套用的按钮
        boolean allowUse = intent.getBooleanExtra("EXTRA_DIARY_ALLOW_USE", true);
        // This sets a bound view, so parseIntent may only run after ButterKnife.bind.
        mTvUse.setVisibility(allowUse ? View.VISIBLE : View.GONE);
        // 是否是纯图模式
        pureMode = intent.getBooleanExtra("DIARY_DETAIL_SHOW_PURE_MODE", false);
    }

    private void setupRecyclerView() {
        // The adapter is built over the list returned by getModels(); later code adds to or
        // removes from that list and then notifies the adapter of the same positions.
        diaryAdapter = new HeaderFooterModelAdapter(commentPresenter.getModels());
        diaryAdapter.setItemListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvDiaryPic.setLayoutManager(manager);
        mRvDiaryPic.setAdapter(diaryAdapter);
        // Page requests from the list arrive at onResult in this activity.
        mRvDiaryPic.setMaterialPageApiListener(this);

        new DetailScrollToggler().bind(mBottomToolBar, mTitleBar, mRvDiaryPic);
        // Added after the adapter so the first and last rows get room for the title and bottom
        // bars.
        setupItemDecoration();
    }

    /**
     * update toolbar visibility
     */
    private void updateToolbarVisibility() {
        // Example: pureMode true with showBottomBar false hides the bar; every other combination
        // shows it, so it is visible by default.
        mBottomToolBar.setVisibility(!showBottomBar && pureMode ? View.GONE : View.VISIBLE);
        mIvPlay.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
    }

    /**
     * update title
     */
    private void updateTitle() {
        // A diary loaded later calls this again through refreshDiaryData.
        if (diaryModel != null) {
            mTvTitle.setText(diaryModel.getDiaryTitle());
        }
    }

    /**
     * Chooses the adapter footer: the empty-comment placeholder when canLoadMore() is true,
     * otherwise the loading footer with its done state from isAllLoaded(); it is called again
     * whenever comments are added or removed.
     */
    public void initStatusBar() {
        if (commentPresenter.canLoadMore()) {
            if (emptyCommentView == null) {
                // Inflated with the list as parent but not attached, so its layout params come
                // from the list while the adapter places it.
                emptyCommentView = LayoutInflater.from(this).inflate(R.layout.item_empty_comment, mRvDiaryPic, false);
            }
            diaryAdapter.setFooterView(emptyCommentView);
        } else {
            if (footerView == null) {
                footerView = new FooterLoadingView(this);
            }
            boolean curNoMoreComments = commentPresenter.isAllLoaded();
            footerView.setLoadDone(curNoMoreComments);
            diaryAdapter.setFooterView(footerView);
        }

        // An empty listener is set again on every call; it makes the list clickable but does
        // nothing.
        mRvDiaryPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击不做处理
            }
        });
    }

    @Override
    public void onCommentsInserted(int page, int index, int size, boolean allLoaded) {
        // The presenter has already put size comments at index in the shared list; only that range
        // is announced.
        diaryAdapter.notifyItemRangeInserted(index, size);
        mRvDiaryPic.setCurrentPage(page, allLoaded);
        initStatusBar();
        // 需要时滚到评论位置
        if (scrollToComment) {
            // getMode() is the position where comments start (see onCommentPosted), so one less is
            // the last header item. Example: with getMode() returning 4, item 3 is scrolled to sit
            // 43dp, converted to pixels, below the list top.
            int lastPosition = commentPresenter.getMode() - 1;
            ((LinearLayoutManager) mRvDiaryPic.getLayoutManager()).scrollToPositionWithOffset(lastPosition, ScreenUtil.dpToPx(43.0F));
            // Cleared so that later pages do not move the list again.
            scrollToComment = false;
        }
    }

    @Override
    public void onPageLoadDone(int page) {
        // Ends the loading state for that page in the recycler view.
        mRvDiaryPic.finishLoading(page);
    }

    @Override
    public void onCommentPosted(String comment, IModel destModel) {

        // Read before parsing, so a new top-level comment is inserted right after the header
        // items, ahead of older comments.
        int commentPosition = commentPresenter.getMode();
        try {
            // The response must be a JSON object with a data field; a JSONException is only
            // printed and no item changes.
            JSONObject jsonObject = new JSONObject(comment);
            String data = jsonObject.getString("data");
            // A reply goes first in the target comment's reply list, which is created if null, and
            // its reply count grows by one; that comment's row position isn't known here, so the
            // whole adapter is refreshed.
            if (destModel instanceof CommentModel) {
                ReplyCommentModel replyCommentModel = new Gson().fromJson(data, ReplyCommentModel.class);
                List<ReplyCommentModel> replyList = ((CommentModel) destModel).getReplyList();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                    ((CommentModel) destModel).setReplyList(replyList);
                }
                ((CommentModel) destModel).setReplyNum(((CommentModel) destModel).getReplyNum() + 1);
                replyList.add(0, replyCommentModel);

                diaryAdapter.notifyDataSetChanged();
            } else if (destModel instanceof DiaryModel) {
                CommentModel commentModel = new Gson().fromJson(data, CommentModel.class);
                commentPresenter.getModels().add(commentPosition, commentModel);
                diaryAdapter.notifyItemInserted(commentPosition);

                mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() + 1);
                initStatusBar();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DiaryModel getDiaryModel() {
        return diaryModel;
    }

    @Override
    public View getContainerView() {
        return mContainer;
    }

    @Override
    public void onCommentRemoved(IModel model, int adapterPosition) {
        // A negative position skips the adapter notice, but the badge and footer are still
        // updated.
        if (adapterPosition >= 0) {
            diaryAdapter.notifyItemRemoved(adapterPosition);
        }
        if (model instanceof CommentModel) {
            // Removing a top-level comment also takes its replies off the count. Example: badge 10
            // and a comment with 3 replies gives 10 - 1 - 3 = 6.
            mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() - 1 - ((CommentModel) model).getReplyNum());
        }
        initStatusBar();
    }

    @Override
    public void onCollectChanged(DiaryModel diaryModel, boolean selected) {
        mIvCollect.setSelected(selected);

        // The badge moves by one toward the new state instead of reloading counts; example: 5 and
        // selected gives 6, 5 and unselected gives 4.
        int number = mIvCollect.getBadgeNumber();
        if (selected) {
            number++;
        } else {
            number--;
        }
        mIvCollect.setBadgeNumber(number);
    }

    @Override
    public void onLikeChanged(DiaryModel diaryModel, boolean selected) {
        mIvLike.setSelected(selected);

        int number = mIvLike.getBadgeNumber();
        if (selected) {
            number++;
        } else {
            number--;
        }
        // The activity's own diaryModel gets the new count, not the parameter of the same name,
        // and the navigator is then told that the model changed.
        this.diaryModel.setLikeNum(number);
        mIvLike.setBadgeNumber(number);
        DiaryDetailNavigator.getInstance().notifyChanged(this.diaryModel);
    }

    @Override
    public void onDiaryAttrLoaded(DiaryAttrModel attrModel) {
        // Attributes that arrive before any model exists are dropped.
        if (diaryModel == null) {
            return;
        }
        // Counts and selected states are replaced with the loaded values, overriding any local
        // one-step changes made earlier.
        mIvLike.setBadgeNumber(attrModel.getLikeNum());
        mIvCollect.setBadgeNumber(attrModel.getCollectionNum());
        mIvComment.setBadgeNumber(attrModel.getDiscussNum());

        mIvLike.setSelected(attrModel.isLike());
        mIvCollect.setSelected(attrModel.isCollection());

        UserInfo userInfo = diaryModel.getUser();
        if (userInfo != null) {
            // Follow status is stored as 1 or 0 on the diary's user, and only the user row at
            // getUserIndex() is redrawn.
            userInfo.setFollowStatus(attrModel.isFollow() ? 1 : 0);
            diaryAdapter.notifyItemChanged(commentPresenter.getUserIndex());
        }
    }

    @Override
    public void setIsFollow(UserInfo userModel, boolean follow) {
        if (diaryModel == null) {
            return;
        }
        // The follow state goes onto the given user object, while the redraw always targets the
        // diary author's row at getUserIndex().
        if (userModel != null) {
            userModel.setFollowStatus(follow ? 1 : 0);
            diaryAdapter.notifyItemChanged(commentPresenter.getUserIndex());
        }
    }

    @Override
    public void onDiaryLoaded(DiaryModel diaryModel) {
        // A null result closes the screen.
        if (diaryModel == null) {
            finish();
            return;
        }

        // Type 3 diaries are passed to NoteDetailActivity under the same extra key, and this
        // screen closes.
        if (diaryModel.getType() == 3) {
            Intent intent = new Intent(this, NoteDetailActivity.class);
            intent.putExtra("EXTRA_DIARY_DETAIL_MODEL", diaryModel);
            startActivity(intent);
            finish();
        } else {
            this.diaryModel = diaryModel;
            refreshDiaryData();
            // Requested once the model is in place, here even in pure mode; onResume asks for
            // attributes as well unless in pure mode.
            commentPresenter.loadDiaryAttr();
        }
    }

    @Override
    public void onItemEventNotify(final String action, View view, final IModel model, int position) {
        if (model instanceof CommentModel) {
            if ("click".equals(action)) {
                View contentLayout = view.findViewById(R.id.comment_content);
                int commentReplyMarginTop = getResources().getDimensionPixelSize(R.dimen.item_comment_reply_margin_top);
                // The offset is the visible list height minus the row's top, its content height
                // and the reply margin, that is, the space left below the tapped comment. Example:
                // extent 1600, y 900, content 300, margin 20 gives 380.
                final int offset = (int) (mRvDiaryPic.computeVerticalScrollExtent() - view.getY() - contentLayout.getHeight() - commentReplyMarginTop);
                // Nonzero only while the keyboard is judged to be open; see
                // getNavigationBarHeight.
                commentPresenter.setNavigationBarHeight(getNavigationBarHeight());
                commentPresenter.setScrollOffset(offset);
                // The menu is told whether the current user owns the diary.
                commentPresenter.showMenu(model, UserManager.getInstance().isCurrentUser(diaryModel.getUser()));
            } else if ("all_reply_click".equals(action)) {
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("EXTRA_CONTENT_OWNER", UserManager.getInstance().isCurrentUser(diaryModel.getUser()));
                intent.putExtra("EXTRA_COMMENT_MODEL", model);
                intent.putExtra("EXTRA_DIARY_MODEL", diaryModel);
                // Request 1019 is matched in onActivityResult, which copies the updated replies
                // back.
                startActivityForResult(intent, 1019);
            }
        } else if (model instanceof UserInfo) {
            if ("user_follow_click".equals(action)) {
                // Logged-out users are sent to the user screen instead of following.
                if (!UserManager.getInstance().isLogin()) {
                    ActivityLauncher.startUserActivity(NewDiaryDetailActivity.this, false);
                    return;
                }

                UserInfo userInfo = (UserInfo) model;
                // Status 0 means not following, so a tap follows; any other status unfollows.
                if (userInfo.getFollowStatus() == 0) {
                    followPresenter.follow(userInfo);
                } else {
                    followPresenter.unfollow(userInfo);
                }
            } else if (TextUtils.equals("click", action)) {
                Intent intent = new Intent(this, UserHomeActivity.class);
                intent.putExtra("EXTRA_USER_ID", ((UserInfo) model).getId());
                startActivity(intent);
            }
        } else if (TextUtils.equals("footer_click", action)) {
            // Only a footer click on the empty-comment view opens input; clicks on the loading
            // footer do nothing.
            if (view == emptyCommentView) {
                clickComment();
            }
        }
    }

    @OnClick(R.id.iv_root_diary)
    void clickRootDiary() {
        // Passes only the id, so the root diary is fetched by id in the new screen.
        Intent intent = new Intent(this, NewDiaryDetailActivity.class);
        intent.putExtra("EXTRA_DIARY_ID", diaryModel.getRootDiaryId());
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickClose() {
        finish();
    }

    @OnClick(R.id.iv_more)
    void clickMore() {
        if (diaryModel == null) {
            return;
        }

        boolean currentUser = UserManager.getInstance().isCurrentUser(diaryModel.getUser());
        // The three flags are passed as not-owner, owner and owner, so the board's options depend
        // on whether the current user owns the diary.
        ShareBoard shareBoard = new GeneralShareBoard(this, !currentUser, currentUser, currentUser);
        shareBoard.setListener(new ShareBoard.ShareBoardListener() {
            @Override
            public void onItemSelected(ShareBoardItemModel shareItemModel) {
                // Share items go to SharePresenter with their type; other items are dispatched by
                // type number below, and a type not listed does nothing.
                if (shareItemModel.isShareItem()) {
                    sharePresenter.shareDiary(shareItemModel.type, diaryModel);
                } else {
                    switch (shareItemModel.type) {
                        case 5:
                            commentPresenter.dismissReport();
                            break;
                        case 6:
                            diaryActionHelper.saveLongImage(diaryModel);
                            break;
                        case 7:
                            sharePresenter.copyDiaryLink(diaryModel);
                            break;
                        case 8:
                            diaryActionHelper.saveAsTemplate(diaryModel);
                            break;
                        case 10:
                            // 延迟弹出保存信息窗口
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSavePopup();
                                }
                            }, 250);
                            break;
                        case 11:
                            // Passes the diary's book id to the web view launcher.
                            ActivityLauncher.openWebView(NewDiaryDetailActivity.this, diaryModel.getDiaryBookId());
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        shareBoard.show();
    }

    @OnClick(R.id.iv_collect)
    void clickCollect() {
        // 没有登录，点击日记之后跳转到注册界面
        if (!UserManager.getInstance().isLogin()) {
            // The login check comes before the model check, so logged-out users are redirected
            // even while the diary is still loading.
            ActivityLauncher.startUserActivity(NewDiaryDetailActivity.this, false);
            return;
        }

        if (diaryModel == null) {
            return;
        }
        // The pulse is only visual; the real change comes back through onCollectChanged.
        diaryActionHelper.pulse(mIvCollect);
        diaryActionHelper.collectDiary(diaryModel);
    }

    /**
     * 套用日记
     */
    @OnClick(R.id.tv_use)
    void clickUse() {
        if (diaryModel == null) {
            return;
        }

        if (UserManager.getInstance().isLogin()) {
            BaseTipDialog tipDialog = CopyrightTipDialog.Factory.create(this, diaryModel);
            // A null dialog from the factory means the editor opens without a prompt.
            if (tipDialog == null) {
                openDiaryEditor();
            } else {
                tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The left button opens a fixed diary id in this same screen; the right
                        // button goes on to the editor.
                        Intent intent = new Intent(NewDiaryDetailActivity.this, NewDiaryDetailActivity.class);
                        intent.putExtra("EXTRA_DIARY_ID", 3045407275434048L);
                        startActivity(intent);
                    }

                    @Override
                    public void onRightClick() {
                        openDiaryEditor();
                    }
                });
                tipDialog.show();
            }
        } else {
            // Logged-out users go to the user screen instead of the dialog or editor.
            ActivityLauncher.startUserActivity(NewDiaryDetailActivity.this, false);
        }
    }

    private void openDiaryEditor() {
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            // Every extra this screen was started with is sent on to the editor along with the
            // diary.
            bundle.putAll(getIntent().getExtras());
        }
        ActivityLauncher.startDiaryWithTemplate(this, diaryModel, false, bundle);
    }
    @OnClick(R.id.iv_comment)
    void clickComment() {
        // 没有登录，点击日记之后跳转到注册界面
        if (!UserManager.getInstance().isLogin()) {
            ActivityLauncher.startUserActivity(NewDiaryDetailActivity.this, false);
            return;
        }

        if (diaryModel == null) {
            return;
        }
        // Also reached from the empty-comment footer through onItemEventNotify.
        commentPresenter.showInput(diaryModel);
    }

    @OnClick(R.id.iv_play)
    void clickPlay() {
        if (diaryModel == null) {
            return;
        }

        // Opens the diary book that holds this diary.
        ActivityLauncher.openDiaryBookForDiary(this, diaryModel);
    }

    @OnClick(R.id.iv_like)
    void clickLike() {
        // 没有登录，点击日记之后跳转到注册界面
        if (!UserManager.getInstance().isLogin()) {
            ActivityLauncher.startUserActivity(NewDiaryDetailActivity.this, false);
            return;
        }
        // Unlike clickCollect there is no model check here; the count update comes back through
        // onLikeChanged.
        diaryActionHelper.pulse(mIvLike);
        diaryActionHelper.likeDiary(diaryModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned comment is matched to the local list by its discussion id, and only its
        // reply count and list are copied onto the existing item, so the adapter keeps the same
        // object.
        if (requestCode == 1019 && resultCode == RESULT_OK && data != null) {
            CommentModel commentModel = (CommentModel) data.getSerializableExtra("EXTRA_COMMENT_MODEL");
            int index = -1;
            if (commentModel != null) {
                index = commentPresenter.indexOfComment(commentModel.getDiscussId());
            }

            CommentModel sourceModel = null;
            // The index is checked against the list size and the item type before use; -1 from a
            // missing comment skips the update.
            if (index >= 0 && index < commentPresenter.getModels().size()) {
                IModel iModel = commentPresenter.getModels().get(index);
                if (iModel instanceof CommentModel) {
                    sourceModel = (CommentModel) iModel;
                }
            }

            if (sourceModel != null) {
                sourceModel.setReplyNum(commentModel.getReplyNum());
                sourceModel.setReplyList(commentModel.getReplyList());
                diaryAdapter.notifyItemChanged(index);
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                String[] tagArray = data.getStringArrayExtra("EXTRA_TAG_LIST");
                String[] topicArray = data.getStringArrayExtra("EXTRA_TOPIC_LIST");
                if (savePopupWindow != null) {
                    savePopupWindow.showTags(topicArray, tagArray);
                }
            }
        } else if (requestCode == 1014) {
            if (resultCode == RESULT_OK) {
                // A successful 1014 result is passed unchanged to this screen's caller, and the
                // screen closes.
                setResult(RESULT_OK, data);
                finish();
            }
        }
        // The share SDK receives every result, whichever branch ran above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int page, int pageSize) {
        // Loads the requested page of comments for the current diary.
        commentPresenter.loadComments(diaryModel.getDiaryId(), page, pageSize);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reads every flag again from the new intent.
        parseIntent(intent);
        if (diaryModel == null && diaryId != 0) {
            // Only an id was given, so the old items are dropped and the diary is loaded by id.
            commentPresenter.getModels().clear();
            diaryAdapter.notifyDataSetChanged();
            commentPresenter.loadDiary(diaryId);
        } else {
            // With a model supplied, the list is emptied and rebuilt; with neither model nor id,
            // refreshDiaryView returns at once and the old list stays.
            refreshDiaryView(true);
        }
        // Each new intent starts at the top of the list.
        mRvDiaryPic.scrollToPosition(0);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private boolean isKeyboardShowing() {
        Rect rect = new Rect();
        View viewRoot = getWindow().getDecorView();
        viewRoot.getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as open when the visible frame is shorter than the decor height
        // minus the status bar. Example: decor 2000, status bar 60, frame 1200 gives 1940 > 1200,
        // so true.
        int screenHeight = viewRoot.getHeight() - ScreenUtil.getStatusBarHeight();
        return screenHeight > rect.height();
    }

    private int getNavigationBarHeight() {
        if (isKeyboardShowing()) {
            // Returns 0 while the keyboard is closed, so comment menus only add the navigation bar
            // height when input is open.
            return ScreenUtil.getNavigationBarHeight(this);
        }

        return 0;
    }

    private void setupItemDecoration() {
        mRvDiaryPic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 在首尾添加padding
                int itemPosition = parent.getChildAdapterPosition(view);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                // Title rows get no extra spacing, even when first or last.
                if (viewHolder instanceof TitleViewHolder) {
                    return;
                }

                // The first row is pushed down by the title bar height and the last row gets the
                // bottom bar's current height; getHeight() is 0 until the bar is laid out, so an
                // early pass gives no bottom space.
                int top = itemPosition == 0 ? getResources().getDimensionPixelSize(R.dimen.common_title_bar_height) : 0;
                int bottom = itemPosition == state.getItemCount() - 1 ? mBottomToolBar.getHeight() : 0;
                outRect.set(0, top, 0, bottom);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 纯图模式不加载日记属性
         */
        if (!pureMode) {
            // Runs on every return to the screen, so counts changed in other screens are loaded
            // again.
            commentPresenter.loadDiaryAttr();
        }
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every presenter is unsubscribed and the share SDK is released for this activity.
        diaryActionHelper.unsubscribe();
        sharePresenter.unsubscribe();
        commentPresenter.unsubscribe();
        followPresenter.unsubscribe();
        UMShareAPI.get(this).release();
    }

    private void showSavePopup() {
        if (diaryModel == null) {
            return;
        }

        // Kept in the field so that request 1005 results can reach this popup.
        savePopupWindow = new DiarySavePopupWindow(this, diaryModel, true);
        savePopupWindow.setSaveCallback(new DiarySavePopupWindow.SaveCallback() {
            @Override
            public void onSave(String title, Date date,
                               DiaryBookModel diaryBookModel, String topics,
                               String tags) {
                String originDatetime = diaryModel.getPublishDatetime();
                // A null date keeps the diary's existing publish time; otherwise the date is
                // formatted as yyyy-MM-dd HH:mm:ss.
                String saveDateTime = date != null ? DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss") : originDatetime;
                saveDiary(diaryModel, diaryBookModel.getDiaryBookId(), title, saveDateTime, tags, topics);
            }
        });
        savePopupWindow.showAt(mContainer);
    }

    private void saveDiary(final DiaryModel diaryInfo, final long diaryBookId, final String title,
                           final String publishDatetime, final String tags, final String topics) {
        // The callback passed to doOnSubscribe shows the saving dialog. The subscriber hides it on
        // both success and error.
        addSubscription(DiaryApiClient.getInstance().submitDiaryInfo(diaryInfo.getDiaryId(), diaryBookId, title, publishDatetime, tags, topics)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading("保存中...");
                    }
                })
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The response is cast to ResponseBody and handled in onSaved.
                        onSaved((ResponseBody) o);
                    }

                    public void onSaved(ResponseBody responseBody) {
                        // The local diary is changed only after the request succeeds; the book
                        // list is fetched again and the title view refreshed, while a failure
                        // leaves the model as it was.
                        dismissLoading();
                        ToastUtil.showToast("保存成功");
                        DiaryBookManager.getInstance().fetchBooks();

                        diaryInfo.setDiaryBookId(diaryBookId);
                        diaryInfo.setDiaryTitle(title);
                        diaryInfo.setPublishDatetime(publishDatetime);
                        diaryInfo.setTagListStr(tags);
                        diaryInfo.setTopicListStr(topics);

                        updateTitle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber handles the error first, then the dialog is hidden
                        // and a failure toast shown.
                        super.onError(t);
                        dismissLoading();
                        ToastUtil.showToast("保存失败");
                    }
                }));
    }
}
