/*
 * Connects a PaintSizeSelector to its inflated layout. For each of the four size views, the
 * constructor looks the view up by id, stores it in the target's field and attaches a click
 * listener that forwards to the matching clickSize method. unbind later reverses all of this. The
 * class keeps its own references to the views so the listeners can still be removed after the
 * target's fields are cleared.
 */
package com.elrebex.diary.ui.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PaintSizeSelector_ViewBinding implements Unbinder {
  private PaintSizeSelector target;

  private View size0View;
  private View size1View;
  private View size2View;
  private View size3View;

  public PaintSizeSelector_ViewBinding(final PaintSizeSelector target, View view) {
    this.target = target;

    View view_size0;
    // findRequiredView fails with an error that quotes this description when the id is missing
    // from the layout.
    view_size0 = Utils.findRequiredView(view, R.id.iv_size0, "field 'mSize0' and method 'clickSize0'");
    target.mSize0 = view_size0;
    size0View = view_size0;
    // The debouncing listener ignores clicks that arrive before the main thread has finished with
    // the current one, so a rapid double tap usually reports the size only once.
    view_size0.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSize0();
      }
    });

    View view_size1;
    view_size1 = Utils.findRequiredView(view, R.id.iv_size1, "field 'mSize1' and method 'clickSize1'");
    target.mSize1 = view_size1;
    size1View = view_size1;
    view_size1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSize1();
      }
    });

    View view_size2;
    view_size2 = Utils.findRequiredView(view, R.id.iv_size2, "field 'mSize2' and method 'clickSize2'");
    target.mSize2 = view_size2;
    size2View = view_size2;
    view_size2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSize2();
      }
    });

    View view_size3;
    view_size3 = Utils.findRequiredView(view, R.id.iv_size3, "field 'mSize3' and method 'clickSize3'");
    target.mSize3 = view_size3;
    size3View = view_size3;
    view_size3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSize3();
      }
    });
  }

  @Override
  public void unbind() {
    PaintSizeSelector target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSize0 = null;
    target.mSize1 = null;
    target.mSize2 = null;
    target.mSize3 = null;

    // Listeners are removed through the saved views, because the target's fields were already
    // cleared above.
    size0View.setOnClickListener(null);
    size0View = null;
    size1View.setOnClickListener(null);
    size1View = null;
    size2View.setOnClickListener(null);
    size2View = null;
    size3View.setOnClickListener(null);
    size3View = null;
  }
}
