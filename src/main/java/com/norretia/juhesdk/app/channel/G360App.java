/*
 * Channel hooks in which only initApp does work, calling Matrix.initInApplication with the
 * Application. attachBaseContext only logs, the other hooks and loadLib are empty, and
 * checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class G360App implements IAppApi {
    @Override
    public void initApp() {
        // The Application comes from getContextObject, which JuHeApplication.onCreate sets
        // immediately before initApp.
        Matrix.initInApplication((Application) JuHeApplication.getContextObject());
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
