// Stand-in for the Huawei HMS game SDK's anti-addiction callback (see JosAppsClient).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
