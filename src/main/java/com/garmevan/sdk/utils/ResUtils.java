/*
 * Resolves a string resource by name at run time; an unknown name gives id 0, and getString then
 * throws.
 */
package com.garmevan.sdk.utils;

import android.content.Context;

/**
 * The app's string resources, looked up by name.
 */
public class ResUtils {
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
