// Stand-in for the Huawei HMS SDK's resource helper: it is handed the context the SDK's pages use,
// and shows no pages here.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context c) {
    }
}
