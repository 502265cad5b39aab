// Stand-in for the WuFun channel SDK's platform (com.wufun.sdk), which no public registry serves.
// It answers the listener given to init, posted to the main looper as the SDK answers later:
// sign-in and pay go to the vendor accounts of juheserver.Vendors; exit ends the game after its
// onDestroy notice. Events and the role report have no answer.
package com.wufun.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.wufun.sdk.PayParams;
import com.wufun.sdk.UserExtraData;
import com.wufun.sdk.verify.WFToken;

import juheserver.Vendors;

public class WFPlatform {
    private static final WFPlatform instance = new WFPlatform();
    private Activity activity;
    private WFInitListener listener;

    public static WFPlatform getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Activity activity, WFInitListener listener) {
        this.activity = activity;
        this.listener = listener;
        post(() -> listener.onInitResult(1, "init success"));
    }

    public void login(Activity activity) {
        Vendors.Account account = Vendors.signIn("wufun");
        WFToken token = new WFToken(account.uid, account.token);
        post(() -> listener.onLoginResult(4, token));
    }

    public void notifyEvent(int event, Object... args) {
    }

    public void pay(Activity activity, PayParams params) {
        boolean paid = Vendors.pay("wufun", params.getOrderID(), String.valueOf(params.getPrice()));
        post(() -> listener.onPayResult(paid ? 10 : 11, paid ? "支付成功" : "支付未完成"));
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exitSDK() {
        post(() -> {
            listener.onDestroy();
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }
}
