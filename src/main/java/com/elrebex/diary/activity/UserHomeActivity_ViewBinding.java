/*
 * Connects UserHomeActivity's annotated fields and click methods to its layout. The constructor
 * looks up each id in the source view, casts it to the field's type and assigns it. It attaches
 * debounced click listeners that call clickFollowNum, clickLikeNum, clickFollow, clickBack and
 * clickMore. The clicked views are kept in this object's own fields, so unbind can detach their
 * listeners after clearing the activity's fields. A required view that is missing or of the wrong
 * type fails at lookup, and the message names the field or method.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.DiffColorTextView;
import com.elrebex.diary.ui.base.MyTabLayout;

public class UserHomeActivity_ViewBinding implements Unbinder {
  private UserHomeActivity target;

  /**
   * Held only so unbind can remove their click listeners. The back and more buttons have no
   * matching field in the activity.
   */
  private View viewBack;

  private View viewFansNum;

  private View viewLikeNum;

  private View viewMore;

  private View viewFollow;

  public UserHomeActivity_ViewBinding(final UserHomeActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", MyTabLayout.class);
    target.mVpUserHome = Utils.findRequiredViewAsType(source, R.id.vp_user_home, "field 'mVpUserHome'", ViewPager.class);
    target.mIvUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'mIvUserImage'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'mTvUserDesc'", TextView.class);
    // The fans and like counters are both fields and click targets, so one lookup serves both the
    // field cast and the listener.
    view = Utils.findRequiredView(source, R.id.tv_fans_num, "field 'mTvFansNum' and method 'clickFollowNum'");
    target.mTvFansNum = Utils.castView(view, R.id.tv_fans_num, "field 'mTvFansNum'", DiffColorTextView.class);
    viewFansNum = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollowNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_like_num, "field 'mTvLikeNum' and method 'clickLikeNum'");
    target.mTvLikeNum = Utils.castView(view, R.id.tv_like_num, "field 'mTvLikeNum'", DiffColorTextView.class);
    viewLikeNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLikeNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'mTvFollow' and method 'clickFollow'");
    target.mTvFollow = Utils.castView(view, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollow();
      }
    });
    // Kept as a plain View, since the activity only toggles its visibility.
    target.mIvVip = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip'");
    target.mIvTalent = Utils.findRequiredViewAsType(source, R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'clickMore'");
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
    UserHomeActivity target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled first, then each listener is removed and its view
    // released.
    target.mTabLayout = null;
    target.mVpUserHome = null;
    target.mIvUserImage = null;
    target.mTvUserName = null;
    target.mTvUserDesc = null;
    target.mTvFansNum = null;
    target.mTvLikeNum = null;
    target.mTvFollow = null;
    target.mIvVip = null;
    target.mIvTalent = null;

    viewFansNum.setOnClickListener(null);
    viewFansNum = null;
    viewLikeNum.setOnClickListener(null);
    viewLikeNum = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
