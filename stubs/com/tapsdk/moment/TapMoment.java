// Stand-in for TapTap's in-game community (moments): opening it shows nothing, and a notification
// fetch answers 20000 with the number of unread notices, which this stand-in has none of.
package com.tapsdk.moment;

import android.app.Activity;

public final class TapMoment {
    public static final int ORIENTATION_PORTRAIT = 1;

    public interface TapMomentCallback {
        void onCallback(int code, String msg);
    }

    private static TapMomentCallback callback;

    private TapMoment() {
    }

    public static void init(Activity activity, String clientId) {
    }

    public static void setCallback(TapMomentCallback cb) {
        callback = cb;
    }

    public static void open(int orientation) {
    }

    public static void fetchNotification() {
        if (callback != null) {
            callback.onCallback(20000, "0");
        }
    }
}
