package com.norretia.juhesdk.interfaces;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Static fallback bodies for ISDKApi methods, which implementations call explicitly with
 * themselves as the first argument. The void ones do nothing and the String ones return "".
 */
public final class ISDKApi$_CC {
    public static void $default$finish(ISDKApi iSDKApi) {
    }

    public static void $default$onAttachedToWindow(ISDKApi iSDKApi) {
    }

    public static void $default$onConfigurationChanged(ISDKApi iSDKApi, Configuration configuration) {
    }

    public static void $default$onSaveInstanceState(ISDKApi iSDKApi, Bundle bundle) {
    }

    public static void $default$onWindowFocusChanged(ISDKApi iSDKApi, boolean z) {
    }

    public static String $default$getChannelSDKVersion(ISDKApi iSDKApi) {
        return "";
    }

    public static String $default$getOaid(ISDKApi iSDKApi) {
        return "";
    }
}
