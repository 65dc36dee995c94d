/*
 * Looks up the four views of MaterialEditActivity by id and stores them in its fields, then clears
 * them on unbind. Each findRequiredView call throws when the id is missing from the layout, and
 * findRequiredViewAsType also throws when the view has the wrong type.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.BaseTitleBar;
import com.ysshishizhushou.cufukc.R;

public class MaterialEditActivity_ViewBinding implements Unbinder {
  private MaterialEditActivity target;

  public MaterialEditActivity_ViewBinding(MaterialEditActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BaseTitleBar.class);
    target.mMaterialContainer = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.material_container, "field 'mMaterialContainer'", LinearLayout.class);
    target.mGuideMask = Utils.findRequiredView(source, com.elrebex.diary.R.id.guide_mask, "field 'mGuideMask'");
    target.mFakeView = Utils.findRequiredView(source, com.elrebex.diary.R.id.fake, "field 'mFakeView'");
  }

  @Override
  public void unbind() {
    MaterialEditActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mMaterialContainer = null;
    target.mGuideMask = null;
    target.mFakeView = null;
  }
}
