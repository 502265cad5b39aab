// Stand-in for the nubia game SDK (GameSdk), which is not served by a public registry. Its login
// needs the storage permission (code 22 until the app holds it), then signs the player in at the
// vendor (juheserver.Vendors, "nubia"; the session id is the token). Pay charges through
// Vendors.pay (unpaid is the cancel code 10001). Answers come on the main looper, as the SDK's own
// screens (none shown here) end.
package cn.nubia.nbgame.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.nubia.nbgame.sdk.entities.AppInfo;
import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import java.util.HashMap;

import juheserver.Vendors;

public class GameSdk {
    private static AppInfo app;
    private static Vendors.Account account;
    private static String session;
    private static CallbackListener<Bundle> logoutListener;

    private static <T> void answer(CallbackListener<T> listener, int code, T data) {
        new Handler(Looper.getMainLooper()).post(() -> listener.callback(code, data));
    }

    public static void initSdk(Context context, AppInfo appInfo, CallbackListener<Bundle> listener) {
        app = appInfo;
        Bundle data = new Bundle();
        data.putString("serverTime", String.valueOf(System.currentTimeMillis() / 1000));
        answer(listener, appInfo.getAppId() > 0 ? 0 : 1, data);
    }

    public static void setLoginOutListener(CallbackListener<Bundle> listener) {
        logoutListener = listener;
    }

    public static void setFindPwdSuccessListener(CallbackListener<Bundle> listener) {
    }

    public static boolean isLogined() {
        return account != null;
    }

    public static void openLoginActivity(Activity activity, CallbackListener<Bundle> listener) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            answer(listener, 22, null);
            return;
        }
        Bundle data = signIn();
        data.putString("gameId", getLoginGameId());
        answer(listener, 0, data);
    }

    private static Bundle signIn() {
        account = Vendors.signIn("nubia");
        session = account.token;
        Bundle data = new Bundle();
        data.putString("uid", account.uid);
        data.putString("sessionId", session);
        return data;
    }

    /** Signs the player out; the game hears of it through the logout listener. */
    public static void logoutNubliaAndLogin(Activity activity) {
        account = null;
        session = null;
        answer(logoutListener, 0, new Bundle());
    }

    public static void changeAdjunctAccount(Activity activity, CallbackListener<Bundle> listener) {
        answer(listener, 0, signIn());
    }

    public static String getLoginUid() {
        return account == null ? null : account.uid;
    }

    public static String getSessionId() {
        return session;
    }

    public static String getLoginGameId() {
        return String.valueOf(app.getAppId());
    }

    public static void doPay(Activity activity, HashMap<String, String> params, CallbackListener<String> listener) {
        boolean paid = Vendors.pay("nubia", params.get("cp_order_id"), params.get("amount"));
        answer(listener, paid ? 0 : 10001, paid ? "支付成功" : "取消支付");
    }

    public static void openExitActivity(Activity activity, CallbackListener<Bundle> listener) {
        answer(listener, 0, new Bundle());
    }

    public static void sendShowbroadcast(Activity activity) {
    }

    public static void sendHidebroadcast(Activity activity) {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
