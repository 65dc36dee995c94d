/*
 * Binds a TypefaceListAdapter.TypefaceHolder to its item view. It stores the thumbnail, name,
 * price and check views in the holder's fields, sends taps on the check view to clickCheck and
 * sends taps on the item root to clickItem. Both click listeners are debouncing listeners, which
 * drop rapid repeated taps. The two clicked views are kept only so unbind can detach their
 * listeners. unbind clears everything and can run only once.
 */
package com.elrebex.diary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class TypefaceListAdapter$TypefaceHolder_ViewBinding implements Unbinder {
    private TypefaceListAdapter.TypefaceHolder target;

    private View checkView;

    private View itemView;

    public TypefaceListAdapter$TypefaceHolder_ViewBinding(final TypefaceListAdapter.TypefaceHolder target, View source) {
        this.target = target;

        View view;
        target.mIvTypefaceThumb = Utils.findRequiredViewAsType(source, R.id.iv_typeface_thumb, "field 'mIvTypefaceThumb'", ImageView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(source, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_price, "field 'mTvPrice'", TextView.class);
        // One required lookup serves both the field and the click handler, so the message names
        // both, and a missing view fails construction.
        view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'clickCheck'");
        target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
        checkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCheck();
            }
        });
        // The item root is looked up by its own id inside source, so the layout must give it
        // R.id.item_typeface_template_detail.
        view = Utils.findRequiredView(source, R.id.item_typeface_template_detail, "method 'clickItem'");
        itemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickItem();
            }
        });
    }

    public void unbind() {
        TypefaceListAdapter.TypefaceHolder target = this.target;
        // Calling unbind twice throws rather than acting on a holder that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTypefaceThumb = null;
        target.mTvTypefaceName = null;
        target.mTvPrice = null;
        target.mIvCheck = null;

        // Listeners are removed so these views no longer call into the released holder.
        checkView.setOnClickListener(null);
        checkView = null;
        itemView.setOnClickListener(null);
        itemView = null;
    }
}
