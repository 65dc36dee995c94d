/*
 * Wires BaseMaterialFragment's two click handlers: the close icon calls clickClose and the right
 * icon calls clickRight, each through a DebouncingOnClickListener. unbind removes both listeners
 * and clears the stored view and fragment references.
 */
package com.elrebex.diary.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class BaseMaterialFragment_ViewBinding implements Unbinder {
  private BaseMaterialFragment target;

  private View closeView;
  private View rightView;

  public BaseMaterialFragment_ViewBinding(final BaseMaterialFragment fragment, View source) {
    target = fragment;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the given text names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickClose();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_right, "method 'clickRight'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickRight();
      }
    });
  }

  @Override
  public void unbind() {
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
