/*
 * Channel hooks in which only initApp does work: it logs and then passes the Application to
 * XwSDK.onApplicationCreate. attachBaseContext, onConfigurationChanged, onTerminate and loadLib
 * are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.xiwanissue.sdk.api.XwSDK;

public class BwhApp implements IAppApi {
    @Override
    public void initApp() {
        Log.v("juheApplicaton","juheApplicaton init succcess");
        // getContextObject is set in JuHeApplication.onCreate right before initApp, so it is
        // non-null when this runs.
        XwSDK.onApplicationCreate((Application) JuHeApplication.getContextObject());
    }

    @Override
    public void attachBaseContext(Context base) {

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
