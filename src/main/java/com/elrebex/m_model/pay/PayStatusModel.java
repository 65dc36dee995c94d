package com.elrebex.m_model.pay;

/**
 * State of a payment order. payStatus arrives as the constant's name (WeChat trade_state style).
 */
public class PayStatusModel {
    private long payOrderId;
    private PayStatus payStatus;

    public long getPayOrderId() {
        return payOrderId;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public enum PayStatus {
        SUCCESS("支付成功"),
        REFUND("转入退款"),
        NOTPAY("未支付"),
        CLOSED("已关闭"),
        REVOKED("已撤销"),
        USERPAYING("用户支付中"),
        PAYERROR("支付失败");

        public String desc;

        PayStatus(String desc) {
            this.desc = desc;
        }
    }
}
