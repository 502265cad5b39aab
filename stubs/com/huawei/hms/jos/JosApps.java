// Stand-in for the Huawei HMS game SDK's entry (com.huawei.hms.jos), which no public registry
// serves: its init client and its update client.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
