/*
 * Finds the jacket image, jacket name and check icon in a BookJacketViewHolder row and assigns
 * them to its fields; unbind() nulls the same three fields. No click listener is attached here.
 * The holder handles taps in its onClick override.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class BookJacketViewHolder_ViewBinding implements Unbinder {
  private BookJacketViewHolder target;

  public BookJacketViewHolder_ViewBinding(BookJacketViewHolder target, View source) {
    this.target = target;

    target.mIvJacket = Utils.findRequiredViewAsType(source, R.id.iv_jacket, "field 'mIvJacket'", ImageView.class);
    target.mTvJacketName = Utils.findRequiredViewAsType(source, R.id.tv_jacket_name, "field 'mTvJacketName'", TextView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local before nulling the field lets unbind clear the holder, while a
    // repeat call returns early.
    BookJacketViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mIvJacket = null;
    target.mTvJacketName = null;
    target.mIvCheck = null;
  }

}
