/*
 * Binds FollowDiaryPager's views. The constructor lets the base binding bind the shared views
 * first. It then looks up the refresh layout and the new-diary tip, and routes the tip's clicks
 * through a debouncing listener to clickNewDiaryTip. unbind undoes this and may run only once.
 */
package com.elrebex.diary.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.BaseDiaryPager_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ysshishizhushou.cufukc.R;

public class FollowDiaryPager_ViewBinding extends BaseDiaryPager_ViewBinding {
  private FollowDiaryPager target;

  private View newDiaryTipView;

  public FollowDiaryPager_ViewBinding(final FollowDiaryPager target, View source) {
    super(target, source);

    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // The tip is both a field and a click source, so it is looked up once, cast for the field, and
    // kept in newDiaryTipView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_new_diary_tip, "field 'mTvNewDiaryTip' and method 'clickNewDiaryTip'");
    target.mTvNewDiaryTip = Utils.castView(view, R.id.tv_new_diary_tip, "field 'mTvNewDiaryTip'", TextView.class);
    newDiaryTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewDiaryTip();
      }
    });
  }

  @Override
  public void unbind() {
    FollowDiaryPager target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.mTvNewDiaryTip = null;

    newDiaryTipView.setOnClickListener(null);
    newDiaryTipView = null;

    // The base binding is cleared last, the reverse of the constructor, where it ran first.
    super.unbind();
  }
}
