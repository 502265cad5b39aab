// Stand-in for the Alipay SDK's app payment (com.alipay.sdk:alipaysdk-android, not served by a
// public registry): payV2 charges the order and amount its order string names
// (out_trade_no=…&total_amount=…) at juheserver.Vendors ("alipay") and answers the result map,
// resultStatus "9000" paid and "6001" unpaid (the player left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import juheserver.JuheServer;
import juheserver.Vendors;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> order = JuheServer.parseQuery(orderInfo);
        Map<String, String> result = new HashMap<>();
        // Only resultStatus is set here; Alipay's real result map also carries result and memo.
        result.put("resultStatus", Vendors.pay("alipay", order.get("out_trade_no"), order.get("total_amount")) ? "9000" : "6001");
        return result;
    }
}
