/*
 * Fills MaterialActivity's pager and tab layout fields from the source view and clears them again
 * on unbind. findRequiredViewAsType throws if either view is missing or has another type.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.MyTabLayout;

public class MaterialActivity_ViewBinding implements Unbinder {
  private MaterialActivity target;

  public MaterialActivity_ViewBinding(MaterialActivity target, View source) {
    this.target = target;

    target.mVpMaterial = Utils.findRequiredViewAsType(source, R.id.vp_material, "field 'mVpMaterial'", ViewPager.class);
    target.mTabMaterialCategory = Utils.findRequiredViewAsType(source, R.id.material_category_tab_layout, "field 'mTabMaterialCategory'", MyTabLayout.class);
  }

  @Override
  public void unbind() {
    MaterialActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpMaterial = null;
    target.mTabMaterialCategory = null;
  }
}
