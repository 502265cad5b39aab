/*
 * Channel hooks in which only initApp does work, initializing the AccountConfig singleton with the
 * Application. The remaining lifecycle hooks and loadLib are empty, and checkedPermission always
 * returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.yulong.account.config.AccountConfig;

public class CoolPayApp implements IAppApi {
    @Override
    public void initApp() {
        // Uses the context stored by JuHeApplication.onCreate, which is set before initApp is
        // called.
        AccountConfig.getInstance().init((Application) JuHeApplication.getContextObject());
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
