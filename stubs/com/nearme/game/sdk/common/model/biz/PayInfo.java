// Stand-in for the OPPO game center SDK's pay request (see GameCenterSDK): the order number and the
// amount in fen.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String orderId;
    private final int amount;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setProductDesc(String productDesc) {
    }

    public void setProductName(String productName) {
    }

    public void setCallbackUrl(String callbackUrl) {
    }
}
