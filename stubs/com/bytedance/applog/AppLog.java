// Stand-in for ByteDance's AppLog analytics SDK (the in-house SDK's Toutiao reports): it keeps
// the page resumed and not yet paused; nothing is sent anywhere.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public final class AppLog {
    private static Activity resumed;

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean value) {
    }

    public static void init(Context context, InitConfig initConfig) {
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    /** The page last resumed and not paused, or null. */
    public static Activity resumed() {
        return resumed;
    }
}
