// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// the SDK's core. It keeps the application and the game's listener, to which UmSdk, UniUser and
// UniPay answer later on the main looper.
package com.morefun.unisdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UniSDK {
    private static final UniSDK instance = new UniSDK();
    private Application application;
    private IUniSDKListener listener;

    public static UniSDK getInstance() {
        return instance;
    }

    /** The application the SDK was attached to, or null. */
    public Application getApplication() {
        return application;
    }

    /** Calls the game's listener later on the main looper. */
    public void answer(java.util.function.Consumer<IUniSDKListener> call) {
        IUniSDKListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> call.accept(l));
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onApplicationCreate(Application application) {
        this.application = application;
    }

    public void onApplicationConfigurationChanged(Application application, Configuration configuration) {
    }

    public void onApplicationTerminated() {
    }

    public void setSDKListener(IUniSDKListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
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

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
