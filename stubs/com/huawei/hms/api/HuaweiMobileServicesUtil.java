// Stand-in for the Huawei HMS SDK's setup helper: it keeps the application, which JosAppsClient.init
// needs.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
