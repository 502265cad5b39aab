// Stand-in for the Meizu game SDK's order (see MzGameCenterPlatform): the fields, kept in a Bundle.
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

public class MzBuyInfo {
    private final Bundle b = new Bundle();

    public MzBuyInfo setBuyCount(int v) {
        b.putInt("buy_count", v);
        return this;
    }

    public MzBuyInfo setCreateTime(long v) {
        b.putLong("create_time", v);
        return this;
    }

    public MzBuyInfo setCpUserInfo(String v) {
        b.putString("user_info", v);
        return this;
    }

    public MzBuyInfo setOrderAmount(String v) {
        b.putString("total_price", v);
        return this;
    }

    public MzBuyInfo setPerPrice(String v) {
        b.putString("product_per_price", v);
        return this;
    }

    public MzBuyInfo setProductUnit(String v) {
        b.putString("product_unit", v);
        return this;
    }

    public MzBuyInfo setProductBody(String v) {
        b.putString("product_body", v);
        return this;
    }

    public MzBuyInfo setProductId(String v) {
        b.putString("product_id", v);
        return this;
    }

    public MzBuyInfo setProductSubject(String v) {
        b.putString("product_subject", v);
        return this;
    }

    public MzBuyInfo setSign(String v) {
        b.putString("sign", v);
        return this;
    }

    public MzBuyInfo setSignType(String v) {
        b.putString("sign_type", v);
        return this;
    }

    public MzBuyInfo setOrderId(String v) {
        b.putString("cp_order_id", v);
        return this;
    }

    public MzBuyInfo setAppid(String v) {
        b.putString("app_id", v);
        return this;
    }

    public MzBuyInfo setUserUid(String v) {
        b.putString("uid", v);
        return this;
    }

    public MzBuyInfo setPayType(int v) {
        b.putInt("pay_type", v);
        return this;
    }

    public Bundle toBundle() {
        return new Bundle(b);
    }
}
