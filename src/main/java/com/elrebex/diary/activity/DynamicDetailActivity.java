/*
 * Shows one dynamic post with its photos, author row and paged comments in a grid list, and routes
 * likes, comments, sharing, reporting and deletion through DynamicDetailPresenter. The presenter
 * owns the model list that both the adapter and the item decoration read, so each change made here
 * is followed by an adapter notify call. Paging runs from the list's onResult callback to
 * loadComments, and list changes end in updateFooter. initView must run before initStatusBar,
 * which uses the adapter, list and presenter it creates. The like state from onDiaryAttrLoaded is
 * compared on back press to report a changed like to the caller.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.PhotoDetailAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.presenter.DetailScrollToggler;
import com.elrebex.diary.presenter.DynamicDetailPresenter;
import com.elrebex.diary.presenter.SharePresenter;
import com.elrebex.diary.view.DynamicDetailView;
import com.elrebex.diary.view.ShareView;
import com.elrebex.diary.model.DynamicDetailPhotoModel;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.dialog.ReportDialog;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.DynamicShareBoard;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.util.ClipboardUtil;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.UserInfo;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, ApiStatusListener, DynamicDetailView, ShareView {

    @BindView(R.id.rv_dynamic_detail)
    MaterialRecyclerView mRvDynamicDetail;
    @BindView(R.id.bottom_bar)
    View mBottomToolBar;
    @BindView(R.id.title_bar)
    View mTitleBar;
    @BindView(R.id.iv_comment)
    BadgeImageView mIvComment;
    @BindView(R.id.iv_like)
    BadgeImageView mIvLike;
    @BindView(R.id.container)
    View mContainer;

    /**
     * Built in initView over the presenter's own model list, so it shows exactly the list the
     * presenter and this activity edit.
     */
    private PhotoDetailAdapter mAdapter;
    private SharePresenter mShareHelper;
    private FooterLoadingView mFooterView;
    /**
     * Inflated once on first need, then compared by identity in onItemEventNotify and in the item
     * decoration to recognise the empty-comment footer.
     */
    private View mEmptyView;

    /**
     * Id from the launching intent; 0 means the extra was absent.
     */
    private long mDynamicId;
    private DynamicDetailPresenter mPresenter;
    /**
     * Like state as loaded by onDiaryAttrLoaded; onBackPressed compares the like button's selected
     * state against it.
     */
    private boolean mLiked;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_dynamic_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mDynamicId = intent.getLongExtra("EXTRA_DYNAMIC_ID", 0);
        // A missing id ends the activity before the presenter and adapter exist, which is why
        // onDestroy null-checks the presenters.
        if (mDynamicId == 0) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        mShareHelper = new SharePresenter(this, this);
        mPresenter = new DynamicDetailPresenter(this, mDynamicId);
        mAdapter = new PhotoDetailAdapter(mPresenter.getModels());
        mAdapter.setItemListener(this);

        // Grid of three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvDynamicDetail.setLayoutManager(layoutManager);
        mRvDynamicDetail.setAdapter(mAdapter);
        // Lets the list ask for pages through onResult.
        mRvDynamicDetail.setMaterialPageApiListener(this);

        DetailScrollToggler toggler = new DetailScrollToggler();
        toggler.bind(mBottomToolBar, mTitleBar, mRvDynamicDetail);

        initItemDecoration();
    }

    @OnClick
    void clickBack() {
        onBackPressed();
    }

    @Override
    public void initStatusBar() {
        // Starts the first load: redraws the adapter, refreshes the list and fetches the counts
        // that arrive in onDiaryAttrLoaded.
        mAdapter.notifyDataSetChanged();
        mRvDynamicDetail.refresh();
        mPresenter.loadDiaryAttr();
        // The comment and share extras are acted on 300 ms later, posted on the list view, not
        // during this call; clickComment still does nothing while getDynamic() returns null.
        mRvDynamicDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent.getBooleanExtra("EXTRA_ACTION_COMMENT", false)) {
                    clickComment();
                }

                if (intent.getBooleanExtra("EXTRA_ACTION_SHARE", false)) {
                    clickShare();
                }
            }
        }, 300);
    }

    @Override
    public void onCommentsInserted(int page, int start, int count, boolean allLoaded) {
        // Only the new range is announced, so existing rows stay put: start 20 and count 10 means
        // rows 20 to 29. setCurrentPage records the page and whether all pages are in.
        mAdapter.notifyItemRangeInserted(start, count);
        mRvDynamicDetail.setCurrentPage(page, allLoaded);
        updateFooter();
    }

    @Override
    public void onPageLoadDone(int page) {
        mRvDynamicDetail.finishLoading(page);
    }

    @Override
    public void onCommentPosted(String result, IModel extraData) {
        // The value of getMode() is used as the position where a new top-level comment is
        // inserted.
        int index = mPresenter.getMode();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the "data" field of the response is parsed; a malformed response or a missing
            // field throws JSONException, which is printed and otherwise ignored.
            String data = jsonObject.getString("data");
            // A CommentModel as extraData means the post was a reply. It goes first in that
            // comment's reply list, which is created here if absent, the reply count rises by one
            // and the whole list is redrawn.
            if (extraData instanceof CommentModel) {
                ReplyCommentModel model = new Gson().fromJson(data, ReplyCommentModel.class);
                List<ReplyCommentModel> replyList = ((CommentModel) extraData).getReplyList();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                    ((CommentModel) extraData).setReplyList(replyList);
                }
                ((CommentModel) extraData).setReplyNum(((CommentModel) extraData).getReplyNum() + 1);
                replyList.add(0, model);
                mAdapter.notifyDataSetChanged();
            } else if (extraData instanceof DynamicModel) {
                CommentModel dynamicComment = new Gson().fromJson(data, CommentModel.class);
                mPresenter.getModels().add(index, dynamicComment);
                mAdapter.notifyItemInserted(index);
                mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() + 1);

                updateFooter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommentRemoved(IModel dataModel, int position) {
        mAdapter.notifyItemRemoved(position);
        if (dataModel instanceof CommentModel) {
            // A removed comment takes its replies off the badge too: a badge of 10 and a comment
            // with 3 replies gives 10 - 1 - 3 = 6.
            mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() - 1 - ((CommentModel) dataModel).getReplyNum());
        }

        updateFooter();
    }

    @Override
    public View getContainerView() {
        return mContainer;
    }

    @Override
    public void showProgress(String message) {
        showLoading(message);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @OnClick
    void clickComment() {
        // Every action here needs the dynamic. If getDynamic() returns null, nothing happens.
        DynamicModel dynamicModel = mPresenter.getDynamic();
        if (dynamicModel == null) {
            return;
        }

        mPresenter.showInputFor(dynamicModel, false);
    }

    @OnClick
    void clickLike() {
        mPresenter.loadFollowState();
    }

    @OnClick
    void clickShare() {
        // The board is built even while getDynamic() may still be null; the listener checks again
        // when an item is picked.
        DynamicShareBoard shareBoard = new DynamicShareBoard(this, mPresenter.getDynamic());
        shareBoard.setListener(new ShareBoard.ShareBoardListener() {
            @Override
            public void onItemSelected(ShareBoardItemModel model) {
                DynamicModel dynamicModel = mPresenter.getDynamic();
                if (dynamicModel == null) {
                    return;
                }

                if (model.isShareItem()) {
                    // Cover is the first photo URL, or an empty string for a post without photos;
                    // the description puts the current user's name into fixed text.
                    String coverUrl = dynamicModel.getUrlStringList().size() > 0 ? dynamicModel.getUrlStringList().get(0) : "";
                    String shareTopicName = dynamicModel.topicName;
                    String shareDescription = String.format("来自%s的分享", UserManager.getInstance().getUserInfo().getName());
                    mShareHelper.shareWeb(model.type, dynamicModel.shareUrl, coverUrl, shareTopicName, shareDescription);
                    return;
                }

                // Non-share items: 12 deletes the dynamic, 5 opens the report dialog and 7 copies
                // the share URL; other types do nothing.
                switch (model.type) {
                    case 12:
                        mPresenter.deleteDynamic();
                        break;
                    case 5:
                        showReportDialog();
                        break;
                    case 7:
                        ClipboardUtil.copyToClipboard(DynamicDetailActivity.this, dynamicModel.shareUrl, true);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        shareBoard.show();
    }

    private void updateFooter() {
        // canLoadMore() true shows the empty-comment view as footer. Otherwise the loading footer
        // shows, with isAllLoaded() passed as its load-done flag.
        if (mPresenter.canLoadMore()) {
            // Each footer view is created at most once and reused on later calls.
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_comment, mRvDynamicDetail, false);
            }
            mAdapter.setFooterView(mEmptyView);
        } else {
            if (mFooterView == null) {
                mFooterView = new FooterLoadingView(this);
            }
            boolean loadMoreDone = mPresenter.isAllLoaded();
            mFooterView.setLoadDone(loadMoreDone);
            mAdapter.setFooterView(mFooterView);
        }
    }

    @Override
    public void onResult(int page, int pageSize) {
        // Called by the list when it wants a page; the dynamic id from the intent is passed along
        // with the page and page size.
        mPresenter.loadComments(mDynamicId, page, pageSize);
    }

    @Override
    public void onItemEventNotify(String eventName, View view, IModel data, int position) {
        if (data instanceof CommentModel) {
            if ("click".equals(eventName)) {
                View tvContent = view.findViewById(R.id.comment_content);

                int replyMarginTop = getResources().getDimensionPixelSize(R.dimen.item_comment_reply_margin_top);
                // Room below the tapped comment's text within the visible list height, less the
                // reply margin: extent 1500, row top 400, text height 100 and margin 20 give 980
                // px.
                int maxCommentBottom = (int) (mRvDynamicDetail.computeVerticalScrollExtent() - view.getY() - tvContent.getHeight() - replyMarginTop);

                // Nonzero only while the keyboard is judged visible.
                mPresenter.setNavigationBarHeight(getNavigationBarHeight());
                mPresenter.setScrollOffset(maxCommentBottom);

                // The flag is true when the current user is the user returned by getUser2().
                mPresenter.showMenu(data, UserManager.getInstance().isCurrentUser(mPresenter.getUser2()));
            } else if ("all_reply_click".equals(eventName)) {
                // Opens the full reply list, passing the comment, the "dynamic" type and the same
                // ownership flag, with 1019 as the request code.
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("EXTRA_COMMENT_MODEL", data);
                intent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "dynamic");
                intent.putExtra("EXTRA_CONTENT_OWNER", UserManager.getInstance().isCurrentUser(mPresenter.getUser2()));
                startActivityForResult(intent, 1019);
            }
        } else if (data instanceof UserInfo) {
            if (TextUtils.equals("click", eventName)) {
                Intent intent = new Intent(this, UserHomeActivity.class);
                intent.putExtra("EXTRA_USER_ID", ((UserInfo)data).getId());
                startActivity(intent);
            }
        } else {
            // A footer tap acts only when the footer is the empty-comment view; it then starts a
            // top-level comment.
            if (TextUtils.equals("footer_click", eventName)) {
                if (view == mEmptyView) {
                    clickComment();
                }
            }
        }
    }

    @Override
    public void onDiaryAttrLoaded(DiaryAttrModel attrModel) {
        mIvComment.setBadgeNumber(attrModel.getDiscussNum());
        mIvLike.setBadgeNumber(attrModel.getLikeNum());
        mIvLike.setSelected(attrModel.isLike());
        // Baseline for onBackPressed: the like state as the server reported it.
        mLiked = attrModel.isLike();

        UserInfo userInfoModel = mPresenter.getUser2();
        int index = mPresenter.indexOfUser();
        // The author row exists only when indexOfUser() is not negative. Its follow status is set
        // to 1 or 0 and only that row is redrawn.
        if (userInfoModel != null && index >= 0) {
            userInfoModel.setFollowStatus(attrModel.isFollow() ? 1 : 0);
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onLikeChanged(boolean isLike) {
        mIvLike.setSelected(isLike);

        // The badge moves by one from what it shows now: 7 becomes 8 on like and 6 on unlike.
        int likeNum = mIvLike.getBadgeNumber();
        if (isLike) {
            likeNum++;
        } else {
            likeNum--;
        }

        mIvLike.setBadgeNumber(likeNum);
    }

    /**
     * 检查键盘是否显示
     *
     * @return true 键盘可见，false 键盘不可见
     */
    private boolean isKeyboardShowing() {
        // 获取当前窗口的可见区域
        Rect rect = new Rect();
        View rootView = getWindow().getDecorView();
        rootView.getWindowVisibleDisplayFrame(rect);

        // Height below the status bar compared with the visible frame; any shortfall counts as a
        // shown keyboard. With 1920 - 60 = 1860 and a visible 1060, the gap is 800, so true; a
        // visible 1860 gives 0, so false.
        int screenHeight = rootView.getHeight() - ScreenUtil.getStatusBarHeight();
        int heightDifference = screenHeight - rect.height();
        if (heightDifference > 0) {
            return true;
        }
        return false;
    }

    /**
     * 键盘显示时返回导航栏高度，否则返回 0
     */
    private int getNavigationBarHeight() {
        if (isKeyboardShowing()) {
            return ScreenUtil.getNavigationBarHeight(this);
        }
        return 0;
    }

    /**
     * 显示举报界面
     */
    public void showReportDialog() {
        // Nothing opens until the dynamic is loaded. On submit only the report type goes to the
        // presenter; the entered content is not passed on.
        DynamicModel dynamicModel = mPresenter.getDynamic();
        if (dynamicModel == null) {
            return;
        }

        ReportDialog reportDialog = new ReportDialog(this);
        reportDialog.setListener(new ReportDialog.ReportSubmitListener() {
            @Override
            public void onSubmit(IModel reportModel, int reportType, String content) {
                mPresenter.report(reportType);
            }
        });
        reportDialog.showForModel(dynamicModel);
    }

    private void initItemDecoration() {
        mRvDynamicDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Only position 0 gets top space, equal to the title bar height.
                int topSpace = 0;
                if (position == 0) {
                    topSpace = getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
                }

                int bottomSpace = 0;
                // A row whose first child is the loading footer or the empty-comment view gets
                // bottom space equal to the bottom toolbar's current height.
                if (view instanceof ViewGroup) {
                    View firstChild = ((ViewGroup) view).getChildAt(0);
                    if (firstChild != null && (firstChild instanceof FooterLoadingView || firstChild == mEmptyView)) {
                        bottomSpace = mBottomToolBar.getHeight();
                    }
                }

                outRect.set(0, topSpace, 0, bottomSpace);

                List<IModel> models = mPresenter.getModels();
                // Positions outside the model list keep only the spacing set above.
                // getChildAdapterPosition gives -1 for a view no longer in the adapter.
                if (position < 0 || position >= models.size()) {
                    return;
                }

                IModel iModel = models.get(position);
                // A photo gets 3 dp on every side, replacing any title-bar top on position 0; the
                // author row keeps its sides and gets a 15 dp top.
                if (iModel instanceof DynamicDetailPhotoModel) {
                    int distance = ScreenUtil.dpToPx(3);
                    outRect.set(distance, distance, distance, distance);
                } else if (iModel instanceof UserInfo) {
                    outRect.top = ScreenUtil.dpToPx(15);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to UMShareAPI so the share library receives the outcome of shares it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the like state differs from the loaded one: 1 if now liked, -1
        // if now unliked, with the dynamic id.
        if (mIvLike.isSelected() != mLiked) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DYNAMIC_ID", mDynamicId);
            intent.putExtra("EXTRA_LIKE_STATUS", mIvLike.isSelected() ? 1 : -1);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because initView can return before either presenter is created.
        if (mShareHelper != null) {
            mShareHelper.unsubscribe();
        }
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
