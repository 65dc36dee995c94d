/*
 * Shows one diary book's detail screen: its title, a paged comment list, like and comment badges,
 * a share board, and entry points to open or play the book. initView reads a book model or id from
 * the intent. With a model it sets up at once; with only an id it asks DiaryBookDetailPresenter to
 * load the book and sets up in onDiaryBookLoaded; with neither it closes. HeaderFooterModelAdapter
 * is built from the presenter's model list. The activity changes that list, or receives ranges
 * from the presenter, and then sends the matching adapter notification. Badge counts are requested
 * on every resume.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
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
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.view.DiaryBookDetailView;
import com.elrebex.diary.view.ShareView;
import com.elrebex.diary.presenter.DetailScrollToggler;
import com.elrebex.diary.presenter.DiaryBookDetailPresenter;
import com.elrebex.diary.presenter.DiaryBookRecommendPresenter;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.FooterLoadingView;
import com.elrebex.diary.ui.dialog.shareboard.DiaryBookShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryBookDetailActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, ApiStatusListener, DiaryBookDetailView, ShareView {
  @BindView(com.ysshishizhushou.cufukc.R.id.title_bar)
  View mTitleBar;
  @BindView(R.id.bottom_tool_bar)
  View mBottomToolBar;
  @BindView(R.id.rv_diary_book_detail)
  MaterialRecyclerView mRvDiaryBookDetail;
  @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
  TextView mTvTitle;
  @BindView(com.ysshishizhushou.cufukc.R.id.iv_like)
  BadgeImageView mIvLike;
  @BindView(com.ysshishizhushou.cufukc.R.id.iv_comment)
  BadgeImageView mIvComment;
  @BindView(com.ysshishizhushou.cufukc.R.id.iv_play)
  ImageView mIvPlay;
  @BindView(com.elrebex.m_common.R.id.container)
  View mContainer;
  private DiaryBookDetailPresenter mPresenter;
  private HeaderFooterModelAdapter mAdapter;
  private FooterLoadingView mFooterView;
  /**
   * Inflated on the first refreshFooter call and reused afterwards, so onItemEventNotify can
   * recognise a footer click on it by identity.
   */
  private View mEmptyView;
  private DiaryBookRecommendPresenter mSharePresenter;
  /**
   * 0 means no id was supplied; initView closes the screen when neither a model nor a non-zero id
   * is present.
   */
  private long mDiaryBookId;
  private DiaryBookModel mDiaryBook;

  @Override
  public void initView() {
    super.initView();

    setContentView(R.layout.activity_diary_book_detail);
    // Binding must come before any use of the annotated views. The presenter must exist before
    // readIntent's outcome chooses between setDiaryBook and loadDiaryBook.
    ButterKnife.bind(this);
    mPresenter = new DiaryBookDetailPresenter(this);

    readIntent();
    if (mDiaryBook != null) {
      setupDiaryBook();
    } else if (mDiaryBookId != 0) {
      mPresenter.loadDiaryBook(mDiaryBookId);
    } else {
      ToastUtil.showToast("参数错误");
      finish();
    }
  }

  private void setupDiaryBook() {
    setupTitle();
    // The presenter receives the book before setupRecyclerView, because the adapter is built from
    // mPresenter.getModels().
    mPresenter.setDiaryBook(mDiaryBook);
    mSharePresenter = new DiaryBookRecommendPresenter(this, this);
    setupRecyclerView();
    new DetailScrollToggler().bind(mBottomToolBar, mTitleBar, mRvDiaryBookDetail);
  }

  private void setupTitle() {
    mTvTitle.setText(mDiaryBook.getDiaryBookTitle());
  }

  private void setupRecyclerView() {
    mAdapter = new HeaderFooterModelAdapter(mPresenter.getModels());
    mAdapter.setItemListener(this);
    mRvDiaryBookDetail.setAdapter(mAdapter);
    mRvDiaryBookDetail.setLayoutManager(new LinearLayoutManager(this));
    // This activity is the page listener: onResult forwards each requested page and page size to
    // the presenter's loadComments.
    mRvDiaryBookDetail.setMaterialPageApiListener(this);
    refreshFooter();
    setupItemDecoration();
    mRvDiaryBookDetail.refresh();
  }

  private void readIntent() {
    Intent intent = getIntent();
    // A full model in the extras wins and also supplies the id. The bare id extra is read only
    // when no model was passed, and it defaults to 0.
    mDiaryBook = (DiaryBookModel) intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL");
    if (mDiaryBook != null) {
      mDiaryBookId = mDiaryBook.getDiaryBookId();
      return;
    }

    mDiaryBookId = intent.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
  }

  private void setupItemDecoration() {
    mRvDiaryBookDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item is pushed down by the title bar height, and the last item gets 47dp of
        // bottom space. With 10 items, position 0 gets the top offset and position 9 gets the
        // bottom one; a single-item list gets both.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position == 0 ? getResources().getDimensionPixelSize(R.dimen.common_title_bar_height) : 0, 0, position == state.getItemCount() - 1 ? ScreenUtil.dpToPx(47) : 0);
      }
    });
  }

  /**
   * Ends with the empty-comment view as footer when canLoadMore() is true. Otherwise it ends with
   * a FooterLoadingView whose done state comes from isAllLoaded().
   */
  private void refreshFooter() {
    if (mEmptyView == null) {
      mEmptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_comment, mRvDiaryBookDetail, false);
    }
    mAdapter.setFooterView(mEmptyView);

    if (mPresenter.canLoadMore()) {
      if (mEmptyView == null) {
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_comment, mRvDiaryBookDetail, false);
      }
      mAdapter.setFooterView(mEmptyView);
    } else {
      if (mFooterView == null) {
        mFooterView = new FooterLoadingView(this);
      }
      boolean allLoaded = mPresenter.isAllLoaded();
      mFooterView.setLoadDone(allLoaded);
      mAdapter.setFooterView(mFooterView);
    }
  }

  @OnClick(com.ysshishizhushou.cufukc.R.id.iv_back)
  void clickBack() {
    finish();
  }

  @OnClick(com.ysshishizhushou.cufukc.R.id.iv_like)
  void clickLike() {
    mPresenter.playScaleAnimation(mIvLike);
    mPresenter.dismissReport();
  }

  @OnClick(com.ysshishizhushou.cufukc.R.id.iv_comment)
  void clickComment() {
    // Commenting needs a signed-in user. Otherwise the user activity is opened and no input is
    // shown.
    if (UserManager.getInstance().isLogin()) {
      mPresenter.showInput(mDiaryBook);
    } else {
      ActivityLauncher.startUserActivity(this, false);
    }
  }

  @OnClick(com.ysshishizhushou.cufukc.R.id.iv_more)
  void clickMore() {
    ShareBoard shareBoard = new DiaryBookShareBoard(this, mDiaryBook);
    shareBoard.setListener(new ShareBoard.ShareBoardListener() {
      @Override
      public void onItemSelected(ShareBoardItemModel itemModel) {
        // Share items go through the presenter's share call with their type. Other items are
        // dispatched on their type, and types not listed here do nothing.
        if (itemModel.isShareItem()) {
          mSharePresenter.shareDiaryBook(itemModel.type, mDiaryBook);
        } else {
          switch (itemModel.type) {
            case 7:
              mSharePresenter.copyDiaryBookLink(mDiaryBook);
              break;
            case 9:
              mSharePresenter.submitToRecommend(mDiaryBook);
              break;
            case 11:
              ActivityLauncher.openWebView(DiaryBookDetailActivity.this, mDiaryBookId);
              break;
            case 13:
              mSharePresenter.withdrawRecommend(mDiaryBook);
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

  @OnClick(com.ysshishizhushou.cufukc.R.id.iv_play)
  void clickPlay() {
    if (mDiaryBook == null) {
      return;
    }

    ActivityLauncher.openDiaryBookWeb(this, mDiaryBook);
  }

  @OnClick(R.id.iv_open)
  void clickOpen() {
    if (mDiaryBook == null) {
      return;
    }

    Intent intent;
    // The user's own books open in DiaryBookActivity. Other users' books open in
    // OthersDiaryBookActivity, which also receives a one-element list holding this book. Both
    // targets receive the id and the model.
    if (UserManager.getInstance().isCurrentUser(mDiaryBook.getUser())) {
      intent = new Intent(this, DiaryBookActivity.class);
    } else {
      intent = new Intent(this, OthersDiaryBookActivity.class);
      List<DiaryBookModel> list = new ArrayList<>();
      list.add(mDiaryBook);
      intent.putExtra("EXTRA_DIARY_BOOK_LIST", (Serializable) list);
    }

    intent.putExtra("EXTRA_DIARY_BOOK_ID", mDiaryBook.getDiaryBookId());
    intent.putExtra("EXTRA_DIARY_BOOK_MODEL", mDiaryBook);
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mPresenter.unsubscribe();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Requests the attributes on every resume; onDiaryAttrLoaded applies the result to the like
    // and comment badges and to the follow state.
    mPresenter.loadDiaryAttr();
  }

  @Override
  public void onDiaryAttrLoaded(DiaryAttrModel diaryAttrModel) {
    mIvLike.setSelected(diaryAttrModel.isLike());
    mIvLike.setBadgeNumber(diaryAttrModel.getLikeNum());
    mIvComment.setBadgeNumber(diaryAttrModel.getDiscussNum());
    List<IModel> list = mPresenter.getModels();
    // Only the first UserInfo in the list is updated, with follow status 1 when followed and 0
    // otherwise, and only that row is rebound.
    for (int i = 0; i < list.size(); i++) {
      IModel model = list.get(i);
      if (model instanceof UserInfo) {
        ((UserInfo) model).setFollowStatus(diaryAttrModel.isFollow() ? 1 : 0);
        mAdapter.notifyItemChanged(i);
        break;
      }
    }
  }

  @Override
  public void updateLikeStatus(boolean like) {
    // Returning early when the state already matches keeps the count from drifting. With badge 5
    // and not selected, like=true shows 6, a repeated like=true leaves 6, and like=false then
    // shows 5.
    if (mIvLike.isSelected() == like) {
      return;
    }

    mIvLike.setSelected(like);
    int likeCount = mIvLike.getBadgeNumber();
    mIvLike.setBadgeNumber(like ? likeCount + 1 : likeCount - 1);
  }

  @Override
  public void showLoadError() {
    // The like request failed: the like state and badge stay as they were.
    ToastUtil.showToast("操作失败");
  }

  @Override
  public void onDiaryBookLoaded(DiaryBookModel diaryBook) {
    if (diaryBook != null) {
      mDiaryBook = diaryBook;
      setupDiaryBook();

      // Setup runs first because onDiaryAttrLoaded walks the presenter's model list and notifies
      // mAdapter, which exists only after setupRecyclerView.
      mPresenter.loadDiaryAttr();
    } else {
      ToastUtil.showToast("获取数据失败");
      finish();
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
  public void onCommentsInserted(int requestPage, int start, int count, boolean allLoaded) {
    // The inserted range is notified first. setCurrentPage then records the page and whether all
    // comments are loaded, and refreshFooter picks the footer from the presenter's updated state.
    mAdapter.notifyItemRangeInserted(start, count);
    mRvDiaryBookDetail.setCurrentPage(requestPage, allLoaded);
    refreshFooter();
  }

  @Override
  public void onPageLoadDone(int requestPage) {
    mRvDiaryBookDetail.finishLoading(requestPage);
  }

  @Override
  public void onCommentPosted(String data, IModel model) {
    // getMode() supplies the index at which a new top-level comment is inserted into the model
    // list.
    int pos = mPresenter.getMode();
    try {
      JSONObject jsonObject = new JSONObject(data);
      // The response's data field is itself a JSON string, which Gson parses into either a reply
      // or a comment depending on what was commented on. If the response is not valid JSON or has
      // no data field, nothing is changed.
      String content = jsonObject.getString("data");
      if (model instanceof CommentModel) {
        // 回复一条评论
        // 增加一条reply
        ReplyCommentModel replyCommentModel = new Gson().fromJson(content, ReplyCommentModel.class);
        // 获取评论的reply列表，不存在则新建
        List<ReplyCommentModel> replyList = ((CommentModel) model).getReplyList();
        if (replyList == null) {
          replyList = new ArrayList<>();
          // 设置好列表
          ((CommentModel) model).setReplyList(replyList);
        }
        ((CommentModel) model).setReplyNum(((CommentModel) model).getReplyNum() + 1);
        // The new reply goes to the front of the reply list, and the whole adapter is refreshed
        // rather than a single row.
        replyList.add(0, replyCommentModel);
        mAdapter.notifyDataSetChanged();
      } else if (model instanceof DiaryBookModel) {
        CommentModel commentModel = new Gson().fromJson(content, CommentModel.class);
        mPresenter.getModels().add(pos, commentModel);
        mAdapter.notifyItemInserted(pos);
        // 修改评论数
        mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() + 1);
        refreshFooter();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCommentRemoved(IModel model, int pos) {
    mAdapter.notifyItemRemoved(pos);
    if (model instanceof CommentModel) {
      // A removed comment takes its replies with it: removing a comment with 3 replies lowers the
      // comment badge by 4.
      int removeNum = 1 + ((CommentModel) model).getReplyNum();
      mIvComment.setBadgeNumber(mIvComment.getBadgeNumber() - removeNum);
    }
    refreshFooter();
  }

  @Override
  public View getContainerView() {
    return mContainer;
  }

  @Override
  public void onResult(int page, int pageSize) {
    mPresenter.loadComments(mDiaryBook.getDiaryBookId(), page, pageSize);
  }

  @Override
  public void onItemEventNotify(String type, final View v, IModel data, int pos) {
    if (data instanceof CommentModel) {
      if ("click".equals(type)) {
        View content = v.findViewById(R.id.comment_content);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.item_comment_reply_margin_top);
        // Measures the space left below the clicked comment's content, plus the reply margin,
        // within the visible list height. For example, extent 1600, item y 900, content height 200
        // and margin 20 give 480.
        int scrollOffset = (int) (mRvDiaryBookDetail.computeVerticalScrollExtent() - v.getY() - content.getHeight() - marginTop);
        mPresenter.setNavigationBarHeight(getNavigationBarHeight());
        mPresenter.setScrollOffset(scrollOffset);
        mPresenter.showMenu(data, UserManager.getInstance().isCurrentUser(mDiaryBook.getUser()));
      } else if ("all_reply_click".equals(type)) {
        Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("EXTRA_CONTENT_OWNER", UserManager.getInstance().isCurrentUser(mDiaryBook.getUser()));
        intent.putExtra("EXTRA_COMMENT_MODEL", data);
        // onActivityResult matches request code 1019 to copy the reply changes back into the list.
        startActivityForResult(intent, 1019);
      }
    } else if (data instanceof UserInfo) {
      ActivityLauncher.startUserHomeActivityForUser(this, (UserInfo) data);
    } else if (TextUtils.equals("footer_click", type)) {
      // Only a footer click on the empty-comment view starts commenting; clicks on the loading
      // footer are ignored.
      if (v == mEmptyView) {
        clickComment();
      }
    }
  }

  private boolean isKeyboardShown() {
    Rect rect = new Rect();
    View decorView = getWindow().getDecorView();
    decorView.getWindowVisibleDisplayFrame(rect);
    // The keyboard counts as shown when the visible frame is shorter than the decor view minus the
    // status bar.
    return decorView.getHeight() - ScreenUtil.getStatusBarHeight() > rect.height();
  }

  private int getNavigationBarHeight() {
    if (isKeyboardShown()) {
      // The presenter gets the navigation bar height only while the keyboard is up; otherwise it
      // gets 0.
      return ScreenUtil.getNavigationBarHeight(this);
    }

    return 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 1019:
        if (resultCode == RESULT_OK && data != null) {
          CommentModel commentModel = (CommentModel) data.getSerializableExtra("EXTRA_COMMENT_MODEL");
          int index = -1;
          if (commentModel != null) {
            // The returned comment is matched by discussion id in the current list. With index -1,
            // an out-of-range index or a non-comment entry, no model is changed.
            index = mPresenter.indexOfComment(commentModel.getDiscussId());
          }

          CommentModel oldVersionMode = null;
          if (index >= 0 && index < mPresenter.getModels().size()) {
            IModel model = mPresenter.getModels().get(index);
            if (model instanceof CommentModel) {
              oldVersionMode = (CommentModel) model;
            }
          }

          if (oldVersionMode != null) {
            // Only the reply count and reply list are copied into the existing model, and only its
            // row is rebound.
            oldVersionMode.setReplyNum(commentModel.getReplyNum());
            oldVersionMode.setReplyList(commentModel.getReplyList());
            mAdapter.notifyItemChanged(index);
          }
        }
        break;
    }

    // 回调分享
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
