/*
 * Application-level hooks a channel implements: context attach, library loading, app init,
 * configuration change, termination and a boolean permission check.
 */
package com.norretia.juhesdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface IAppApi {
    void attachBaseContext(Context context);

    void loadLib();

    void initApp();

    void onConfigurationChanged(Configuration configuration);

    void onTerminate();

    boolean checkedPermission(Activity activity);
}
