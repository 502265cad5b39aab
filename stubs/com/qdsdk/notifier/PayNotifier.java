// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the listener of a payment.
package com.qdsdk.notifier;

import org.json.JSONObject;

public interface PayNotifier {
    void onSuccess(String orderNo, String quickOrderNo, JSONObject orderData);

    void onFailed(String orderNo, String message, String quickOrderNo);

    void onCancel(String orderNo);
}
