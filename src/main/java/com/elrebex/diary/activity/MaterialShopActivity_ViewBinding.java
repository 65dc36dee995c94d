/*
 * Adds the back and "mine" button clicks on top of the parent binding. Each view is found by id,
 * kept in a field, and wired through a DebouncingOnClickListener that ignores overlapping repeat
 * clicks and then calls clickBack or clickMine on the activity.
 */
package com.elrebex.diary.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class MaterialShopActivity_ViewBinding extends MaterialActivity_ViewBinding {
  private MaterialShopActivity target;

  private View viewBack;

  private View viewMine;

  public MaterialShopActivity_ViewBinding(final MaterialShopActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_mine, "method 'clickMine'");
    viewMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMine();
      }
    });
  }
}
