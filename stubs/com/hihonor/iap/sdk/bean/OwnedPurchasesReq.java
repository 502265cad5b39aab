// Stand-in for the Honor IAP owned-purchases query (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    /**
     * Ignored here, so paging never happens and all owned purchases come in one page.
     */
    public void setContinuationToken(String continuationToken) {
    }
}
