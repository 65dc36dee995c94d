/*
 * Assigns ShopTypefaceViewHolder's thumbnail, name and buy-status fields from the item view by id.
 * unbind clears them and the holder reference, and may only be called once.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class ShopTypefaceViewHolder_ViewBinding implements Unbinder {
    private ShopTypefaceViewHolder target;

    public ShopTypefaceViewHolder_ViewBinding(ShopTypefaceViewHolder target, View source) {
        this.target = target;

        target.mIvTypeface = Utils.findRequiredViewAsType(source, R.id.iv_typeface, "field 'mIvTypeface'", ImageView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(source, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);
        target.mTvBuyStatus = Utils.findRequiredViewAsType(source, R.id.tv_buy_status, "field 'mTvBuyStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopTypefaceViewHolder target = this.target;
        // After the first unbind, target is null, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All three view fields are nulled so the holder stops referring to the item's views.
        target.mIvTypeface = null;
        target.mTvTypefaceName = null;
        target.mTvBuyStatus = null;
    }
}
