/*
 * Connects `PurePhotoCropActivity` to its layout: it finds the crop view and sets `clickConfirm`
 * and `clickBack` as debounced click handlers on the confirm text and back icon, using ids from
 * the imported R. `unbind` reverses this once by clearing the field and listeners.
 */
package com.elrebex.diary.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.edit.ShapeImageCropView;
import com.ysshishizhushou.cufukc.R;

public class PurePhotoCropActivity_ViewBinding implements Unbinder {
  private PurePhotoCropActivity target;

  /**
   * Kept so `unbind` can remove the confirm click listener.
   */
  private View viewConfirm;

  private View viewBack;

  public PurePhotoCropActivity_ViewBinding(PurePhotoCropActivity target, View source) {
    this.target = target;

    // A required lookup: it fails if the id is missing from the layout or the view is not a
    // `ShapeImageCropView`.
    target.mShapeImageCropView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mShapeImageCropView'", ShapeImageCropView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'clickConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PurePhotoCropActivity target = this.target;
    // A second `unbind` throws, because `target` is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShapeImageCropView = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
