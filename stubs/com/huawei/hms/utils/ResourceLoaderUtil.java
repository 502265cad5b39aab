// Stand-in for the Huawei HMS SDK's resource helper: it keeps the context the SDK's pages use.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context c) {
        context = c;
    }
}
