// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry. It shows
// no windows: login signs in this install's Xiwan account (juheserver.Vendors), logout logs it out,
// payment charges it at the vendor (unpaid unless a test set it paid), and each result comes back
// later on the main looper. Role reports are kept with their event ("create", "enter", "change").
package com.xiwanissue.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class XwSDK {
    private static final String VENDOR = "xiwan";
    /** Role reports received: "event roleId roleName level serverId". */
    public static final List<String> roles = new ArrayList<>();
    private static Application application;
    private static Vendors.Account account;
    private static OnLogoutListener logoutListener;
    /** Set by a test: the player closes the next payment page (onPayCancel). */
    public static boolean cancelNext;

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onApplicationCreate(Application app) {
        application = app;
    }

    public static void onCreate(Activity activity) {
    }

    public static void login(Activity activity, OnLoginListener listener) {
        if (application == null) {
            later(() -> listener.onLoginFailed("SDK未初始化"));
            return;
        }
        account = Vendors.signIn(VENDOR);
        Bundle data = new Bundle();
        data.putString("key_user_id", account.uid);
        data.putString("key_token", account.token);
        later(() -> listener.onLoginSuccess(data));
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public static void logout(Activity activity) {
        account = null;
        if (logoutListener != null) {
            later(() -> logoutListener.onLogout(new Bundle()));
        }
    }

    public static void pay(Activity activity, PayInfo info, OnPayListener listener) {
        if (cancelNext) {
            cancelNext = false;
            later(listener::onPayCancel);
            return;
        }
        if (account == null || !Vendors.pay(VENDOR, info.getOrderId(), String.valueOf(info.getPrice()))) {
            later(() -> listener.onPayFailed("未支付"));
            return;
        }
        Bundle data = new Bundle();
        data.putString("key_order_id", info.getOrderId());
        later(() -> listener.onPaySuccess(data));
    }

    public static void onRoleCreate(RoleInfo info) {
        record("create", info);
    }

    public static void onEnterGame(RoleInfo info) {
        record("enter", info);
    }

    public static void onRoleInfoChange(RoleInfo info) {
        record("change", info);
    }

    private static void record(String event, RoleInfo info) {
        roles.add(event + " " + info.getRoleId() + " " + info.getRoleName() + " " + info.getRoleLevel() + " " + info.getServerId());
    }

    public static void exitSdk(Activity activity, String message, OnExitListener listener) {
        later(listener::onSdkExit);
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }
}
