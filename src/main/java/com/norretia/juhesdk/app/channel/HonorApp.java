/*
 * Channel hooks in which only initApp does work, giving the Application to
 * GCJointSdk.setApplication. attachBaseContext only logs, the remaining hooks are empty, and
 * checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;

public class HonorApp implements IAppApi {
    @Override
    public void initApp() {
        // Runs from onCreate, after JuHeApplication has stored the context that getContextObject
        // returns.
        GCJointSdk.setApplication((Application) JuHeApplication.getContextObject());
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.v("HonorApp","attachBaseContext");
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
