// Stand-in for the OPPO game center SDK's pay request (see GameCenterSDK): the order number, the
// game's pass-through text and the amount in fen.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String orderId;
    private final String attach;
    private final int amount;
    private String productDesc;
    private String productName;
    private String callbackUrl;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
