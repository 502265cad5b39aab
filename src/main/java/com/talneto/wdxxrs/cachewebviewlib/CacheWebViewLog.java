package com.talneto.wdxxrs.cachewebviewlib;

import android.util.Log;

/**
 * 打印日志类
 */

class CacheWebViewLog {

    /**
     * Log tag.
     */
    private static final String TAG = "CacheWebView";

    /**
     * 打印日志（使用Log.d）
     *
     * @param msg 信息
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 按条件打印日志（使用Log.d）
     *
     * @param msg   信息
     * @param print 是否打印，true：打印，false：不打印
     */
    public static void d(String msg, boolean print) {
        // Lets callers switch logging per call; false drops the message silently.
        if (print) {
            d(msg);
        }
    }
}
