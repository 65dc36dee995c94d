package com.elrebex.m_model.pay;

/**
 * An order created for an Alipay payment; payOrderId is what the order status query takes,
 * orderInfo is the signed order string PayTask pays.
 */
public class AliOrderResultModel {
    private long payOrderId;
    private String orderInfo;

    public long getPayOrderId() {
        return payOrderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
