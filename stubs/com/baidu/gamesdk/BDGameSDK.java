// Stand-in for the Baidu game SDK (BDGameSDK), which is not served by a public registry. It signs
// the player in at the vendor (juheserver.Vendors, "baidu"), charges through Vendors.pay (unpaid
// is the cancel code -30), and answers on the main looper as the SDK does once its own screens are
// done; it shows none of them (splash, floating window, exit). The listeners for the SDK's own
// events (account switch from the floating window, session invalid) are kept for those events,
// and the role data reported to the vendor in roles.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class BDGameSDK {
    /** The role data the game reported, oldest first. */
    public static final List<String> roles = new ArrayList<>();
    private static Vendors.Account account;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    private static <T> void answer(IResponse<T> response, int code, String desc, T data) {
        new Handler(Looper.getMainLooper()).post(() -> response.onResponse(code, desc, data));
    }

    public static void initApplication(Application application) {
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        answer(response, setting.registered() ? 0 : -1, setting.registered() ? "success" : "no app id or key", null);
    }

    public static void showSplash(Activity activity, IResponse<Void> response) {
        answer(response, 0, "success", null);
    }

    public static void login(IResponse<Void> response) {
        account = Vendors.signIn("baidu");
        answer(response, 0, "success", null);
    }

    /** The account's real-name state is not known here: answered without one. */
    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        answer(response, 0, "", null);
    }

    public static String getLoginAccessToken() {
        return account == null ? null : account.token;
    }

    public static String getLoginUid() {
        return account == null ? null : account.uid;
    }

    public static void showFloatView(Activity activity) {
    }

    public static void queryGameUpdateInfo(Activity activity) {
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
    }

    public static void forceCloseDialog(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        boolean paid = Vendors.pay("baidu", order.getCooperatorOrderSerial(), String.valueOf(order.getTotalPriceCent()));
        answer(response, paid ? 0 : -30, paid ? "success" : "cancel", order);
    }

    public static void reportUserData(String data) {
        roles.add(data);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onGameExit);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
