/*
 * Implements IAppApi with every hook empty except two: attachBaseContext writes a verbose log, and
 * checkedPermission returns true unconditionally. Unlike YuMingApp, initApp here loads no native
 * library.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.interfaces.IAppApi;

public class ZhongChenApp implements IAppApi {


    @Override
    public void initApp() {

    }

    @Override
    public void attachBaseContext(Context context) {
        Log.v("ZhongChenApp", "attachBaseContext");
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

    @Override
    public void loadLib() {

    }
}
