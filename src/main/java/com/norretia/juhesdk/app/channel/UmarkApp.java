package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.morefun.unisdk.UniSDK;

/**
 * Forwards all four application lifecycle events to UniSDK, each with the Application (from
 * getContextObject once onCreate has set it).
 */
public class UmarkApp implements IAppApi {
    @Override
    public void initApp() {
        Log.v("juheApplicaton","juheApplicaton init succcess");
        UniSDK.getInstance().onApplicationCreate((Application) JuHeApplication.getContextObject());
    }

    @Override
    public void attachBaseContext(Context base) {
        // Both the application and the base context are passed, application first; base is the
        // JuHeApplication itself, as getContextObject is still null at attach time.
        UniSDK.getInstance().onApplicationAttachBaseContext((Application) base, base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UniSDK.getInstance().onApplicationConfigurationChanged((Application) JuHeApplication.getContextObject(), newConfig);
    }

    @Override
    public void onTerminate() {
        // The terminate callback takes no arguments.
        UniSDK.getInstance().onApplicationTerminated();
    }

    @Override
    public boolean checkedPermission(Activity activity) {
        return true;
    }

    @Override
    public void loadLib() {

    }
}
