/*
 * Connects a DiaryBookActivity to the views in its inflated layout and later disconnects them,
 * using ButterKnife's Utils lookups and DebouncingOnClickListener. The constructor finds each
 * required view in the source view and stores it in the activity's fields, cast where a typed
 * field needs it. For each clickable view it installs a listener that forwards the click to one
 * activity method. Every view that gets a listener is also kept in a private field here, so unbind
 * can remove exactly those listeners. unbind may run only once per instance.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DiaryBookActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private DiaryBookActivity target;
  /**
   * Each view field here holds a view that received a click listener and is kept only so unbind
   * can detach it. The back button has no activity field and is reachable only through viewIvBack.
   */
  private View viewTvTitle;
  private View viewIvIndicator;
  private View viewIvPlay;
  private View viewIvShare;
  private View viewIvChangeLayout;
  private View viewIvDelete;
  private View viewIvWrite;
  private View viewIvPrint;
  private View viewIvBack;

  public DiaryBookActivity_ViewBinding(final DiaryBookActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the target field and goes into the error ButterKnife raises
    // when the id is absent from the layout. So a missing view fails here at bind time, not later
    // as a null field.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.diary_book_container, "field 'mContentView'", FrameLayout.class);
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle' and method 'clickTitle'");
    // castView checks the found view against TextView. The same lookup result serves both the
    // field and the click handler.
    target.mTvTitle = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_indicator, "field 'mIvIndicator' and method 'clickIndicator'");
    target.mIvIndicator = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_indicator, "field 'mIvIndicator'", ImageView.class);
    viewIvIndicator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIndicator();
      }
    });
    target.mTitleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTitleContainer'");
    target.mMask = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.mask, "field 'mMask'");
    target.mBottomBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.bottom_bar, "field 'mBottomBar'");
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay' and method 'play'");
    // mIvPlay, mIvShare and mIvPrint are stored as plain View without a cast, so any view type at
    // these ids is accepted.
    target.mIvPlay = view;
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_share, "field 'mIvShare' and method 'clickShare'");
    target.mIvShare = view;
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_layout, "field 'mIvChangeLayout' and method 'changeLayout'");
    target.mIvChangeLayout = Utils.castView(view, R.id.iv_change_layout, "field 'mIvChangeLayout'", ImageView.class);
    viewIvChangeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLayout();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete' and method 'delete'");
    target.mIvDelete = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_write, "field 'mIvWrite' and method 'write'");
    target.mIvWrite = Utils.castView(view, R.id.iv_write, "field 'mIvWrite'", ImageView.class);
    viewIvWrite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.write();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_print, "field 'mIvPrint' and method 'clickPrint'");
    target.mIvPrint = view;
    viewIvPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrint();
      }
    });
    // The back view is bound only for its click method; no activity field receives it.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'back'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and this.target is nulled before any fields are cleared. A
    // second unbind call therefore hits the null check and throws instead of touching the activity
    // again.
    DiaryBookActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContentView = null;
    target.mTvTitle = null;
    target.mIvIndicator = null;
    target.mTitleContainer = null;
    target.mMask = null;
    target.mBottomBar = null;
    target.mIvPlay = null;
    target.mIvShare = null;
    target.mIvChangeLayout = null;
    target.mIvDelete = null;
    target.mIvWrite = null;
    target.mIvPrint = null;

    // Detaching listeners drops the anonymous classes that capture the final target parameter, so
    // these views stop referencing the activity.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewIvIndicator.setOnClickListener(null);
    viewIvIndicator = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvChangeLayout.setOnClickListener(null);
    viewIvChangeLayout = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewIvWrite.setOnClickListener(null);
    viewIvWrite = null;
    viewIvPrint.setOnClickListener(null);
    viewIvPrint = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
