// Stand-in for the SiPu channel SDK's controller (com.sp.sdk), which no public registry serves.
// Sign-in and pay go to the vendor accounts of juheserver.Vendors; results are posted to the main
// looper, as the SDK answers later. The role report and the lifecycle forwards have no answer.
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

import juheserver.Vendors;

public class SPGameController {
    private static final SPGameController instance = new SPGameController();
    private LogoutCallback logoutListener;

    public static SPGameController getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** orientation: 1 portrait, 2 landscape. Answers 1 (ready). */
    public void onCreate(Activity activity, Bundle savedInstanceState, int orientation, InitCallback callback) {
        post(() -> callback.onResult(1, "init success"));
    }

    /** Signs in this install's account: status 1 with its name, a timestamp and a fresh token. */
    public void login(LoginCallback callback) {
        Vendors.Account account = Vendors.signIn("sipu");
        LoginResult result = new LoginResult(1, account.name, System.currentTimeMillis() / 1000, account.token);
        post(() -> callback.onResult(result));
    }

    public void setLogoutListener(LogoutCallback listener) {
        logoutListener = listener;
    }

    public void logout() {
        LogoutCallback listener = logoutListener;
        if (listener != null) {
            post(listener::onResult);
        }
    }

    /** Status 1 when the vendor charged the order, 404 when it did not. */
    public void pay(String amount, String orderId, String goodsId, String productName, PayCallback callback) {
        PayOrder order = Vendors.pay("sipu", orderId, amount)
                ? new PayOrder(1, "支付成功") : new PayOrder(404, "支付未完成");
        post(() -> callback.onResult(order));
    }

    public void setGameData(GameData data, int type) {
    }

    /** The player leaves through the SDK's exit: code 1. */
    public void exit(ExitListener listener) {
        post(() -> listener.onExit(1, "exit"));
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
