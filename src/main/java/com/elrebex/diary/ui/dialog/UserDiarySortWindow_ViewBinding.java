/*
 * Binds UserDiarySortWindow's two text views and sends their clicks to clickNew and clickHot
 * through debouncing listeners. Each view serves both as a field and as a click source. unbind
 * clears the fields and listeners and may run only once.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class UserDiarySortWindow_ViewBinding implements Unbinder {
  private UserDiarySortWindow target;

  private View newView;

  private View hotView;

  public UserDiarySortWindow_ViewBinding(final UserDiarySortWindow target, View source) {
    this.target = target;

    View view;
    // Required lookup; a layout without tv_new fails here, and the same view becomes mTvNew.
    view = Utils.findRequiredView(source, R.id.tv_new, "field 'mTvNew' and method 'clickNew'");
    target.mTvNew = Utils.castView(view, R.id.tv_new, "field 'mTvNew'", TextView.class);
    newView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNew();
      }
    });
    // Same pattern for tv_hot, which routes to clickHot.
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'mTvHot' and method 'clickHot'");
    target.mTvHot = Utils.castView(view, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    hotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHot();
      }
    });
  }

  @Override
  public void unbind() {
    UserDiarySortWindow target = this.target;
    // A second unbind throws; otherwise both fields are nulled and both listeners detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNew = null;
    target.mTvHot = null;

    newView.setOnClickListener(null);
    newView = null;
    hotView.setOnClickListener(null);
    hotView = null;
  }
}
