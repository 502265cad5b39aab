// Stand-in for the Huawei HMS purchase request (see com.huawei.hms.iap.IapClient).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Ignored in this stub, though real HMS IAP uses the price type.
     */
    public void setPriceType(int priceType) {
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
