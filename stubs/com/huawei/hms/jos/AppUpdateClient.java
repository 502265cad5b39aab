// Stand-in for the Huawei update check: the store knows no newer version of this app, which it
// answers on the main looper.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The update status for "no newer version". */
    public static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent info = new Intent().putExtra("status", NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(info));
    }

    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean force) {
    }
}
