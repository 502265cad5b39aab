// Stand-in for the Huawei HMS owned-purchases query (see com.huawei.hms.iap.IapClient).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * Ignored here; HMS filters owned purchases by it.
     */
    public void setPriceType(int priceType) {
    }
}
