// Stand-in for the Bilibili game SDK's debug log.
package com.bsgamesdk.android.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String message) {
        Log.d("BSGameSdk", message);
    }
}
