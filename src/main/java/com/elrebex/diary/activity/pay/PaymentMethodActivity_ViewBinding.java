/*
 * Links PaymentMethodActivity's views and tap handlers to the inflated layout and removes those
 * links again on unbind. The constructor looks up four views that must be present, assigns three
 * of them to the activity's fields and attaches debounced click listeners that call the matching
 * click methods. The material-name and price views only receive field assignments. unbind clears
 * the activity's view fields and detaches the listeners.
 */
package com.elrebex.diary.activity.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
    private PaymentMethodActivity activity;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View aliPayView;
    private View wxPayView;
    private View payView;
    private View backView;

    public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target, View source) {
        this.activity = target;
        View view;
        // The lookup fails with the given description if the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.tv_ali_pay, "field 'mTvAliPay' and method 'clickAliPay'");
        target.mTvAliPay = Utils.castView(view, R.id.tv_ali_pay, "field 'mTvAliPay'", TextView.class);
        aliPayView = view;
        // Debounced listeners drop rapid repeat taps, so a double tap does not start two payments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAliPay();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wx_pay, "field 'mTvWxPay' and method 'clickWxPay'");
        target.mTvWxPay = Utils.castView(view, R.id.tv_wx_pay, "field 'mTvWxPay'", TextView.class);
        wxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWxPay();
            }
        });
        target.mTvMaterialName = Utils.findRequiredViewAsType(source, R.id.tv_material_name, "field 'mTvMaterialName'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        // The pay and back views have listeners only; they are not assigned to any field of the
        // activity.
        view = Utils.findRequiredView(source, R.id.tv_pay, "method 'clickPay'");
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPay();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the activity reference makes a second call return early instead of touching the
        // cleared views again.
        PaymentMethodActivity target = activity;
        if (target == null) {
            return;
        }
        activity = null;
        target.mTvAliPay = null;
        target.mTvWxPay = null;
        target.mTvMaterialName = null;
        target.mTvPrice = null;

        aliPayView.setOnClickListener(null);
        aliPayView = null;
        wxPayView.setOnClickListener(null);
        wxPayView = null;
        payView.setOnClickListener(null);
        payView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
