/*
 * Forwards attach and create to the Api singleton. attachBaseContext installs MultiDex for base
 * and then calls applicationAttach, and initApp later calls applicationCreate with the stored
 * Application. The other hooks are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.netease.yofun.external.Api;

public class MuMuApp implements IAppApi {
    @Override
    public void initApp() {
        Api.getInstance().applicationCreate((Application) JuHeApplication.getContextObject());
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before applicationAttach, so classes in secondary dex files can already be loaded
        // when the SDK attaches.
        MultiDex.install(base);
        Api.getInstance().applicationAttach((Application) base);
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
