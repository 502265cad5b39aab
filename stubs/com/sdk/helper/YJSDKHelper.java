// Stand-in for the YeHua (YJ) channel SDK's helper (com.sdk.helper), which no public registry
// serves. Answers are posted to the main looper, as the SDK answers later. Sign-in and pay go to
// the vendor accounts of juheserver.Vendors; the anti-addiction query lets the signed-in account
// (an adult's) play; exit ends the game. The floating window is the vendor's UI and is not shown.
package com.sdk.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.sdk.pay.YJPayListener;
import com.sdk.usercenter.YJInitListener;
import com.sdk.usercenter.YJLoginListener;
import com.sdk.usercenter.YJRoleInfo;
import com.sdk.usercenter.YJSubmitRoleListener;
import com.sdk.usercenter.YJUserInfo;

import juheserver.Vendors;

public class YJSDKHelper {
    private static YJLoginListener loginListener;
    private static Vendors.Account user;
    /** Set by a test: the next sign-in fails with this message. */
    public static String loginFails;
    /** Set by a test: the next anti-addiction query refuses the player with this message. */
    public static String queryFails;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, YJInitListener listener) {
        post(() -> listener.onCallBack(true));
    }

    public static void login(Activity activity, YJLoginListener listener) {
        loginListener = listener;
        if (loginFails != null) {
            String msg = loginFails;
            loginFails = null;
            post(() -> listener.loginFail(msg));
            return;
        }
        user = Vendors.signIn("yehua");
        YJUserInfo info = new YJUserInfo();
        info.user_id = Long.parseLong(user.uid);
        info.user_name = user.name;
        info.session_id = user.token;
        post(() -> listener.loginSuccess(info));
    }

    /** 0 when a player is signed in, 1 when none is or a test refuses them. */
    public static void antiAddictionQuery(Activity activity, YJInfoListener listener) {
        boolean signedIn = user != null;
        String refused = queryFails;
        queryFails = null;
        if (refused != null) {
            post(() -> listener.onCallBack(1, refused));
            return;
        }
        post(() -> listener.onCallBack(signedIn ? 0 : 1, signedIn ? "已实名" : "未登录"));
    }

    public static boolean isLogin() {
        return user != null;
    }

    public static void logout(Activity activity) {
        user = null;
        if (loginListener != null) {
            post(loginListener::logoutSuccess);
        }
    }

    public static void pay(Activity activity, YJPayInfo info, YJPayListener listener) {
        if (Vendors.pay("yehua", info.getOrderId(), String.valueOf(info.getMoney()))) {
            post(() -> listener.paySuccess(info.getOrderId()));
        } else {
            post(() -> listener.payFail(1, "支付未完成"));
        }
    }

    public static void submitRoleInfo(Activity activity, YJRoleInfo role, YJSubmitRoleListener listener) {
        if (user != null) {
            post(listener::submitSuccess);
        } else {
            post(() -> listener.submitFail("未登录"));
        }
    }

    public static void exit(Activity activity) {
        post(() -> {
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }

    public static void showFloatView(Activity activity) {
    }

    public static void hideFloatView(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
