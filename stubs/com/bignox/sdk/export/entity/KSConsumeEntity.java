// Stand-in for the Nox (bignox) channel SDK: a pay request (orderCoin in fen).
package com.bignox.sdk.export.entity;

public class KSConsumeEntity {
    private String goodsTitle;
    private String goodsDesc;
    private String goodsOrderId;
    private long orderCoin;

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsOrderId() {
        return goodsOrderId;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
    }

    public long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(long orderCoin) {
        this.orderCoin = orderCoin;
    }

    @Override
    public String toString() {
        return "KSConsumeEntity{goodsTitle=" + goodsTitle + ", goodsOrderId=" + goodsOrderId + ", orderCoin=" + orderCoin + "}";
    }
}
