// Stand-in for the Honor checkout page (see IapClient): it charges the order through
// juheserver.Vendors, showing nothing, and returns the purchase (RESULT_OK) or a cancel.
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import juheserver.Vendors;

public class PayActivity extends Activity {
    static final String PRODUCT_ID = "productId";
    static final String BIZ_ORDER_NO = "bizOrderNo";
    public static final String PURCHASE_PRODUCT_INFO = "purchaseProductInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        String order = getIntent().getStringExtra(BIZ_ORDER_NO);
        if (!Vendors.pay("honor", order, productId)) {
            setResult(RESULT_CANCELED);
        } else {
            JSONObject info = new JSONObject();
            info.put("productId", productId);
            info.put("bizOrderNo", order);
            info.put("purchaseToken", UUID.randomUUID().toString());
            info.put("purchaseState", 0);
            IapClient.own(info.getString("purchaseToken"), info.toJSONString());
            setResult(RESULT_OK, new Intent().putExtra(PURCHASE_PRODUCT_INFO, info.toJSONString()));
        }
        finish();
    }
}
