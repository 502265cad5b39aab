// Stand-in for the WuFun channel SDK's main-thread helper and lifecycle sink (com.wufun.sdk); the
// lifecycle forwards have nothing to do here.
package com.wufun.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public class WFSDK {
    private static final WFSDK instance = new WFSDK();

    public static WFSDK getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
