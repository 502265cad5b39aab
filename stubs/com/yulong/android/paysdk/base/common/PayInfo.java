// Stand-in for the Coolpad (yulong) pay SDK: a pay request (price in fen).
package com.yulong.android.paysdk.base.common;

public class PayInfo {
    private String appId;
    private String name;
    private String point;
    private int quantity;
    private String cpOrder;
    private int price;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
