/*
 * Wires MainActivity to its layout: the constructor finds the two menu items and the write button
 * in source, stores the two menu views in the activity's fields, and routes each view's clicks to
 * the matching activity method. It keeps its own references to the three views so that unbind can
 * detach their listeners.
 */
package com.elrebex.diary.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mineItemView;

  private View homeItemView;

  private View writeView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.mine_menu_item, "field 'mMineItem' and method 'clickMineItem'");
    target.mMineItem = view;
    mineItemView = view;
    // Debouncing listeners drop a click that follows another too quickly, so a double tap does not
    // switch tabs or open the create window twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMineItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_menu_item, "field 'mHomeItem' and method 'clickHomeItem'");
    target.mHomeItem = view;
    homeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHomeItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_write, "method 'clickEditDiary'");
    writeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditDiary();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    mineItemView.setOnClickListener(null);
    mineItemView = null;
    homeItemView.setOnClickListener(null);
    homeItemView = null;
    writeView.setOnClickListener(null);
    writeView = null;
  }
}
