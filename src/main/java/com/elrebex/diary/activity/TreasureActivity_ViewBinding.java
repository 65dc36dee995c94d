/*
 * Assigns TreasureActivity's RecyclerView field from the source view by id and nulls it on unbind;
 * calling unbind twice throws IllegalStateException.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class TreasureActivity_ViewBinding implements Unbinder {
  private TreasureActivity target;

  public TreasureActivity_ViewBinding(TreasureActivity target, View source) {
    this.target = target;

    target.mRvFunction = Utils.findRequiredViewAsType(source, R.id.rv_functions, "field 'mRvFunction'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TreasureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFunction = null;
  }
}
