// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// charges the signed-in player at the vendor (juheserver.Vendors, unpaid unless a test set it paid); the result comes later on the main looper.
package com.qdsdk;

import android.app.Activity;

import com.qdsdk.entity.GameRoleInfo;
import com.qdsdk.entity.QdOrderInfo;

import org.json.JSONObject;

import juheserver.Vendors;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, QdOrderInfo order, GameRoleInfo role) {
        QDSDK sdk = QDSDK.getInstance();
        String orderNo = order.getCpOrderID();
        boolean paid = User.getInstance().getUserInfo() != null
                && Vendors.pay("qidian", orderNo, String.valueOf((long) order.getAmount()));
        String quickOrderNo = "QD" + orderNo;
        QDSDK.later(() -> {
            if (paid) {
                sdk.payNotifier.onSuccess(orderNo, quickOrderNo, new JSONObject());
            } else {
                sdk.payNotifier.onFailed(orderNo, "未支付", quickOrderNo);
            }
        });
    }
}
