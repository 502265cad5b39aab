// Stand-in for the YouXiFan channel SDK's pay request (com.yaoyue.release); money in yuan.
package com.yaoyue.release.model;

public class GamePayInfo {
    private String money;
    private String notifyUrl;
    private String cpOrderId;
    private int productCount;
    private String sign;
    private String ratio;
    private String productId;
    private String productName;
    private String extInfo;

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
