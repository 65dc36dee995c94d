package com.elrebex.m_model.pay;

/**
 * An order created for a WeChat payment; payOrderId is what the order status query takes, the
 * other fields are the WeChat PayReq the order is paid with.
 */
public class WxOrderResultModel {
    private long payOrderId;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public long getPayOrderId() {
        return payOrderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
