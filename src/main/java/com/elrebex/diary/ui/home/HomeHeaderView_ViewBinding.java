/*
 * Binds HomeHeaderView's fields and click handlers. The banner and the function bar are required
 * lookups. Four shortcut items each get a debouncing listener that forwards to clickCollege,
 * clickMaterial, clickTopic or clickTreasure. Each clickable view is kept in its own field so
 * unbind can detach it. unbind clears the fields and listeners and throws if it is called again.
 */
package com.elrebex.diary.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.m_common.ui.banner.Banner;

public class HomeHeaderView_ViewBinding implements Unbinder {
  private HomeHeaderView target;

  private View collegeView;

  private View shopView;

  private View topicView;

  private View signView;

  public HomeHeaderView_ViewBinding(final HomeHeaderView target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mFunctionBarContainer = Utils.findRequiredView(source, R.id.function_bar_container, "field 'mFunctionBarContainer'");
    // The local view variable is reused for each clickable item; the copy saved in the item's
    // field is what unbind later works with.
    view = Utils.findRequiredView(source, R.id.item_collage, "method 'clickCollege'");
    collegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCollege();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_shop, "method 'clickMaterial'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMaterial();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_topic, "method 'clickTopic'");
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopic();
      }
    });
    // item_sign is wired to clickTreasure, which opens the sign screen.
    view = Utils.findRequiredView(source, R.id.item_sign, "method 'clickTreasure'");
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTreasure();
      }
    });
  }

  @Override
  public void unbind() {
    HomeHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mFunctionBarContainer = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the unbound target.
    collegeView.setOnClickListener(null);
    collegeView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    topicView.setOnClickListener(null);
    topicView = null;
    signView.setOnClickListener(null);
    signView = null;
  }
}
