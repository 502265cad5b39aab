// Stand-in for the OPPO game center SDK (com.nearme.game.sdk), which is not served by a public
// registry. It signs in this install's OPPO account (juheserver.Vendors), answers its real-name
// age, charges through Vendors and calls back on the main looper as the SDK does later.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class GameCenterSDK {
    /** The account's real-name age as OPPO knows it; null when the player has not verified. */
    public static Integer realNameAge = 18;
    /** The code the real-name query fails with when realNameAge is null; a test may set another. */
    public static int unverifiedCode = 1013;
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;
    private Vendors.Account account;
    /** The role reports received, newest last. */
    public final List<ReportUserGameInfoParam> roles = new ArrayList<>();

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        later(() -> {
            if (appSecret == null) {
                callback.onFailure("SDK未初始化", -1);
                return;
            }
            account = Vendors.signIn("oppo");
            callback.onSuccess("登录成功");
        });
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        later(() -> {
            if (account == null) {
                callback.onFailure("未登录", -1);
            } else {
                callback.onSuccess("{\"token\":\"" + account.token + "\",\"ssoid\":\"" + account.uid + "\"}");
            }
        });
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        Integer age = realNameAge;
        later(() -> {
            if (age == null) {
                callback.onFailure("未实名认证", unverifiedCode);
            } else {
                callback.onSuccess(String.valueOf(age));
            }
        });
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        boolean paid = Vendors.pay("oppo", payInfo.getOrderId(), String.valueOf(payInfo.getAmount()));
        later(() -> {
            if (paid) {
                callback.onSuccess("支付成功");
            } else {
                callback.onFailure("支付取消", 1004);
            }
        });
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        roles.add(param);
        later(() -> callback.onSuccess("success"));
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        later(callback::exitGame);
    }
}
