// Stand-in for Honor in-app purchases (com.hihonor.iap), which no public registry serves.
package com.hihonor.iap.sdk;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
