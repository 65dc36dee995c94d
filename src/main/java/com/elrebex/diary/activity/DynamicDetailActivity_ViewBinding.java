/*
 * Connects DynamicDetailActivity to its layout. The constructor looks up each required view,
 * assigns the activity's fields, and puts a debouncing click listener on the comment, like, back
 * and share views that calls the matching activity method. The clickable views are kept in fields
 * so unbind can remove their listeners. unbind clears the activity's fields and may run only once;
 * a second call throws.
 */
package com.elrebex.diary.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
  private DynamicDetailActivity mTarget;

  private View mCommentView;

  private View mLikeView;

  private View mBackView;

  private View mShareView;

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
    mTarget = target;

    // findRequiredView throws when the id is absent from the layout, so a missing view fails at
    // bind time rather than later.
    target.mRvDynamicDetail = Utils.findRequiredViewAsType(source, R.id.rv_dynamic_detail, "field 'mRvDynamicDetail'", MaterialRecyclerView.class);
    target.mBottomToolBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.bottom_bar, "field 'mBottomToolBar'");
    target.mTitleBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.title_bar, "field 'mTitleBar'");
    View view;
    // One lookup serves both the field and the click handler; the view is then cast to
    // BadgeImageView.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_comment, "field 'mIvComment' and method 'clickComment'");
    target.mIvComment = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_comment, "field 'mIvComment'", BadgeImageView.class);
    mCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComment();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_like, "field 'mIvLike' and method 'clickLike'");
    target.mIvLike = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_like, "field 'mIvLike'", BadgeImageView.class);
    mLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLike();
      }
    });
    target.mContainer = Utils.findRequiredView(source, com.elrebex.m_common.R.id.container, "field 'mContainer'");
    // The back and share views get only a click listener; no activity field holds them.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'clickBack'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_share, "method 'clickShare'");
    mShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
  }

  @Override
  public void unbind() {
    DynamicDetailActivity target = mTarget;
    // A null mTarget marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mRvDynamicDetail = null;
    target.mBottomToolBar = null;
    target.mTitleBar = null;
    target.mIvComment = null;
    target.mIvLike = null;
    target.mContainer = null;

    mCommentView.setOnClickListener(null);
    mCommentView = null;
    mLikeView.setOnClickListener(null);
    mLikeView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
    mShareView.setOnClickListener(null);
    mShareView = null;
  }
}
