// Stand-in for the Honor IAP result helper: the checkout page's result, or null when it has none.
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.PayActivity;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public class IapUtil {
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String info = data == null ? null : data.getStringExtra(PayActivity.PURCHASE_PRODUCT_INFO);
        return info == null ? null : new PurchaseResultInfo(info);
    }
}
