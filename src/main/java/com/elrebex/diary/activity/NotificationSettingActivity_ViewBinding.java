/*
 * Binds the title text and four SwitchCompat fields of NotificationSettingActivity, and routes
 * clicks on iv_close to its clickBack through a debounced listener. unbind nulls those fields,
 * detaches the close listener and throws if the bindings were already cleared.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  private View viewClose;

  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // R in this file is a different module's resource class, so the switch ids are qualified with
    // the diary package's R.
    target.mSwitchLike = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.switch_like, "field 'mSwitchLike'", SwitchCompat.class);
    target.mSwitchCollect = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.switch_collect, "field 'mSwitchCollect'", SwitchCompat.class);
    target.mSwitchComment = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.switch_comment, "field 'mSwitchComment'", SwitchCompat.class);
    target.mSwitchFollow = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.switch_follow, "field 'mSwitchFollow'", SwitchCompat.class);
    // The activity has no field for iv_close, so viewClose is the only reference unbind has for
    // removing its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickBack'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mSwitchLike = null;
    target.mSwitchCollect = null;
    target.mSwitchComment = null;
    target.mSwitchFollow = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
