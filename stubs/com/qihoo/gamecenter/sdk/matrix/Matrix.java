// Stand-in for the Qihoo 360 game SDK (Matrix), which is not served by a public registry. A
// function the game asks for (login 257, pay 1025, exit 2050) starts the SDK's ContainerActivity
// with the game's intent, which runs it and hands its result to the callback. setActivity ends the
// SDK's init with event 2091. The role statistics are kept in events; lifecycle calls need no work
// here.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Matrix {
    /** The statistics events the game reported, oldest first. */
    public static final List<HashMap<String, String>> events = new ArrayList<>();

    public static void initInApplication(Application application) {
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callback, boolean debug) {
        new Handler(Looper.getMainLooper()).post(() -> callback.execute(activity, 2091, ""));
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        ContainerActivity.callback = callback;
        context.startActivity(intent);
    }

    public static void statEventInfo(Context context, HashMap<String, String> event) {
        events.add(event);
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
