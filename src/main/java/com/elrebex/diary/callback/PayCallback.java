package com.elrebex.diary.callback;

import com.elrebex.m_model.pay.PayStatusModel;

/**
 * The payment screen as the payment presenter reports to it.
 */
public interface PayCallback
{
    void onMessage(String msg);

    void onReload();

    void onPayResult(PayStatusModel model);

    void unsubscribe();
}
