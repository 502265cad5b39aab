// Stand-in for the 233 (Meta) channel SDK's API (com.meta.android.mpg), which no public registry
// serves. Answers are posted to the main looper, as the SDK answers later. Init needs the app key;
// sign-in and pay go to the vendor accounts of juheserver.Vendors; exit is confirmed at once.
package com.meta.android.mpg.common;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.common.callback.OnExitCallback;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class MetaApi {
    private static final List<AccountChangedListener> accountListeners = new ArrayList<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initMetaSdk(Application app, String appKey, InitCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            post(() -> callback.onInitializeFail(1, "appKey为空"));
        } else {
            post(callback::onInitializeSuccess);
        }
    }

    public static void registerAccountChangedListener(AccountChangedListener listener) {
        accountListeners.add(listener);
    }

    public static void unregisterAccountChangedListener(AccountChangedListener listener) {
        accountListeners.remove(listener);
    }

    public static void login(Activity activity, LoginResultCallback callback) {
        Vendors.Account account = Vendors.signIn("233");
        UserInfo user = new UserInfo();
        user.uid = account.uid;
        user.sid = account.token;
        post(() -> callback.loginSuccess(user));
    }

    public static void pay(Activity activity, PayInfo info, PayResultCallback callback) {
        boolean paid = Vendors.pay("233", info.getCpOrderId(), String.valueOf(info.getPrice()));
        post(() -> callback.onPayResult(paid ? 0 : 1, paid ? "支付成功" : "支付未完成"));
    }

    public static void exitGame(Activity activity, OnExitCallback callback) {
        post(callback::exitGame);
    }
}
