// Stand-in for the Honor game center joint SDK (com.hihonor.gamecenter.gcjointsdk), which no public
// registry serves. Its init signs in this install's Honor account (juheserver.Vendors) and answers
// the account's data with a fresh token on the main looper, once the app hook handed over the
// application.
package com.hihonor.gamecenter.gcjointsdk.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.hihonor.gamecenter.gcjointsdk.APICallback;

import juheserver.Vendors;

public class GCJointSdk {
    private static Application application;
    /** a test may leave the head picture out of init's answer, as for an account without one */
    public static boolean noHeadPicture;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void init(AppParams params, APICallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (application == null || params.appId == null || params.appId.isEmpty()) {
                callback.onFailure(207001, "init failed: application or app id missing");
                return;
            }
            Vendors.Account a = Vendors.signIn("honor");
            JSONObject json = new JSONObject();
            json.put("openid", a.uid);
            json.put("unionId", a.uid);
            json.put("token", a.token);
            json.put("isAdult", "1");
            json.put("displayName", a.name);
            if (!noHeadPicture) {
                json.put("headPictureURL", "");
            }
            callback.onSuccess(json.toJSONString());
        });
    }
}
