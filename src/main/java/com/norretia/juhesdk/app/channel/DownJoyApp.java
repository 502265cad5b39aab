/*
 * Channel hooks that forward attach and create to DownjoyApplication. The remaining hooks are
 * empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.downjoy.DownjoyApplication;
import com.norretia.juhesdk.interfaces.IAppApi;

public class DownJoyApp implements IAppApi {
    @Override
    public void initApp() {
        // Takes no arguments, so unlike most channels it does not read getContextObject.
        DownjoyApplication.onAppCreate();
    }

    @Override
    public void attachBaseContext(Context base) {

        Log.v("DownJoyApp","attachBaseContext");
        // base is the JuHeApplication itself, because it passes this, so the cast to Application
        // holds. The same object is given both as the Application and as the Context.
        DownjoyApplication.onAttachBaseContext(((Application)base), base);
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
