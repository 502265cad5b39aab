/*
 * Implements IAppApi for one channel with almost every hook empty: attachBaseContext only writes a
 * verbose log, initApp loads the native library msaoaidsec, and checkedPermission returns true
 * without looking at the activity.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.interfaces.IAppApi;

public class YuMingApp implements IAppApi {
    @Override
    public void attachBaseContext(Context context) {
        Log.v("YuMingApp","attachBaseContext");
    }

    @Override
    public void loadLib() {

    }

    @Override
    public void initApp() {
        System.loadLibrary("msaoaidsec");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public boolean checkedPermission(Activity activity) {
        return true;
    }
}
