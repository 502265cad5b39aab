/*
 * Implementation that calls no third-party SDK. initApp and attachBaseContext only write log
 * lines, the other hooks are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.interfaces.IAppApi;

public class DefaultApp implements IAppApi {
    @Override
    public void initApp() {

        Log.v("juheApplicaton initApp","juheApplicaton init succcess");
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
        // Always true, without checking or requesting any runtime permission.
        return true;
    }

    @Override
    public void loadLib() {

    }
}
