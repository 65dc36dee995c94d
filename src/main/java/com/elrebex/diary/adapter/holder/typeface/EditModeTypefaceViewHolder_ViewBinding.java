/*
 * Connects EditModeTypefaceViewHolder's thumbnail, name and delete icon fields to views in the
 * item layout by id. It routes taps on the delete icon to clickDelete. unbind removes that click
 * listener and drops the holder reference.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class EditModeTypefaceViewHolder_ViewBinding implements Unbinder {
    private EditModeTypefaceViewHolder target;

    private View clickView;

    public EditModeTypefaceViewHolder_ViewBinding(final EditModeTypefaceViewHolder target, View view) {
        this.target = target;

        target.mIvTypeface = Utils.findRequiredViewAsType(view, R.id.iv_typeface, "field 'mIvTypeface'", ImageView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(view, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);

        // The delete icon is looked up once and used both as the field value and as the click
        // source. It is kept in clickView so unbind can remove its listener.
        clickView = Utils.findRequiredView(view, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete' and method 'clickDelete'");
        target.mIvDelete = Utils.castView(clickView, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        // The debounced listener ignores rapid repeat taps, so one quick double tap cannot send
        // two delete events.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDelete();
            }
        });
    }

    @Override
    public void unbind() {
        target = null;

        // Removing the listener releases the anonymous class's captured reference to the holder.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
