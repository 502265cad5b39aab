// Stand-in for the Honor purchase, read from its JSON (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    private int purchaseState;
    private String purchaseToken;

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
