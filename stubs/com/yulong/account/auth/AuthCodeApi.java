// Stand-in for the Coolpad (yulong) account SDK: signs the player in at juheserver.Vendors and
// answers with the account's authorization code, posted to the main looper as the SDK calls back
// later. Without AccountConfig.init (the app hook) it answers with an error.
package com.yulong.account.auth;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.yulong.account.common.info.ErrorInfo;
import com.yulong.account.config.AccountConfig;

import juheserver.Vendors;

public class AuthCodeApi {
    private final String appId;

    private AuthCodeApi(String appId) {
        this.appId = appId;
    }

    public static AuthCodeApi createAuthCodeApi(Activity activity, String appId) {
        return new AuthCodeApi(appId);
    }

    public void getAuthCode(OnAuthCodeListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!AccountConfig.getInstance().isInitialized() || appId == null) {
            main.post(() -> listener.onError(new ErrorInfo(-1, "AccountConfig not initialized")));
            return;
        }
        String code = Vendors.signIn("coolpad").token;
        main.post(() -> listener.onSuccess(code));
    }

    public void logout() {
    }

    public void activityOnCreate() {
    }

    public void activityOnStart() {
    }

    public void activityOnPause() {
    }

    public void activityOnResume() {
    }

    public void activityOnStop() {
    }

    public void activityOnDestroy() {
    }

    public void activityOnConfigurationChanged(Configuration configuration) {
    }
}
