// Stand-in for the Honor IAP consume request (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
