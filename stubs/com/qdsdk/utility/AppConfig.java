// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the SDK's configuration, which the stand-in has none of.
package com.qdsdk.utility;

import android.content.Context;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
