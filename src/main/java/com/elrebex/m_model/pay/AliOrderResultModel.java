package com.elrebex.m_model.pay;

/**
 * An order created for an Alipay payment; payOrderId is what the order status query takes.
 */
public class AliOrderResultModel {
    private long payOrderId;

    public long getPayOrderId() {
        return payOrderId;
    }
}
