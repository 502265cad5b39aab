// Stand-in for the Xiaoqi channel SDK's platform manager (com.smwl.smsdk), which no public
// registry serves. Answers are posted to the main looper, as the SDK answers later. Init needs the
// app key; sign-in and pay go to the vendor accounts of juheserver.Vendors, and pay charges only
// the signed-in player (game_guid). Exit is confirmed at once; the role report has no answer.
package com.smwl.smsdk.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.smwl.smsdk.abstrat.SMInitListener;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.abstrat.SMLoginOutListener;
import com.smwl.smsdk.abstrat.SMPayListener;
import com.smwl.smsdk.bean.PayInfo;
import com.smwl.smsdk.bean.RoleInfo;
import com.smwl.smsdk.bean.SMUserInfo;

import juheserver.Vendors;

public class SMPlatformManager {
    private static final SMPlatformManager instance = new SMPlatformManager();
    /** Set by a test: an unpaid order answers as the player's cancel rather than a failure. */
    public static boolean cancels;
    private SMLoginListener loginListener;
    private Vendors.Account user;

    public static SMPlatformManager getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Activity activity, String appKey, SMInitListener listener) {
        if (appKey == null || appKey.isEmpty()) {
            post(() -> listener.onFail("appkey为空"));
        } else {
            post(listener::onSuccess);
        }
    }

    public void login(Activity activity, SMLoginListener listener) {
        loginListener = listener;
        user = Vendors.signIn("xiaoqi");
        SMUserInfo info = new SMUserInfo(user.token);
        post(() -> listener.onLoginSuccess(info));
    }

    public void logout() {
        SMLoginListener listener = loginListener;
        user = null;
        if (listener != null) {
            post(listener::onLogoutSuccess);
        }
    }

    public void pay(Activity activity, PayInfo info, SMPayListener listener) {
        if (user == null || !user.uid.equals(info.getGame_guid())) {
            post(() -> listener.onPayFailed("用户不一致"));
        } else if (Vendors.pay("xiaoqi", info.getGame_orderid(), info.getGame_price())) {
            post(() -> listener.onPaySuccess(info.getGame_orderid()));
        } else if (cancels) {
            post(() -> listener.onPayCancell(info.getGame_orderid()));
        } else {
            post(() -> listener.onPayFailed("支付未完成"));
        }
    }

    public void exitApp(SMLoginOutListener listener) {
        post(listener::loginOutSuccess);
    }

    public void smAfterChooseRoleSendInfo(Activity activity, RoleInfo role) {
    }
}
