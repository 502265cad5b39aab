// Stand-in for the LD (leidian) channel SDK, which is not served by a public registry: the
// player's answer on its data-sharing consent page (userAgrees; it draws no page), init with the
// game id and key, sign-in and pay at juheserver.Vendors (pay 0 paid, 1 cancelled), and the
// activity its float view shows on. Results are posted to the main looper as the SDK calls back
// later; its exit page answers 0, the player leaving.
package com.ld.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import juheserver.Vendors;

public class LdSdkManger {
    /** What the player answers on the consent page. */
    public static volatile boolean userAgrees = true;
    private static final LdSdkManger instance = new LdSdkManger();
    private LdInfo info;
    private String uid;
    private Activity floatView;

    public static LdSdkManger getInstance() {
        return instance;
    }

    public void checkUserEmpower(Activity activity, String sharingListUrl, UserEmpowerCallback callback) {
        boolean agrees = userAgrees;
        post(() -> callback.callback(agrees));
    }

    /** Code 0 ok, 1 without a game id or key. */
    public void init(Activity activity, LdInfo ldInfo, InitCallBack callback) {
        boolean ok = ldInfo.gameId != null && !ldInfo.gameId.isEmpty() && ldInfo.appSecret != null && !ldInfo.appSecret.isEmpty();
        info = ok ? ldInfo : null;
        post(() -> callback.callback(ok ? 0 : 1, ok ? "init success" : "gameId or appSecret missing"));
    }

    /** Code 0 with the uid and the session token as sign; 1 before init. */
    public void showLoginView(Activity activity, LoginCallBack callback) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (info == null) {
            post(() -> callback.callback(1, null, now, null, "not initialized"));
            return;
        }
        Vendors.Account account = Vendors.signIn("ld");
        uid = account.uid;
        post(() -> callback.callback(0, account.uid, now, account.token, "login success"));
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback) {
        boolean paid = Vendors.pay("ld", payInfo.orderId, payInfo.amount);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        post(() -> callback.callback(paid ? 0 : 1, uid, payInfo.orderId, now, paid ? "success" : "支付取消"));
    }

    public void enterGame(Activity activity, LdGameInfo gameInfo, EntryCallback callback) {
        post(() -> callback.callback(0, "success"));
    }

    public void showExitView(Activity activity, ExitCallBack callback) {
        post(() -> callback.onFinish(0, "exit"));
    }

    public void showFloatView(Activity activity) {
        floatView = activity;
    }

    public void hideFlowView(Activity activity) {
        floatView = null;
    }

    /** The activity the float view shows on, or null while hidden. */
    public Activity floatViewOn() {
        return floatView;
    }

    public void DoRelease(Activity activity) {
        floatView = null;
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
