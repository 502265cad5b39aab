/*
 * Resolves resource ids at runtime by name in the host app's package, so no compiled R class is
 * needed; getIdentifier returns 0 when no such resource exists.
 */
package com.garmevan.sdk.cachewebviewlib.utils;

import android.content.Context;

/**
 * The app's layouts and view ids, looked up by name.
 */
public class ResourceIdUtil {
    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
