// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry. Its
// dialogs show nothing: login signs in this install's DownJoy account (juheserver.Vendors),
// payment charges it at the vendor (unpaid unless a test set it paid), exit confirms, and each
// result comes back later on the main looper as the SDK's dialogs would. Payment
// requests and role reports are kept.
package com.downjoy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class Downjoy {
    private static final String VENDOR = "downjoy";
    private static Downjoy instance;
    /** Role reports received: "type zoneId roleId roleName roleLevel". */
    public static final List<String> roles = new ArrayList<>();
    /** Payment requests received: "transNo money ext cpSign". */
    public static final List<String> payments = new ArrayList<>();
    /** Set by a test: the player closes the next login or payment dialog (status 2002). */
    public static boolean cancelNext;

    private LogoutListener logoutListener;
    private Vendors.Account account;

    /** The SDK instance, or null before initDownjoy. */
    public static Downjoy getInstance() {
        return instance;
    }

    public static void initDownjoy(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey, InitListener listener) {
        instance = new Downjoy();
        later(listener::onInitComplete);
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
        if (cancelNext) {
            cancelNext = false;
            later(() -> listener.callback(2002, null));
            return;
        }
        account = Vendors.signIn(VENDOR);
        LoginInfo info = new LoginInfo(account.uid, account.token, "登录成功");
        later(() -> listener.callback(2000, info));
    }

    public void logout(Activity activity) {
        if (account == null) {
            later(() -> logoutListener.onLogoutError("未登录"));
            return;
        }
        account = null;
        later(logoutListener::onLogoutSuccess);
    }

    public void openPaymentDialog(Activity activity, float money, String productId, String productName, String body, String transNo,
                                  String ext, String zoneId, String zoneName, String roleId, String roleName, String cpSign,
                                  CallbackListener<String> listener) {
        payments.add(transNo + " " + money + " " + ext + " " + cpSign);
        if (cancelNext) {
            cancelNext = false;
            later(() -> listener.callback(2002, "取消支付"));
            return;
        }
        boolean paid = account != null && Vendors.pay(VENDOR, transNo, String.valueOf(money));
        later(() -> listener.callback(paid ? 2000 : 2001, paid ? transNo : "未支付"));
    }

    public void openExitDialog(Activity activity, CallbackListener<String> listener) {
        later(() -> listener.callback(2000, "exit"));
    }

    public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, long roleCreateTime,
                                   long roleLevelUpdateTime, String roleLevel, int type, ResultListener listener) {
        roles.add(type + " " + zoneId + " " + roleId + " " + roleName + " " + roleLevel);
        later(() -> listener.onResult(String.valueOf(account != null)));
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void pause() {
    }

    public void resume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void destroy() {
        instance = null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
