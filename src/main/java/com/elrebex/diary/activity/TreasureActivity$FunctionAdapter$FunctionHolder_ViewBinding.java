/*
 * Assigns the holder's title TextView from its item view by id and clears it on unbind; calling
 * unbind a second time throws IllegalStateException.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class TreasureActivity$FunctionAdapter$FunctionHolder_ViewBinding implements Unbinder {
  private TreasureActivity.FunctionAdapter.FunctionHolder target;

  public TreasureActivity$FunctionAdapter$FunctionHolder_ViewBinding(
      TreasureActivity.FunctionAdapter.FunctionHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_function_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TreasureActivity.FunctionAdapter.FunctionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
