// Stand-in for the Nox (bignox) channel SDK, which is not served by a public registry: init checks
// the app id and key (1005 ok, 1001 missing), sign-in and pay go to juheserver.Vendors (pay 0
// paid, 1 cancelled), and each result is posted to the main looper as the SDK calls back later.
// It has no exit page of its own, so exit answers 4102 and the game asks the player.
package com.bignox.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import juheserver.Vendors;

public class NoxSDKPlatform {
    private static final NoxSDKPlatform instance = new NoxSDKPlatform();
    private KSAppEntity app;
    private KSUserEntity user;

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    public static void init(KSAppEntity entity, Activity activity, OnInitListener listener) {
        boolean ok = !entity.getAppId().isEmpty() && !entity.getAppKey().isEmpty();
        instance.app = ok ? entity : null;
        post(() -> listener.finish(new NoxEvent<>(ok ? 1005 : 1001, ok ? "init success" : "appId or appKey missing", entity)));
    }

    /** Status 0 with the account; 1001 before init. */
    public void noxLogin(OnLoginListener listener) {
        if (app == null) {
            post(() -> listener.finish(new NoxEvent<>(1001, "not initialized", null)));
            return;
        }
        Vendors.Account account = Vendors.signIn("nox");
        user = new KSUserEntity(account.uid, account.token);
        post(() -> listener.finish(new NoxEvent<>(0, "login success", user)));
    }

    public void noxLogout(OnLogoutListener listener) {
        KSUserEntity last = user;
        user = null;
        post(() -> listener.finish(new NoxEvent<>(0, "logout success", last)));
    }

    /** The float window's logout; the stand-in draws no float window, so nothing fires it. */
    public void registerLogoutListener(OnLogoutListener listener) {
    }

    public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener) {
        boolean paid = Vendors.pay("nox", consume.getGoodsOrderId(), String.valueOf(consume.getOrderCoin()));
        post(() -> listener.finish(new NoxEvent<>(paid ? 0 : 1, paid ? "success" : "支付取消", consume)));
    }

    public void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener listener) {
        post(() -> listener.finish(new NoxEvent<>(0, "success", role)));
    }

    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener listener) {
        post(() -> listener.finish(new NoxEvent<>(0, "success", role)));
    }

    public void noxExit(OnExitListener listener) {
        post(() -> listener.finish(new NoxEvent<>(4102, "exit by game", app)));
    }

    public void noxPause() {
    }

    public void noxResume() {
    }

    public void noxDestroy() {
    }

    public void noxActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
