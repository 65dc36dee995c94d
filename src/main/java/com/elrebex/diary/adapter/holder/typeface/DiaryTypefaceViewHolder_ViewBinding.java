/*
 * Connects DiaryTypefaceViewHolder's annotated fields to views in its item layout by id. It also
 * routes buy-button clicks to clickBuyOrDownload. The constructor takes the holder and its root
 * view, and unbind detaches the button listener and drops the holder reference.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.ProgressButton;

public class DiaryTypefaceViewHolder_ViewBinding implements Unbinder {
    private DiaryTypefaceViewHolder target;

    private View clickView;

    public DiaryTypefaceViewHolder_ViewBinding(final DiaryTypefaceViewHolder target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mIvTypefaceThumb = Utils.findRequiredViewAsType(view, R.id.iv_typeface_thumb, "field 'mIvTypefaceThumb'", ImageView.class);

        // The button view is kept in clickView so unbind can remove its listener later.
        clickView = Utils.findRequiredView(view, R.id.btn_buy, "field 'mBtnBuyOrDownload' and method 'clickBuyOrDownload'");
        target.mBtnBuyOrDownload = Utils.castView(clickView, R.id.btn_buy, "field 'mBtnBuyOrDownload'", ProgressButton.class);
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap yields a
        // single buy or download event.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBuyOrDownload();
            }
        });

        target.mTvPrice = Utils.findRequiredViewAsType(view, com.ysshishizhushou.cufukc.R.id.tv_price, "field 'mTvPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;


        // The anonymous listener captured target. Clearing it stops the button from keeping the
        // holder alive after unbind.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
