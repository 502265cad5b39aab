// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry. It
// shows no windows: init checks the app id and channel, login signs in this install's account
// (juheserver.Vendors), payment charges it at the vendor (unpaid unless a test set it paid), and
// each result comes back later on the main looper. Role reports are kept.
package com.umarkgame.umarksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umarkgame.umarksdk.bean.InitConfigure;
import com.umarkgame.umarksdk.bean.LoginResult;
import com.umarkgame.umarksdk.bean.PayResult;
import com.umarkgame.umarksdk.bean.RechargeParams;
import com.umarkgame.umarksdk.bean.RoleInfo;
import com.umarkgame.umarksdk.bean.RoleLevelParams;
import com.umarkgame.umarksdk.bean.RoleLoginParams;
import com.umarkgame.umarksdk.interfaces.OnSdkCreateRoleListener;
import com.umarkgame.umarksdk.interfaces.OnSdkInitListener;
import com.umarkgame.umarksdk.interfaces.OnSdkLoginListener;
import com.umarkgame.umarksdk.interfaces.OnSdkLogoutListener;
import com.umarkgame.umarksdk.interfaces.OnSdkPayListener;
import com.umarkgame.umarksdk.interfaces.OnSdkRoleLevelListener;
import com.umarkgame.umarksdk.interfaces.OnSdkRoleLoginListener;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class UmarkGameSdk {
    private static final String VENDOR = "umarksdk";
    private static final UmarkGameSdk instance = new UmarkGameSdk();
    /** Role reports received: "kind playerId playerName level serverId". */
    public static final List<String> roles = new ArrayList<>();
    public String sdk_version = "stand-in";
    private Application application;
    private InitConfigure configure;
    private Vendors.Account account;

    public static UmarkGameSdk getInstance() {
        return instance;
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void initUnicorn(Application application) {
        this.application = application;
    }

    public void init(Activity activity, InitConfigure configure, OnSdkInitListener listener) {
        if (application == null || configure.appid <= 0 || configure.channel < 0) {
            later(() -> listener.onFailed("appid或channel有误"));
            return;
        }
        this.configure = configure;
        later(listener::onSuccess);
    }

    public void login(Activity activity, OnSdkLoginListener listener, OnSdkLogoutListener logoutListener) {
        if (configure == null) {
            later(() -> listener.onFailed("未初始化"));
            return;
        }
        account = Vendors.signIn(VENDOR);
        LoginResult result = new LoginResult();
        result.userId = account.uid;
        result.token = account.token;
        result.time = String.valueOf(System.currentTimeMillis() / 1000);
        result.message = "登录成功";
        later(() -> listener.onSuccess(result));
    }

    public void logout(Activity activity, OnSdkLogoutListener listener) {
        boolean was = account != null;
        account = null;
        later(() -> {
            if (was) {
                listener.onSuccess();
            } else {
                listener.onFailed();
            }
        });
    }

    public void pay(Activity activity, RechargeParams params, OnSdkPayListener listener) {
        boolean paid = account != null && Vendors.pay(VENDOR, params.cpOrderId, params.goodsPrice);
        PayResult result = new PayResult();
        result.message = params.cpOrderId;
        later(() -> {
            if (paid) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(-1);
            }
        });
    }

    public void createRole(Activity activity, RoleInfo role, OnSdkCreateRoleListener listener) {
        roles.add("create " + role.playerId + " " + role.playerName + " - " + role.serverId);
        later(listener::onSuccess);
    }

    public void roleLogin(Activity activity, RoleLoginParams role, OnSdkRoleLoginListener listener) {
        roles.add("login " + role.playerId + " " + role.playerName + " " + role.playerLevel + " " + role.serverId);
        later(listener::onSuccess);
    }

    public void roleLevel(Activity activity, RoleLevelParams role, OnSdkRoleLevelListener listener) {
        roles.add("level " + role.playerId + " " + role.playerName + " " + role.playerLevel + " " + role.serverId);
        later(listener::onSuccess);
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
