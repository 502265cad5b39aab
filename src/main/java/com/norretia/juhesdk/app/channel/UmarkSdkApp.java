/*
 * Channel hooks in which only initApp does work: it logs and passes the Application to
 * UmarkGameSdk's initUnicorn. attachBaseContext, onConfigurationChanged, onTerminate and loadLib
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
import com.umarkgame.umarksdk.UmarkGameSdk;

public class UmarkSdkApp implements IAppApi {
    @Override
    public void initApp() {
        Log.v("juheApplicaton","juheApplicaton init succcess");
        // Reached from JuHeApplication.onCreate, which stores the context returned by
        // getContextObject just before calling initApp.
        UmarkGameSdk.getInstance().initUnicorn((Application) JuHeApplication.getContextObject());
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
