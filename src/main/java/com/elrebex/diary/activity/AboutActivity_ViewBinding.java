/*
 * Connects AboutActivity's annotated fields and click handlers to the views of its layout, and
 * disconnects them again on unbind. The constructor looks up each required view by id and fails
 * with a message naming the field or method if the view is absent. It stores the view in the
 * activity's field and keeps its own reference so the listener can be removed later. Each click
 * passes through a DebouncingOnClickListener before it reaches the activity method. unbind may be
 * called once; a second call throws.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.AboutItemView;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes this field the marker that the bindings were already
   * cleared.
   */
  private AboutActivity target;

  private View viewItemQqGroup;

  private View viewItemWechat;

  private View viewItemWeibo;

  private View viewItemEmail;

  private View viewClose;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    // The title and close views take their ids from a different package's R class than the rest of
    // the layout.
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_qq_group, "field 'mItemQqGroup' and method 'clickQqGroup'");
    target.mItemQqGroup = Utils.castView(view, R.id.item_qq_group, "field 'mItemQqGroup'", AboutItemView.class);
    viewItemQqGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQqGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_wechat, "field 'mItemWechat' and method 'clickWechat'");
    target.mItemWechat = Utils.castView(view, R.id.item_wechat, "field 'mItemWechat'", AboutItemView.class);
    viewItemWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_weibo, "field 'mItemWeibo' and method 'clickWeibo'");
    target.mItemWeibo = Utils.castView(view, R.id.item_weibo, "field 'mItemWeibo'", AboutItemView.class);
    viewItemWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeibo();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_email, "field 'mItemEmail' and method 'clickEmail'");
    target.mItemEmail = Utils.castView(view, R.id.item_email, "field 'mItemEmail'", AboutItemView.class);
    viewItemEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmail();
      }
    });
    // The close icon has no field on the activity; it is only wired to clickBack.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickBack'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.mTvAppVersion = null;
    target.mTvTitle = null;
    target.mItemQqGroup = null;
    target.mItemWechat = null;
    target.mItemWeibo = null;
    target.mItemEmail = null;

    // Listeners are removed so these views stop calling back into the activity after unbinding.
    viewItemQqGroup.setOnClickListener(null);
    viewItemQqGroup = null;
    viewItemWechat.setOnClickListener(null);
    viewItemWechat = null;
    viewItemWeibo.setOnClickListener(null);
    viewItemWeibo = null;
    viewItemEmail.setOnClickListener(null);
    viewItemEmail = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
