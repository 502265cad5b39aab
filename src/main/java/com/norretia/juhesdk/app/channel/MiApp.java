/*
 * initApp calls no SDK and only sets the public static flag miSplashEnd to true. attachBaseContext
 * only logs, the other hooks are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.interfaces.IAppApi;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiApp implements IAppApi {
    public static MiAppInfo appInfo;
    /**
     * Starts false on each process start and turns true once JuHeApplication.onCreate calls
     * initApp.
     */
    public static boolean miSplashEnd=false;
    @Override
    public void initApp() {
        miSplashEnd=true;
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.v("baidu","attachBaseContext");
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
