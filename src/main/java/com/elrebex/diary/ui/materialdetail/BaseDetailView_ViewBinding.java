/*
 * Wires BaseDetailView's use-or-buy button. It finds the button in the inflated item view, stores
 * it in mBtnBuyOrUse, and routes clicks to clickUseOrBuy through a debouncing listener. unbind
 * undoes both and may run only once.
 */
package com.elrebex.diary.ui.materialdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class BaseDetailView_ViewBinding implements Unbinder {

    private BaseDetailView mTarget;
    private View mButton;

    public BaseDetailView_ViewBinding(final BaseDetailView target, View source) {
        mTarget = target;
        View view;
        // findRequiredView throws if the id is missing, so every layout bound here must contain
        // btn_use_or_buy.
        view = Utils.findRequiredView(source, R.id.btn_use_or_buy, "field 'mBtnBuyOrUse' and method 'clickUseOrBuy'");
        target.mBtnBuyOrUse = Utils.castView(view, R.id.btn_use_or_buy, "field 'mBtnBuyOrUse'", TextView.class);
        mButton = view;
        // The debouncing listener drops repeat clicks that arrive before it resets, so a double
        // tap does not call performAction twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.clickUseOrBuy();
                                    }
                                });
    }

    @Override
    public void unbind() {
        BaseDetailView target = mTarget;
        // mTarget is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mBtnBuyOrUse = null;

        mButton.setOnClickListener(null);
        mButton = null;
    }
}
