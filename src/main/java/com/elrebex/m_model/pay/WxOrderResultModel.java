package com.elrebex.m_model.pay;

/**
 * An order created for a WeChat payment; payOrderId is what the order status query takes.
 */
public class WxOrderResultModel {
    private long payOrderId;

    public long getPayOrderId() {
        return payOrderId;
    }
}
