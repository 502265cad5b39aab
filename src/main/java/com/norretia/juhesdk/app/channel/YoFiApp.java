/*
 * initApp loads the native library msaoaidsec through System.loadLibrary, which throws
 * UnsatisfiedLinkError if it is not packaged. attachBaseContext only logs, the other hooks are
 * empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.interfaces.IAppApi;

public class YoFiApp implements IAppApi {
    @Override
    public void initApp() {
        System.loadLibrary("msaoaidsec");
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.v("YoFiApp","attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public boolean checkedPermission(Activity activity) {
        return true;
    }

    @Override
    public void loadLib() {

    }
}
