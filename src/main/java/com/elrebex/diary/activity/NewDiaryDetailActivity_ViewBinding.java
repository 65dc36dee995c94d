/*
 * Connects NewDiaryDetailActivity's view fields and click handlers to a layout. The constructor
 * looks up each required view in source by id and casts it where the field has a narrower type.
 * For each clickable view it attaches a debouncing click listener that calls the matching click
 * method on the target. Clickable views are also kept in this object's own fields, so unbind can
 * detach their listeners after the activity's fields are nulled. unbind works once; a second call
 * throws because target is already null.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.material.MaterialRecyclerView;

/**
 * Holds the target only between construction and unbind; a null target means the bindings have
 * been cleared.
 */
public class NewDiaryDetailActivity_ViewBinding implements Unbinder {
  private NewDiaryDetailActivity target;

  /**
   * Kept apart from target.mIvLike so that unbind can still reach the view to clear its listener
   * after the activity's field has been set to null.
   */
  private View viewLike;

  private View viewCollect;

  private View viewComment;

  private View viewPlay;

  private View viewUse;

  private View viewRootDiary;

  /**
   * Close and more have no matching field in the activity, so these references are the only way
   * unbind can remove their listeners.
   */
  private View viewClose;

  private View viewMore;

  public NewDiaryDetailActivity_ViewBinding(NewDiaryDetailActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws, naming the field, when the id is missing from source or the view has
    // another type, so a layout lacking any of these ids cannot be bound.
    target.mRvDiaryPic = Utils.findRequiredViewAsType(source, R.id.rv_diary_pic, "field 'mRvDiaryPic'", MaterialRecyclerView.class);
    target.mBottomToolBar = Utils.findRequiredView(source, R.id.bottom_tool_bar, "field 'mBottomToolBar'");
    // The description names both the field and the method, so a failed lookup tells which binding
    // needed the view.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_like, "field 'mIvLike' and method 'clickLike'");
    target.mIvLike = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_like, "field 'mIvLike'", BadgeImageView.class);
    viewLike = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap does not run clickLike twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_collect, "field 'mIvCollect' and method 'clickCollect'");
    target.mIvCollect = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_collect, "field 'mIvCollect'", BadgeImageView.class);
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCollect();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_comment, "field 'mIvComment' and method 'clickComment'");
    target.mIvComment = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_comment, "field 'mIvComment'", BadgeImageView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay' and method 'clickPlay'");
    target.mIvPlay = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    target.mContainer = Utils.findRequiredView(source, com.elrebex.m_common.R.id.container, "field 'mContainer'");
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_use, "field 'mTvUse' and method 'clickUse'");
    target.mTvUse = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.tv_use, "field 'mTvUse'", TextView.class);
    viewUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUse();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_root_diary, "field 'mIvRootDiary' and method 'clickRootDiary'");
    target.mIvRootDiary = Utils.castView(view, R.id.iv_root_diary, "field 'mIvRootDiary'", ImageView.class);
    viewRootDiary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRootDiary();
      }
    });
    target.mTitleBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.title_bar, "field 'mTitleBar'");
    // iv_close is bound only to a method, so there is no cast and no target field to set.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_more, "method 'clickMore'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMore();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local lets the field be nulled first while the activity's references
    // are still cleared below.
    NewDiaryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDiaryPic = null;
    target.mBottomToolBar = null;
    target.mIvLike = null;
    target.mIvCollect = null;
    target.mIvComment = null;
    target.mIvPlay = null;
    target.mContainer = null;
    target.mTvUse = null;
    target.mTvTitle = null;
    target.mIvRootDiary = null;
    target.mTitleBar = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity and would keep it reachable through the view.
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewUse.setOnClickListener(null);
    viewUse = null;
    viewRootDiary.setOnClickListener(null);
    viewRootDiary = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
