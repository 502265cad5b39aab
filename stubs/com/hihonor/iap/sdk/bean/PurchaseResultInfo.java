// Stand-in for the Honor checkout result (see com.hihonor.iap.sdk.utils.IapUtil).
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;

    public PurchaseResultInfo(String purchaseProductInfo) {
        this.purchaseProductInfo = purchaseProductInfo;
    }

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }
}
