// Stand-in for the Huawei HMS checkout page (see IapClient): it charges the order through
// juheserver.Vendors, showing nothing, and returns the purchase (code 0) or a cancel (60000).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import juheserver.Vendors;

public class PayActivity extends Activity {
    static final String PRODUCT_ID = "productId";
    static final String PAYLOAD = "developerPayload";
    static final String RETURN_CODE = "returnCode";
    static final String PURCHASE_DATA = "inAppPurchaseData";
    static final String SIGNATURE = "inAppDataSignature";
    /** a failure code the checkout answers instead of charging, set by a test (0: none) */
    public static int failure;

    /**
     * Gives only a hex hash code of the data. Real HMS IAP gives an RSA signature that is checked
     * with the app's IAP public key, so such a check fails on these values.
     */
    static String sign(String data) {
        return Integer.toHexString(data.hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        String payload = getIntent().getStringExtra(PAYLOAD);
        if (failure != 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra(RETURN_CODE, failure));
        } else if (!Vendors.pay("huawei", payload, productId)) {
            setResult(RESULT_CANCELED, new Intent().putExtra(RETURN_CODE, 60000));
        } else {
            String token = UUID.randomUUID().toString();
            String data;
            try {
                data = new JSONObject().put("productId", productId).put("developerPayload", payload)
                        .put("purchaseToken", token).put("purchaseState", 0).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            IapClient.own(token, data);
            setResult(RESULT_OK, new Intent().putExtra(RETURN_CODE, 0)
                    .putExtra(PURCHASE_DATA, data).putExtra(SIGNATURE, sign(data)));
        }
        finish();
    }
}
