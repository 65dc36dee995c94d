/*
 * Binds UploadDialog's progress view field and sends clicks on the cancel text to clickCancel
 * through a debouncing listener. unbind clears both and may be called only once.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.edit.UploadProgressView;

public class UploadDialog_ViewBinding implements Unbinder {
  private UploadDialog target;

  private View cancelView;

  public UploadDialog_ViewBinding(final UploadDialog target, View source) {
    this.target = target;

    View view;
    target.mUploadProgressView = Utils.findRequiredViewAsType(source, R.id.upload_progress_view, "field 'mUploadProgressView'", UploadProgressView.class);
    // The cancel view has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    UploadDialog target = this.target;
    // A second unbind throws; otherwise the field is nulled and the listener detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUploadProgressView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
