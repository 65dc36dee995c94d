/*
 * Adds the back and manager button clicks on top of the parent binding. Each button is found by
 * id, kept in a field, and given a DebouncingOnClickListener, which ignores a click that arrives
 * while an earlier click is still being dispatched, and then calls clickBack or clickManager.
 */
package com.elrebex.diary.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class MaterialMineActivity_ViewBinding extends MaterialActivity_ViewBinding {
  private MaterialMineActivity target;

  private View viewBack;

  private View viewManager;

  public MaterialMineActivity_ViewBinding(final MaterialMineActivity target, View source) {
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
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_manager, "method 'clickManager'");
    viewManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickManager();
      }
    });
  }
}
