/*
 * Channel hooks in which initApp hands the Application to GSCPubCommon.applicationAttach.
 * attachBaseContext only logs, onConfigurationChanged, onTerminate and loadLib are empty, and
 * checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.gsc.pub.GSCPubCommon;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;

public class BiLiBiLiApp implements IAppApi {
    @Override
    public void initApp() {
        // The SDK attach call is made from onCreate, not attachBaseContext, so it runs only after
        // JuHeApplication has stored its context.
        GSCPubCommon.applicationAttach((Application) JuHeApplication.getContextObject());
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
