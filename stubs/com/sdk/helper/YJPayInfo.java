// Stand-in for the YeHua (YJ) channel SDK's pay request (com.sdk.helper); money in fen.
package com.sdk.helper;

public class YJPayInfo {
    private String productName;
    private long money;
    private String orderId;
    private String callBackInfo;
    private String callbackURL;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getMoney() {
        return money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }
}
