// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// the pay plugin. It charges the signed-in player at the vendor (juheserver.Vendors, unpaid unless
// a test set it paid) and answers 100005 paid or 100006 failed later through UniSDK's listener.
package com.morefun.unisdk.plugin;

import com.morefun.unisdk.UniSDK;
import com.morefun.unisdk.yhtdata.RechargeParams;

import juheserver.Vendors;

public class UniPay {
    private static final UniPay instance = new UniPay();

    public static UniPay getInstance() {
        return instance;
    }

    public void pay(RechargeParams params) {
        boolean paid = UniUser.getInstance().signedIn() && params.getOrderKey() != null
                && Vendors.pay("umark", params.getCpOrderNo(), params.getPrice());
        UniSDK.getInstance().answer(l -> l.onPayResult(paid ? 100005 : 100006, paid ? params.getCpOrderNo() : "未支付"));
    }
}
