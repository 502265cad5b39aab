/*
 * Channel hooks in which only initApp does real work: it passes the Application to
 * BDGameSDK.initApplication. attachBaseContext only logs, the other lifecycle hooks and loadLib
 * are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;

public class BaiDuApp implements IAppApi {
    @Override
    public void initApp() {
        Log.v("baidu","init App");
        // The cast relies on getContextObject holding the application context, which
        // JuHeApplication.onCreate stores just before calling initApp.
        BDGameSDK.initApplication((Application) JuHeApplication.getContextObject());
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
