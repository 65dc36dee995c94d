/*
 * Shows one comment with its paged replies, and lets the user reply, open a menu on a reply, or
 * jump to the content the comment belongs to. initView reads the intent and builds a presenter
 * whose model list feeds the list adapter. It then either uses the comment passed in or fetches it
 * by id, and in both cases ends in initStatusBar. Paging runs from MaterialRecyclerView through
 * onResult to presenter.loadReplies. Results return through the view callbacks onCommentsInserted,
 * onPageLoadDone, onCommentPosted and onCommentRemoved, which update the adapter, the title and
 * the comment's own reply list and count. onBackPressed compares that count with the one seen at
 * load time to decide what to return.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.presenter.CommentListPresenter2;
import com.elrebex.diary.presenter.DiaryBookCommentListPresenter;
import com.elrebex.diary.presenter.ReplyCommentPresenter;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class CommentDetailActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, ApiStatusListener,
        CommentDetailView
{
    @BindView(R.id.rv_reply_list)
    MaterialRecyclerView mRvReplyList;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;
    @BindView(com.ysshishizhushou.cufukc.R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(com.elrebex.m_common.R.id.container)
    View mContainer;
    /**
     * Its height is added into the offset passed to presenter.setScrollOffset when a reply is
     * clicked.
     */
    @BindView(com.ysshishizhushou.cufukc.R.id.bottom_bar)
    View mBottomBar;

    /**
     * Created in initView before setupReplyList, because setupReplyList passes
     * presenter.getModels() to the adapter; the concrete type follows commentDetailType.
     */
    protected CommentListPresenter2 presenter;

    /**
     * 是否为内容所有者
     */
    private boolean contentOwner = false;

    /**
     * 评论ID
     */
    private long commentId;

    /**
     * Reply to highlight and scroll to when the first page arrives; read from the intent only when
     * no comment model is passed, and reset to 0 once the first page is handled.
     */
    private long replyId;

    private CommentModel comment;

    /**
     * Reply count captured in initStatusBar; onBackPressed compares the current count against it.
     */
    private int originalReplyNum;

    /**
     * Decides whether the look-origin click just closes this screen or opens the detail of the
     * owning content.
     */
    private boolean fromNotification;

    private HeaderFooterModelAdapter adapter;

    private FooterLoadingView footerView;

    /**
     * Read by createPresenter: "diary_book", "dynamic", or anything else, including null, which
     * selects the base presenter.
     */
    private String commentDetailType;

    @Override
    public void initView()
    {
        super.initView();
        setContentView(R.layout.activity_comment_detail);
        ButterKnife.bind(this);

        // readIntent must run before createPresenter, since the presenter type comes from
        // commentDetailType.
        readIntent();
        presenter = createPresenter();

        // Needs the presenter, and must run before initStatusBar, which notifies the adapter
        // created here.
        setupReplyList();

        if(comment != null)
        {
            initStatusBar();
        }
        else
        {
            // With neither a comment model nor a nonzero id there is nothing to load, so the
            // screen shows an error toast and closes.
            if(commentId == 0)
            {
                ToastUtil.showToast("参数错误");
                finish();
                return;
            }

            // 加载数据
            loadComment();
        }

        // 设置列表
        setupReplyList();
    }

    /**
     * TextUtils.equals accepts null, so a missing type falls through to CommentListPresenter2.
     */
    private CommentListPresenter2 createPresenter()
    {
        if(TextUtils.equals(commentDetailType, "diary_book"))
        {
            return new DiaryBookCommentListPresenter(this);
        }
        else if(TextUtils.equals(commentDetailType, "dynamic"))
        {
            return new ReplyCommentPresenter(this);
        }

        return new CommentListPresenter2(this);
    }

    /**
     * A full comment model in the intent takes precedence: its discussId becomes commentId, and
     * the type comes from its ids, with a positive diaryBookId winning over a positive
     * userShareId; with neither, the type stays null. Without a model, the id, reply id and type
     * come from separate extras. The notification and ownership flags are read in both cases.
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        comment = (CommentModel) intent.getSerializableExtra("EXTRA_COMMENT_MODEL");
        if(comment != null)
        {
            commentId = comment.getDiscussId();
            if(comment.getDiaryBookId() > 0)
            {
                commentDetailType = "diary_book";
            }
            else if(comment.getUserShareId() > 0)
            {
                commentDetailType = "dynamic";
            }
        }
        else
        {
            commentId = intent.getLongExtra("EXTRA_COMMENT_ID", 0);
            replyId = intent.getLongExtra("EXTRA_REPLY_ID", 0);
            commentDetailType = intent.getStringExtra("EXTRA_COMMENT_DETAIL_TYPE");
        }

        fromNotification = intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false);
        contentOwner = intent.getBooleanExtra("EXTRA_CONTENT_OWNER", false);
    }

    /**
     * Runs once a comment is available, either from initView or after loadComment succeeds. It
     * marks the comment as shown in detail, records the reply count for onBackPressed, gives the
     * comment to the presenter and refreshes the list; a count of 5 makes the title "5条回复".
     */
    protected void initStatusBar()
    {
        comment.setInCommentDetail(true);
        originalReplyNum = comment.getReplyNum();
        presenter.setComment(comment);
        adapter.notifyDataSetChanged();

        mRvReplyList.refresh();
        mTvTitle.setText(String.format("%s条回复", originalReplyNum));
    }

    /**
     * Pull-to-refresh is on, but SmartRefreshLayout's own load-more is off; paging goes through
     * MaterialRecyclerView, which gets this activity as its page listener. The refresh spinner is
     * ended in onCommentsInserted or onPageLoadDone.
     */
    private void setupReplyList()
    {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                mRvReplyList.refresh();
            }
        });

        adapter = new HeaderFooterModelAdapter(presenter.getModels());
        adapter.setItemListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvReplyList.setLayoutManager(mLayoutManager);
        mRvReplyList.setAdapter(adapter);
        mRvReplyList.setMaterialPageApiListener(this);

        // Its done state is set from isLastPage in onCommentsInserted.
        footerView = new FooterLoadingView(this);
        adapter.setFooterView(footerView);
    }

    @Override
    public void onResult(int index, int count)
    {
        // index 1 is the first page, which onCommentsInserted treats as a full reload.
        presenter.loadReplies(index, count);
    }

    /**
     * Only two events are handled: "click" on a reply and "look_origin_diary_click" on the
     * comment; everything else is ignored.
     */
    @Override
    public void onItemEventNotify(String event, View view, IModel data, int extraData)
    {
        if(data instanceof ReplyCommentModel)
        {
            if("click".equals(event))
            {
                // scrollHeight is the visible extent when the content overflows the list, and the
                // whole list height otherwise.
                int scrollHeight;
                if(mRvReplyList.computeVerticalScrollRange() > mRvReplyList.getHeight())
                {
                    scrollHeight = mRvReplyList.computeVerticalScrollExtent();
                }
                else
                {
                    scrollHeight = mRvReplyList.getHeight();
                }
                // Distance from the bottom of the clicked item to the bottom of that area, plus
                // the bottom bar: with scrollHeight 1000, item y 600, item height 100 and bar 120,
                // y is 420.
                int y = (int) (scrollHeight - view.getY() - view.getHeight() + mBottomBar.getHeight());
                // Both values are set before showMenu so the menu uses them; the navigation bar
                // height is 0 unless the keyboard appears to be shown.
                presenter.setNavigationBarHeight(getNavigationBarHeight());
                presenter.setScrollOffset(y);
                presenter.showMenu(data, contentOwner);
            }
        }
        else if(data instanceof CommentModel)
        {
            if("look_origin_diary_click".equals(event))
            {
                // 在详情中点击查看原帖事件
                if(!fromNotification)
                {
                    // 不是从通知进来，直接返回
                    finish();
                }
                else
                {
                    // 从通知进来，跳转到该评论所属内容的详情
                    Intent intent = null;
                    // Target priority is diary book, then diary, then the shared post; the last
                    // branch runs even when userShareId is 0.
                    CommentModel commentModel = (CommentModel) data;
                    // 手帐本详情
                    if(commentModel.getDiaryBookId() > 0)
                    {
                        intent = new Intent(this, DiaryBookDetailActivity.class);
                        intent.putExtra("EXTRA_DIARY_BOOK_ID", commentModel.getDiaryBookId());
                    }
                    // 手账详情
                    else if(commentModel.getDiaryId() > 0)
                    {
                        intent = new Intent(this, NewDiaryDetailActivity.class);
                        intent.putExtra("EXTRA_DIARY_ID", commentModel.getDiaryId());
                    }
                    // 帖子详情
                    else
                    {
                        intent = new Intent(this, DynamicDetailActivity.class);
                        intent.putExtra("EXTRA_DYNAMIC_ID", commentModel.getUserShareId());
                    }

                    startActivity(intent);

                    // 关闭当前界面
                    finish();
                }
            }
        }
    }

    /**
     * The adapter is notified before any check. When the comment has a reply list, the first entry
     * with the same discussId is removed from it. The count then drops by one even if no entry
     * matched, and the title is updated.
     */
    @Override
    public void onCommentRemoved(IModel data, int position)
    {
        adapter.notifyItemRemoved(position);
        List<ReplyCommentModel> replyList = comment.getReplyList();
        if(replyList == null)
        {
            return;
        }

        if(data instanceof ReplyCommentModel)
        {
            ReplyCommentModel toRemove = null;
            for(ReplyCommentModel replyCommentModel : replyList)
            {
                if(replyCommentModel.getDiscussId() == ((ReplyCommentModel) data).getDiscussId())
                {
                    toRemove = replyCommentModel;
                    break;
                }
            }
            if(toRemove != null)
            {
                replyList.remove(toRemove);
            }

            comment.setReplyNum(comment.getReplyNum() - 1);
            mTvTitle.setText(String.format("%s条回复", comment.getReplyNum()));
        }
    }

    @Override
    public void onCommentPosted(String response, IModel data)
    {
        try
        {
            // The response is JSON whose "data" field holds the new reply. Parsing runs before any
            // list change, so a JSONException is only logged and leaves everything as it was.
            JSONObject json = new JSONObject(response);
            String dataStr = json.getString("data");
            Gson gson = new Gson();
            ReplyCommentModel replyCommentModel = gson.fromJson(dataStr, ReplyCommentModel.class);

            // 插入新回复
            int itemPosition = presenter.getMode();
            // The reply goes in at index presenter.getMode() of the presenter's list and at the
            // front of the comment's own list, which is created if absent; the count then rises by
            // one.
            presenter.getModels().add(itemPosition, replyCommentModel);
            adapter.notifyItemInserted(itemPosition);

            // 把回复添加到之前的Model中
            List<ReplyCommentModel> replyList = comment.getReplyList();
            if(replyList == null)
            {
                replyList = new ArrayList<>();
                comment.setReplyList(replyList);
            }
            replyList.add(0, replyCommentModel);
            // 更新回复数
            comment.setReplyNum(comment.getReplyNum() + 1);
            // 更新标题
            mTvTitle.setText(String.format("%s条回复", comment.getReplyNum()));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 回复列表分页数据加载完成
     */
    @Override
    public void onCommentsInserted(int index, int addIndex, int addCount, boolean isLastPage)
    {
        // Page 1 gets a full adapter refresh and resolves any pending replyId; later pages only
        // notify the range starting at addIndex with addCount items.
        if(index == 1)
        {
            int location = 0;
            if(replyId != 0)
            {
                List<IModel> models = presenter.getModels();
                int size = models.size();

                // Finds the first reply whose discussId equals replyId, flags it as target and
                // keeps its position; replyId is then cleared, so later page-1 loads such as
                // pull-to-refresh don't search again.
                for(int i = 0; i < size; i++)
                {
                    IModel data = models.get(i);
                    if(data instanceof ReplyCommentModel)
                    {
                        ReplyCommentModel model = (ReplyCommentModel) data;
                        if(model.getDiscussId() == replyId)
                        {
                            model.setTarget(true);
                            location = i;
                            break;
                        }
                    }
                }
                replyId = 0;
            }
            adapter.notifyDataSetChanged();
            // Position 0 needs no scroll and is also the value when nothing matched, so only later
            // positions scroll; for example, a match at 4 scrolls to 4.
            if(location > 0)
            {
                mRvReplyList.scrollToPosition(location);
            }
        }
        else
        {
            adapter.notifyItemRangeInserted(addIndex, addCount);
        }

        // The page index and last-page flag go to both the list's pager and the footer.
        mRvReplyList.setCurrentPage(index, isLastPage);
        footerView.setLoadDone(isLastPage);

        if(mRefreshLayout.isRefreshing())
        {
            // 同时设置刷新结束状态
            mRefreshLayout.finishRefresh(0, true);
        }
    }

    @Override
    public void onPageLoadDone(int index)
    {
        // Ends the list's loading state for page index; a running pull-to-refresh is ended at once
        // and marked unsuccessful, unlike in onCommentsInserted.
        mRvReplyList.finishLoading(index);
        if(mRefreshLayout.isRefreshing())
        {
            // 同时设置刷新结束状态
            mRefreshLayout.finishRefresh(0, false);
        }
    }

    @Override
    public View getContainerView()
    {
        return mContainer;
    }

    private void loadComment()
    {
        // Fetches the comment by commentId; non-null data leads to initStatusBar, while null data
        // leaves the screen without a comment.
        addSubscription(DiaryApiClient.getInstance().fetchComment(commentId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                BaseResponse<CommentModel> response = (BaseResponse<CommentModel>) o;
                comment = response.getData();
                if(comment != null)
                {
                    initStatusBar();
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // An HTTP error with status 353 closes the screen; other errors get only
                // ApiSubscriber's own handling.
                if((e instanceof HttpException) && (((HttpException) e).code() == 353))
                {
                    finish();
                }
            }
        }));
    }

    private boolean isKeyboardShown()
    {
        // The keyboard counts as shown when the visible window frame is shorter than the decor
        // view minus the status bar: with a decor height of 1920, a status bar of 60 and a visible
        // height of 1100, 1860 > 1100 gives true.
        Rect bounds = new Rect();
        Window window = getWindow();
        View parentView = window.getDecorView();
        parentView.getWindowVisibleDisplayFrame(bounds);
        int screenHeight = parentView.getHeight() - ScreenUtil.getStatusBarHeight();
        return screenHeight > bounds.height();
    }

    /**
     * When the keyboard is shown this returns the navigation bar height; otherwise 0.
     */
    private int getNavigationBarHeight()
    {
        if(isKeyboardShown())
        {
            return ScreenUtil.getNavigationBarHeight(this);
        }

        return 0;
    }

    @Override
    public void onBackPressed()
    {
        // An unchanged count returns RESULT_CANCELED with no data. A changed count, or a comment
        // that was never loaded, returns RESULT_OK with the comment under EXTRA_COMMENT_MODEL,
        // which is null in the latter case.
        if(comment != null && originalReplyNum == comment.getReplyNum())
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else
        {
            // 给前一级界面发送评论更新消息
            Intent intent = new Intent();
            intent.putExtra("EXTRA_COMMENT_MODEL", comment);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick
    void clickBack()
    {
        onBackPressed();
    }

    @OnClick
    void clickBottomBar()
    {
        presenter.showInput(comment);
    }

    @Override
    public void showProgress(String msg)
    {
        showLoading(msg);
    }

    @Override
    public void hideProgress()
    {
        dismissLoading();
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }
}
