// Stand-in for the Mumayi channel SDK's user centre (com.mumayi.paymentmain): sign-out and pay
// for the payment centre's player, pay through juheserver.Vendors. The floating window and the
// forum are the vendor's UI and are not shown.
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import juheserver.Vendors;

public class PaymentUsercenterContro {
    private final PaymentCenterInstance center;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void showFloat() {
    }

    public void closeFloat() {
    }

    public void getForumInfo() {
    }

    public void checkUserState(Activity activity) {
    }

    public void loginout(Activity activity, String uname) {
        JSONObject result = new JSONObject();
        result.put("loginOutCode", "success");
        PaymentCenterInstance.post(() -> center.logoutCallback.onLogoutSuccess(result.toJSONString()));
    }

    /** Status 1 when the vendor charged the order, 0 when it did not. */
    public void pay(Activity activity, String productName, String amount, String orderId) {
        if (Vendors.pay("mumayi", orderId, amount)) {
            PaymentCenterInstance.post(() -> center.tradeCallback.onTradeSuccess("支付成功", 1, new Intent()));
        } else {
            PaymentCenterInstance.post(() -> center.tradeCallback.onTradeFail("支付未完成", 0, new Intent()));
        }
    }
}
