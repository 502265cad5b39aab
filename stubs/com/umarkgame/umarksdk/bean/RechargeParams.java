// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// a payment request, the price in yuan.
package com.umarkgame.umarksdk.bean;

public class RechargeParams {
    public String goodsName;
    public String goodsDesc;
    public String goodsPrice;
    public String roleId;
    public String serverId;
    public String cpExpansion;
    public String productId;
    public String cpOrderId;
    public String orderKey;
    public String orderDesc;
    public String orderTitle;
    public String currency;
}
