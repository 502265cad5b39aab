/*
 * Static helpers for player messages, process exit and per-channel settings. Settings are string
 * resources looked up by name through JuHeApplication's stored context. They come back null before
 * that context exists or when the resource is absent, and getOrientation is one such setting.
 */
package com.norretia.juhesdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norretia.juhesdk.app.JuHeApplication;

/**
 * Toasts, game exit and the per-channel settings, which ship as string resources of the app.
 */
public class JuHeToolUtils {

    /**
     * Safe from any thread: the toast is shown on the main looper.
     */
    public static void juHeToast(final Context context, final String msg) {
        // Posting lets background threads call this; the toast appears once the main thread
        // reaches the message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the game: finishes the activity and kills the process.
     */
    public static void juHeExitGame(Activity activity) {
        // A null activity is skipped, and the process is killed either way.
        if (activity != null) {
            activity.finish();
        }
        // killProcess ends this process, so no caller code after this call should be relied on to
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The channel setting with this name (a string resource), or null when the app has none.
     */
    public static String getJuHeString(String name) {
        Context context = JuHeApplication.getContextObject();
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes null here.
        return id == 0 ? null : context.getString(id);
    }

    /**
     * "0" landscape, "1" portrait, from the JUHE_ORIENTATION setting; null when not configured.
     */
    public static String getOrientation() {
        return getJuHeString("JUHE_ORIENTATION");
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Tells the player that the channel account needs real-name verification.
     */
    public static void verifiedDialog(Activity activity) {
        // Must be called on the UI thread. The null listener means OK only dismisses the dialog,
        // and nothing else happens after it.
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("请先完成实名认证后再进入游戏")
                .setPositiveButton("确定", null)
                .show();
    }
}
