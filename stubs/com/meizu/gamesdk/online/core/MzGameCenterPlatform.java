// Stand-in for the Meizu game SDK (com.meizu.gamesdk), which is not served by a public registry.
// It signs in this install's Meizu account (juheserver.Vendors), charges through Vendors, keeps
// the role reports and calls back on the main looper.
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class MzGameCenterPlatform {
    /** Result codes: 0 done, -1 logged out, 1 failed, 2 cancelled by the player; 1 confirms the exit. */
    public static final int CODE_OK = 0;
    public static final int CODE_LOGOUT = -1;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;
    /** Set by a test: the player closes the next checkout without paying. */
    public static boolean cancels;
    /** The role reports received, newest last. */
    public static final List<Bundle> roles = new ArrayList<>();
    private static String appId;

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String id, String key) {
        appId = id;
    }

    public static void setMzAuthenticateListener(Activity activity, MzAuthenticateListener listener) {
    }

    public static void login(Activity activity, MzLoginListener listener) {
        later(() -> {
            if (appId == null) {
                listener.onLoginResult(CODE_FAILED, null, "SDK未初始化");
                return;
            }
            Vendors.Account a = Vendors.signIn("meizu");
            listener.onLoginResult(CODE_OK, new MzAccountInfo(a.uid, a.token), "登录成功");
        });
    }

    public static void logout(Activity activity, MzLoginListener listener) {
        later(() -> listener.onLoginResult(CODE_LOGOUT, null, "已注销"));
    }

    public static void payOnline(Activity activity, Bundle buyInfo, MzPayListener listener) {
        if (cancels) {
            cancels = false;
            later(() -> listener.onPayResult(CODE_CANCEL, buyInfo, "取消支付"));
            return;
        }
        boolean paid = Vendors.pay("meizu", buyInfo.getString("cp_order_id"), buyInfo.getString("total_price"));
        later(() -> listener.onPayResult(paid ? CODE_OK : CODE_FAILED, buyInfo, paid ? "支付成功" : "支付失败"));
    }

    public static void submitRoleInfo(Activity activity, Bundle role) throws ParamsException {
        if (role.getString("role_id", "").isEmpty()) {
            throw new ParamsException("role_id");
        }
        roles.add(role);
    }

    public static void exitSDK(Activity activity, MzExitListener listener) {
        later(() -> listener.callback(1, "退出"));
    }
}
