// Stand-in for the Huawei update SDK's description of a newer version of the app.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
