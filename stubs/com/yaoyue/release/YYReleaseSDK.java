// Stand-in for the YouXiFan channel SDK (com.yaoyue.release), which no public registry serves.
// Answers are posted to the main looper, as the SDK answers later. The game's id on the platform
// is its package name, taken from the Application the app hook hands over; sign-in and pay go to
// the vendor accounts of juheserver.Vendors. Logout, exit and the role reports are accepted.
package com.yaoyue.release;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import juheserver.Vendors;

public class YYReleaseSDK {
    private static final YYReleaseSDK instance = new YYReleaseSDK();
    private Application app;

    public static YYReleaseSDK getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void onAppAttachBaseContext(Context base, Application app) {
        this.app = app;
    }

    public void onAppCreate(Application app) {
        this.app = app;
    }

    public void onAppConfigurationChanged(Configuration newConfig, Application app) {
    }

    public void onAppTerminate(Application app) {
    }

    /** Fails (id 1) when the app hook never handed over the Application. */
    public void sdkInit(Activity activity, ICallback callback) {
        if (app == null) {
            post(() -> callback.onError(1, "application未设置"));
        } else {
            post(callback::initSuccess);
        }
    }

    public void sdkLogin(Activity activity, ICallback callback) {
        Vendors.Account account = Vendors.signIn("youxifan");
        UserInfoModel user = new UserInfoModel();
        user.sessionId = account.token;
        user.pid = account.uid;
        user.appId = app.getPackageName();
        post(() -> callback.loginSuccess(user));
    }

    public void onSdkLogOut(Activity activity, GameInfo info, ICallback callback) {
        post(callback::logoutSuccess);
    }

    public void doPay(Activity activity, GameInfo info, GamePayInfo payInfo, ICallback callback) {
        if (Vendors.pay("youxifan", payInfo.getCpOrderId(), payInfo.getMoney())) {
            post(() -> callback.paySuccess(payInfo.getCpOrderId()));
        } else {
            post(() -> callback.onError(3, "支付未完成"));
        }
    }

    public void createRole(Activity activity, GameInfo info, ICallback callback) {
        post(callback::createRoleSuccess);
    }

    public void setGameInfo(Activity activity, GameInfo info, boolean enterGame, ICallback callback) {
        post(() -> callback.setGameInfoSuccess(""));
    }

    public void levelUpdate(Activity activity, GameInfo info) {
    }

    /** The player leaves through the SDK's exit. */
    public void onSdkExit(Activity activity, GameInfo info, ICallback callback) {
        post(callback::exitSuccess);
    }

    public void onSdkStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onSdkPause(Activity activity) {
    }

    public void onSdkResume(Activity activity) {
    }

    public void onSdkStop(Activity activity) {
    }

    public void onSdkDestory(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
