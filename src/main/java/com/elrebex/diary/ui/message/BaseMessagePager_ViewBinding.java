/*
 * Fills and clears the four view fields of a BaseMessagePager from an inflated layout, as
 * ButterKnife.bind does in its constructor. unbind nulls those fields and may be called only once.
 */
package com.elrebex.diary.ui.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseMessagePager_ViewBinding implements Unbinder {
  private BaseMessagePager target;

  public BaseMessagePager_ViewBinding(BaseMessagePager target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout lacking
    // any of the four views fails at bind time.
    target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRvMessage'", MaterialRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyTipContainer = Utils.findRequiredView(source, R.id.empty_tip_container, "field 'mEmptyTipContainer'");
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseMessagePager target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMessage = null;
    target.mRefreshLayout = null;
    target.mEmptyTipContainer = null;
    target.mTvTip = null;
  }
}
