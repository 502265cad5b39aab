/*
 * Channel hooks in which only initApp does work, handing the Application to
 * HuaweiMobileServicesUtil.setApplication. attachBaseContext only logs, the remaining hooks are
 * empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;

public class HuaWeiApp implements IAppApi {
    @Override
    public void initApp() {
        // getContextObject is non-null here because JuHeApplication.onCreate assigns it before
        // calling initApp.
        HuaweiMobileServicesUtil.setApplication((Application) JuHeApplication.getContextObject());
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
