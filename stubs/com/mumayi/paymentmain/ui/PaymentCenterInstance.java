// Stand-in for the Mumayi channel SDK's payment centre (com.mumayi.paymentmain), which no public
// registry serves. It keeps the app key and the callbacks; sign-in goes to the vendor accounts of
// juheserver.Vendors and needs the app key. Answers are posted to the main looper, as the SDK
// answers later. Test mode, the real-name check, the paying role's details, the player's stored
// account and the float permission have nothing to do here.
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;

import juheserver.Vendors;

public class PaymentCenterInstance {
    private static PaymentCenterInstance instance;
    private String appKey;
    ILoginCallback loginCallback;
    ILogoutCallback logoutCallback;
    ITradeCallback tradeCallback;

    public static synchronized PaymentCenterInstance getInstance(Activity activity) {
        if (instance == null) {
            instance = new PaymentCenterInstance();
        }
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setTestMode(boolean testMode) {
    }

    public void initial(String appKey, String share) {
        this.appKey = appKey;
    }

    public void setLoginCallBack(ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setVerificationCallback(IVerificationCallback callback) {
    }

    public void setTradeCallback(ITradeCallback callback) {
        tradeCallback = callback;
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void findUserInfo() {
    }

    public void checkFloatPermission() {
    }

    public PaymentUsercenterContro getUsercenterApi(Activity activity) {
        return new PaymentUsercenterContro(this);
    }

    public void go2Login(Activity activity) {
        if (appKey == null || appKey.isEmpty()) {
            post(() -> loginCallback.onLoginFail("fail", "appKey为空"));
            return;
        }
        Vendors.Account user = Vendors.signIn("mumayi");
        JSONObject result = new JSONObject();
        result.put("login_state", "success");
        result.put("uid", user.uid);
        result.put("token", user.token);
        result.put("uname", user.name);
        post(() -> loginCallback.onLoginSuccess(result.toJSONString()));
    }

    public void setUserArea(String userArea) {
    }

    public void setUserName(String userName) {
    }

    public void setUserLevel(int userLevel) {
    }

    public void finish() {
        instance = null;
    }
}
