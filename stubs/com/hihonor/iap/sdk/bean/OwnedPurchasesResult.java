// Stand-in for the Honor IAP owned purchases, one page (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final String continueToken;

    public OwnedPurchasesResult(List<String> purchaseList, String continueToken) {
        this.purchaseList = purchaseList;
        this.continueToken = continueToken;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public String getContinueToken() {
        return continueToken;
    }
}
