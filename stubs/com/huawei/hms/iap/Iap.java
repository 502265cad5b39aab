// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap), which no public registry serves.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
