// Stand-in for the Black Shark game center SDK, which is not served by a public registry: init
// keeps the game's app id, sign-in and pay go to the vendor accounts in juheserver.Vendors, and
// each result is posted to the main looper as the SDK calls back later.
package com.blackshark.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blackshark.gamecenter.sdk.entry.GameRoleInfo;
import com.blackshark.gamecenter.sdk.entry.SharkAccountInfo;
import com.blackshark.gamecenter.sdk.entry.SharkBuyInfo;
import com.blackshark.gamecenter.sdk.entry.SharkGameInfo;

import java.util.ArrayList;

import juheserver.Vendors;

public class SharkOpenPlatform {
    private static final SharkOpenPlatform instance = new SharkOpenPlatform();
    private SharkGameInfo gameInfo;
    private boolean agreed;

    public static SharkOpenPlatform getInstance() {
        return instance;
    }

    public static void init(Context context, SharkGameInfo gameInfo, OnInitProcessListener listener) {
        instance.gameInfo = gameInfo;
        instance.agreed = false;
        post(() -> listener.finishInitProcess(new ArrayList<>(), 0));
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    /** Code 0 with the account; -1 before init and the player's agreement. */
    public void login(Activity activity, OnLoginProcessListener listener) {
        if (gameInfo == null || gameInfo.getAppId() == null || !agreed) {
            post(() -> listener.finishLoginProcess(-1, null));
            return;
        }
        Vendors.Account account = Vendors.signIn("heisha");
        SharkAccountInfo info = new SharkAccountInfo(account.uid, account.token);
        post(() -> listener.finishLoginProcess(0, info));
    }

    /** Code 0 paid, 1 cancelled. */
    public void uniPay(Activity activity, SharkBuyInfo info, OnPayProcessListener listener) {
        boolean paid = Vendors.pay("heisha", info.getOrderId(), String.valueOf(info.getPrice()));
        post(() -> listener.finishPayProcess(paid ? 0 : 1));
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo info) {
        Log.d("SharkOpenPlatform", "role " + info.getRoleId() + " on server " + info.getRoleServerId());
    }

    /** Code 2: the player leaves the game. */
    public void appExit(Activity activity, OnExitProcessListener listener) {
        post(() -> listener.finishExitProcess(2));
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
