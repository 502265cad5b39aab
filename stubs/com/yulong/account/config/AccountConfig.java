// Stand-in for the Coolpad (yulong) account SDK, which is not served by a public registry: the
// application-wide setup that its auth API needs before it signs a player in.
package com.yulong.account.config;

import android.app.Application;

public class AccountConfig {
    private static final AccountConfig instance = new AccountConfig();
    private Application application;

    public static AccountConfig getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isInitialized() {
        return application != null;
    }
}
