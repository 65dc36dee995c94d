/*
 * Attaches AccountManagerActivity's fields and click handlers to the views of its layout and
 * detaches them on unbind. The constructor resolves each required view by id, throwing with the
 * named field or method if the view is missing or of the wrong type, and assigns it to the
 * activity. It also keeps a private reference to every clickable view so unbind can remove its
 * listener. Clicks reach the activity through DebouncingOnClickListener.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.AccountManagerItemView;

public class AccountManagerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind nulls it first, so a second unbind throws
   * IllegalStateException.
   */
  private AccountManagerActivity target;

  private View viewItemPhone;

  private View viewItemWechat;

  private View viewItemQq;

  private View viewItemWeibo;

  private View viewClose;

  public AccountManagerActivity_ViewBinding(final AccountManagerActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, and the description string names both, so
    // a missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.item_phone, "field 'mItemPhone' and method 'clickItemPhone'");
    target.mItemPhone = Utils.castView(view, R.id.item_phone, "field 'mItemPhone'", AccountManagerItemView.class);
    viewItemPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_wechat, "field 'mItemWechat' and method 'clickItemWechat'");
    target.mItemWechat = Utils.castView(view, R.id.item_wechat, "field 'mItemWechat'", AccountManagerItemView.class);
    viewItemWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemWechat();
      }
    });
    // The activity field is mItemQQ while the local reference is viewItemQq; both hold the same
    // view.
    view = Utils.findRequiredView(source, R.id.item_qq, "field 'mItemQQ' and method 'clickItemQQ'");
    target.mItemQQ = Utils.castView(view, R.id.item_qq, "field 'mItemQQ'", AccountManagerItemView.class);
    viewItemQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_weibo, "field 'mItemWeibo' and method 'clickItemWeibo'");
    target.mItemWeibo = Utils.castView(view, R.id.item_weibo, "field 'mItemWeibo'", AccountManagerItemView.class);
    viewItemWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemWeibo();
      }
    });
    target.mTvCurrentAccount = Utils.findRequiredViewAsType(source, R.id.tv_current_account, "field 'mTvCurrentAccount'", TextView.class);
    // The title and close ids come from another package's R class, unlike the rows.
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The close view is stored here only so its listener can be removed; the activity has no field
    // for it.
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
    AccountManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemPhone = null;
    target.mItemWechat = null;
    target.mItemQQ = null;
    target.mItemWeibo = null;
    target.mTvCurrentAccount = null;
    target.mTvTitle = null;

    // Removing the listeners stops clicks from arriving after the activity's fields were nulled
    // above.
    viewItemPhone.setOnClickListener(null);
    viewItemPhone = null;
    viewItemWechat.setOnClickListener(null);
    viewItemWechat = null;
    viewItemQq.setOnClickListener(null);
    viewItemQq = null;
    viewItemWeibo.setOnClickListener(null);
    viewItemWeibo = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
