// Stand-in for the NB (长梦, NBSDK) channel SDK, which is not served by a public registry: a
// payment request, the amount in fen.
package com.nbsdk.helper;

public class NBPayInfo {
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int orderAmount;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }
}
