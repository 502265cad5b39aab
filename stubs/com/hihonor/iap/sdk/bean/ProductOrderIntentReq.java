// Stand-in for the Honor IAP order request (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentReq {
    private String productId;
    private String bizOrderNo;

    public void setProductType(int productType) {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }
}
