// Stand-in for the Coolpad (yulong) pay SDK, which is not served by a public registry: checks the
// player's Coolpad access token at juheserver.Vendors, charges the order there and posts the
// result to the main looper (status 0 paid, -1 cancelled, -2 token refused).
package com.yulong.android.paysdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yulong.android.paysdk.base.IPayResult;
import com.yulong.android.paysdk.base.common.CoolPayResult;
import com.yulong.android.paysdk.base.common.CoolYunAccessInfo;
import com.yulong.android.paysdk.base.common.PayInfo;

import juheserver.Vendors;

public class CoolpayApi {
    public static CoolpayApi createCoolpayApi(Activity activity, String appId) {
        return new CoolpayApi();
    }

    public void startPay(Activity activity, PayInfo info, CoolYunAccessInfo account, IPayResult result, int orientation) {
        Vendors.Account owner = Vendors.account(account.getAccessToken());
        CoolPayResult answer;
        if (owner == null || !owner.vendor.equals("coolpad") || !owner.uid.equals(account.getOpenId())) {
            answer = new CoolPayResult(-2, "access token refused");
        } else if (Vendors.pay("coolpad", info.getCpOrder(), String.valueOf(info.getPrice()))) {
            answer = new CoolPayResult(0, "支付成功");
        } else {
            answer = new CoolPayResult(-1, "支付取消");
        }
        new Handler(Looper.getMainLooper()).post(() -> result.onResult(answer));
    }
}
