// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the SDK's configuration, bound to the app's context.
package com.qdsdk.utility;

import android.content.Context;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private Context context;

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
