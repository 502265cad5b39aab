/*
 * Toast helpers in which every overload funnels into the three-argument show. That method posts to
 * the main looper and maps a length in milliseconds onto the two fixed toast durations.
 */
package com.garmevan.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, safe from any thread: each is shown on the main looper.
 */
public class ToastUtils {
    public static void show(Context context, String text) {
        show(context, text, 2000);
    }

    /** Longer than two seconds shows the long toast. */
    public static void show(final Context context, final String text, final int durationMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // For example, 3000 gives LENGTH_LONG, while exactly 2000 gives LENGTH_SHORT.
                Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
