/*
 * Assigns MultipleCategoryMaterialPager's view fields from its inflated root. The pager, tab
 * layout and loading image are looked up with findRequiredViewAsType, which throws if a view is
 * missing or has the wrong type. The tab container and divider use plain findViewById and may be
 * null. unbind clears every field once and throws if it is called again.
 */
package com.elrebex.diary.ui.material;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.MyTabLayout;

public class MultipleCategoryMaterialPager_ViewBinding implements Unbinder {
    private MultipleCategoryMaterialPager target;

    public MultipleCategoryMaterialPager_ViewBinding(MultipleCategoryMaterialPager target, View source) {
        this.target = target;

        // Lookup by id; the string names the field in the exception message when the view is
        // absent.
        target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vp_material, "field 'mViewPager'", ViewPager.class);
        target.mMyTabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tl_material_type, "field 'mMyTabLayout'", MyTabLayout.class);
        // Optional view, so a layout without it leaves the field null rather than failing.
        target.mTabLayoutContainer = source.findViewById(R.id.tab_layout_container);
        target.mIvLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
        target.mDivider = source.findViewById(R.id.horizontal_divider);
    }

    @Override
    public void unbind() {
        MultipleCategoryMaterialPager target = this.target;
        // Allows a single unbind; target is cleared so that a second call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mMyTabLayout = null;
        target.mTabLayoutContainer = null;
        target.mIvLoading = null;
        target.mDivider = null;
    }
}
