/*
 * Connects MineFragment to its layout: the constructor looks up each view by id in the source
 * view, casts it to the field's type and assigns it. For six of those views it also installs a
 * debouncing click listener that calls the matching fragment method. Those six views are kept in
 * fields so unbind can detach their listeners. unbind clears the target, every bound field and
 * those listeners, and a second call throws.
 */
package com.elrebex.diary.fragment;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.DiffColorTextView;
import com.elrebex.diary.ui.diarybook.DiaryBookContainer;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which also marks the bindings as cleared.
   */
  private MineFragment target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the view fields below.
   */
  private View changeLayoutView;

  private View followView;

  private View fansView;

  private View userVipView;

  private View talentView;

  private View vipView;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the described field if the id is missing or
    // the view has the wrong type.
    target.mIvUserImg = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvUserImg'", ImageView.class);
    target.mIvSettings = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvSettings'", ImageView.class);
    target.mIvCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mDiaryBookContainer = Utils.findRequiredViewAsType(source, R.id.diary_book_container, "field 'mDiaryBookContainer'", DiaryBookContainer.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mAvatarContainer = Utils.findRequiredView(source, R.id.avatar_container, "field 'mAvatarContainer'");
    target.mIvTopCover = Utils.findRequiredViewAsType(source, R.id.iv_top_cover, "field 'mIvTopCover'", ImageView.class);
    target.mIvTopCoverBlur = Utils.findRequiredViewAsType(source, R.id.iv_top_cover_blur, "field 'mIvTopCoverBlur'", ImageView.class);
    View view;
    // For clickable views the lookup and the cast are split so the raw view can also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_change_layout, "field 'mIvChangeLayout' and method 'changeDiaryBookLayout'");
    target.mIvChangeLayout = Utils.castView(view, R.id.iv_change_layout, "field 'mIvChangeLayout'", ImageView.class);
    changeLayoutView = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables, so a quick
    // double tap toggles the layout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDiaryBookLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'mTvFollow' and method 'clickFollow'");
    target.mTvFollow = Utils.castView(view, R.id.tv_follow, "field 'mTvFollow'", DiffColorTextView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fans, "field 'mTvFans' and method 'clickFans'");
    target.mTvFans = Utils.castView(view, R.id.tv_fans, "field 'mTvFans'", DiffColorTextView.class);
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFans();
      }
    });
    // These three containers are bound as plain View without a cast.
    target.mUserInfoContainer = Utils.findRequiredView(source, R.id.user_info_container, "field 'mUserInfoContainer'");
    target.mUserAndBookContainer = Utils.findRequiredView(source, R.id.user_and_book_container, "field 'mUserAndBookContainer'");
    target.mToolBarContainer = Utils.findRequiredView(source, R.id.tool_bar_container, "field 'mToolBarContainer'");
    view = Utils.findRequiredView(source, R.id.iv_user_vip, "field 'mIvUserVip' and method 'clickUserVip'");
    target.mIvUserVip = Utils.castView(view, R.id.iv_user_vip, "field 'mIvUserVip'", ImageView.class);
    userVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserVip();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_talent, "field 'mIvTalent' and method 'clickTalent'");
    target.mIvTalent = Utils.castView(view, R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
    talentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalent();
      }
    });
    // The top VIP icon and the badge's non-SVIP path both end in clickVip.
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVipTop' and method 'clickVip'");
    target.mIvVipTop = Utils.castView(view, R.id.iv_vip, "field 'mIvVipTop'", ImageView.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVip();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references into the old view tree.
    target.mIvUserImg = null;
    target.mIvSettings = null;
    target.mIvCollect = null;
    target.mTvUserName = null;
    target.mDiaryBookContainer = null;
    target.mAppBarLayout = null;
    target.mAvatarContainer = null;
    target.mIvTopCover = null;
    target.mIvTopCoverBlur = null;
    target.mIvChangeLayout = null;
    target.mTvFollow = null;
    target.mTvFans = null;
    target.mUserInfoContainer = null;
    target.mUserAndBookContainer = null;
    target.mToolBarContainer = null;
    target.mIvUserVip = null;
    target.mIvTalent = null;
    target.mIvVipTop = null;

    // Listeners are removed from the kept views so they no longer call into the fragment.
    changeLayoutView.setOnClickListener(null);
    changeLayoutView = null;
    followView.setOnClickListener(null);
    followView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    userVipView.setOnClickListener(null);
    userVipView = null;
    talentView.setOnClickListener(null);
    talentView = null;
    vipView.setOnClickListener(null);
    vipView = null;
  }
}
