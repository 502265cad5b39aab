/*
 * Hosts the process and forwards each application lifecycle event to one channel-specific IAppApi.
 * That IAppApi is chosen in attachBaseContext from the configured numeric channel id. Android
 * calls attachBaseContext before onCreate, so the implementation exists before initApp runs.
 */
package com.norretia.juhesdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.sdk.SDKLoader;

public class JuHeApplication extends Application {
    public static boolean hasInJuHeApplication=false;
    private static Context context;
    IAppApi iAppApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initApp because channel implementations read it through getContextObject;
        // it is null until this line runs.
        context = getApplicationContext();
        iAppApi.initApp();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        ConfigManager.instance().init(base);
        hasInJuHeApplication=true;
        // The channel value is turned into a string and then parsed, so a non-numeric value throws
        // NumberFormatException here.
        String channel=""+ ConfigManager.instance().getJuheChannel();
        iAppApi= SDKLoader.instance().getApp(Integer.parseInt(channel));
        iAppApi.attachBaseContext(this);
    }

    public static Context getContextObject() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        iAppApi.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        iAppApi.onTerminate();
    }

    public void loadLib(){
        iAppApi.loadLib();
    }
}
