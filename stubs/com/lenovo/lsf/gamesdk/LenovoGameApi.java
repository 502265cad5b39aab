// Stand-in for the Lenovo game SDK (com.lenovo.lsf.gamesdk), which is not served by a public
// registry. It signs in this install's Lenovo account (juheserver.Vendors), answers the account's
// real-name check, charges through Vendors and calls back on the main looper.
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.game.listener.OnAuthVerifyListener;

import juheserver.Vendors;

public class LenovoGameApi {
    /** Paid, as the pay result codes go; 1002 is a failed payment. */
    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_FAILED = 1002;
    /** The account's real-name age as Lenovo knows it; null when the player has not verified. */
    public static Integer realNameAge = 18;
    private static String appId;

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void doInit(Activity activity, String id) {
        appId = id;
    }

    public static void doAutoLogin(Activity activity, IAuthResult result) {
        later(() -> {
            if (appId == null) {
                result.onFinished(false, "");
            } else {
                result.onFinished(true, Vendors.signIn("lenovo").token);
            }
        });
    }

    public static void doCheckRealAuth(Activity activity, String lpsust, OnAuthVerifyListener listener) {
        Vendors.Account account = Vendors.account(lpsust);
        Integer age = realNameAge;
        later(() -> {
            if (account == null) {
                listener.onBackFailed(-1, "lpsust无效");
            } else if (age == null) {
                listener.onBackFailed(-2, "未实名认证");
            } else {
                listener.onBackSuccess(true, age, account.uid);
            }
        });
    }

    public static void doPay(Activity activity, String appKey, GamePayRequest request, IPayResult result) {
        String order = String.valueOf(request.getParam("exorderno"));
        boolean paid = Vendors.pay("lenovo", order, String.valueOf(request.getParam("price")));
        later(() -> result.onPayResult(paid ? PAY_SUCCESS : PAY_FAILED, order, paid ? "" : "支付失败"));
    }

    public static void doQuit(Activity activity, IAuthResult result) {
        later(() -> result.onFinished(true, ""));
    }
}
