/*
 * Forwards each of the four application lifecycle events (attach, create, configuration change and
 * terminate) to the YYReleaseSDK singleton. Attach receives base, which is the JuHeApplication
 * itself. The later calls use the Application from getContextObject, which onCreate sets before
 * initApp.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.yaoyue.release.YYReleaseSDK;

public class YouXiFanApp implements IAppApi {
    @Override
    public void initApp() {
        Log.v("juheApplicaton","juheApplicaton init succcess");
        YYReleaseSDK.getInstance().onAppCreate((Application) JuHeApplication.getContextObject());
    }

    @Override
    public void attachBaseContext(Context base) {
        // The argument order here is context first, then the same object cast to Application, the
        // reverse of some other channels' attach calls.
        YYReleaseSDK.getInstance().onAppAttachBaseContext(base, (Application) base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new configuration first, then the stored Application.
        YYReleaseSDK.getInstance().onAppConfigurationChanged(newConfig, (Application) JuHeApplication.getContextObject());
    }

    @Override
    public void onTerminate() {
        YYReleaseSDK.getInstance().onAppTerminate((Application) JuHeApplication.getContextObject());
    }

    @Override
    public boolean checkedPermission(Activity activity) {
        return true;
    }

    @Override
    public void loadLib() {

    }
}
