/*
 * Looks up InputPagerTypefaceViewHolder's image, name and default-typeface views by id and assigns
 * them to its fields. No listeners are attached. unbind only drops the holder reference.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.typeface.TypefaceItemView;

public class InputPagerTypefaceViewHolder_ViewBinding implements Unbinder {
    private InputPagerTypefaceViewHolder target;

    public InputPagerTypefaceViewHolder_ViewBinding(InputPagerTypefaceViewHolder target, View view) {
        this.target = target;

        // The lookup throws if the layout's view is not a TypefaceItemView.
        target.mIvTypeface = Utils.findRequiredViewAsType(view, R.id.iv_typeface, "field 'mIvTypeface'", TypefaceItemView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(view, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);
        target.mTvDefaultTypeface = Utils.findRequiredViewAsType(view, R.id.tv_default_typeface, "field 'mTvDefaultTypeface'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
