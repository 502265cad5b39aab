// Stand-in for the Huawei update SDK's callback (see com.huawei.hms.jos.AppUpdateClient).
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int errCode);

    void onUpdateStoreError(int errCode);
}
