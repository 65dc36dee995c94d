/*
 * Connects a DiaryBookDetailActivity to its layout. The constructor looks up each required view,
 * assigns the field-backed ones into the activity (casting the typed ones), and attaches debounced
 * click listeners that forward to the activity's click methods. Views that got a listener are kept
 * in private fields so unbind can remove those listeners. unbind may run only once.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.ysshishizhushou.cufukc.R;

public class DiaryBookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses a null value to detect a repeated call.
   */
  private DiaryBookDetailActivity target;
  private View viewIvLike;
  private View viewIvComment;
  private View viewIvPlay;
  private View viewIvBack;
  /**
   * The back, more and open views are bound only for their click methods, so these fields are
   * their only references here.
   */
  private View viewIvMore;
  private View viewIvOpen;

  public DiaryBookDetailActivity_ViewBinding(final DiaryBookDetailActivity target, View source) {
    this.target = target;

    View view;
    // Lookups use ids from more than one R class. Each id must exist in the inflated layout, or
    // the lookup fails at bind time with the quoted field name in its message.
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mBottomToolBar = Utils.findRequiredView(source, com.elrebex.diary.R.id.bottom_tool_bar, "field 'mBottomToolBar'");
    target.mRvDiaryBookDetail = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.rv_diary_book_detail, "field 'mRvDiaryBookDetail'", MaterialRecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'mIvLike' and method 'clickLike'");
    // The like and comment views must be BadgeImageView, since the activity reads and writes their
    // badge numbers.
    target.mIvLike = Utils.castView(view, R.id.iv_like, "field 'mIvLike'", BadgeImageView.class);
    viewIvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'mIvComment' and method 'clickComment'");
    target.mIvComment = Utils.castView(view, R.id.iv_comment, "field 'mIvComment'", BadgeImageView.class);
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'clickPlay'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    // mContainer has no click binding, so unbind only nulls the field and has no listener to
    // detach.
    target.mContainer = Utils.findRequiredView(source, com.elrebex.m_common.R.id.container, "field 'mContainer'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'clickMore'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMore();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_open, "method 'clickOpen'");
    viewIvOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOpen();
      }
    });
  }

  @Override
  public void unbind() {
    DiaryBookDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mBottomToolBar = null;
    target.mRvDiaryBookDetail = null;
    target.mTvTitle = null;
    target.mIvLike = null;
    target.mIvComment = null;
    target.mIvPlay = null;
    target.mContainer = null;

    // Removing each listener drops the anonymous handlers that capture the activity.
    viewIvLike.setOnClickListener(null);
    viewIvLike = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewIvOpen.setOnClickListener(null);
    viewIvOpen = null;
  }
}
