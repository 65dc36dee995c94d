/*
 * Binds MessageActivity's view pager, tab layout and settings icon into its fields, and wires the
 * settings and back clicks through debouncing listeners. unbind reverses this: it nulls the
 * fields, removes both click listeners and drops the stored views, so the activity no longer
 * receives their clicks. A second unbind throws because target is already null.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.MyTabLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View viewSetting;

  private View viewBack;

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.mMessageViewPager = Utils.findRequiredViewAsType(source, R.id.message_view_pager, "field 'mMessageViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", MyTabLayout.class);
    // One lookup serves both the field and the click handler, and castView checks that the view is
    // a BadgeImageView before it is stored.
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'clickSetting'");
    target.mIvSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvSetting'", BadgeImageView.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageViewPager = null;
    target.mTabLayout = null;
    target.mIvSetting = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
