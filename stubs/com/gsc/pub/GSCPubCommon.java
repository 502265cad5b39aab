// Stand-in for the Bilibili game SDK (GSCPubCommon), which is not served by a public registry. It
// signs the player in at the vendor (juheserver.Vendors, "bili"), charges the order it is given
// through Vendors.pay (unpaid is the cancel error 1000), and answers on the main looper as the SDK
// does once its own screens are done; it shows none of them. Role reports are kept in roles; the
// heartbeat goes to the vendor's servers, which are not here.
package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class GSCPubCommon {
    private static final GSCPubCommon instance = new GSCPubCommon();
    /** The zones and roles the game reported, oldest first. */
    public static final List<String> roles = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void applicationAttach(Application application) {
    }

    public static GSCPubCommon getInstance() {
        return instance;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener) {
        main.post(initListener::onSuccess);
    }

    public void login(CallbackListener listener) {
        Vendors.Account account = Vendors.signIn("bili");
        Bundle bundle = new Bundle();
        bundle.putString("username", account.name);
        bundle.putString("uid", account.uid);
        bundle.putString("access_token", account.token);
        main.post(() -> listener.onSuccess(bundle));
    }

    public void logout(CallbackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("tips", "已退出登录");
        main.post(() -> listener.onSuccess(bundle));
    }

    /**
     * Dropped in this stub, so account changes the Bilibili SDK would report never reach the game.
     */
    public void setAccountListener(AccountCallBackListener listener) {
    }

    public void startHeart(Activity activity) {
    }

    public void stopHeart(Activity activity) {
    }

    public void pay(long uid, String userName, String role, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, OrderCallbackListener listener) {
        boolean paid = Vendors.pay("bili", outTradeNo, String.valueOf(totalFee));
        main.post(() -> {
            if (paid) {
                listener.onSuccess(outTradeNo, "BL" + outTradeNo);
            } else {
                listener.onFailed(outTradeNo, new BSGameSdkError(1000, "取消支付"));
            }
        });
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        roles.add("zone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    public void createRole(String roleName, String roleId) {
        roles.add("role " + roleId + " " + roleName);
    }

    public void exit(ExitCallbackListener listener) {
        main.post(listener::onExit);
    }

    public void appOnline(Activity activity) {
    }

    public void appOffline(Activity activity) {
    }

    public void appDestroy(Activity activity) {
    }
}
