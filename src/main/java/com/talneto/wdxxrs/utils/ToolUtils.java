/*
 * Static helpers with no shared state: reading an asset image, application meta-data and the
 * version name, hashing text, and making an activity full screen. Each lookup turns a missing item
 * into null or an empty string instead of throwing.
 */
package com.talneto.wdxxrs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.InputStream;

import okio.ByteString;

public class ToolUtils {
    /** The loading background in the assets; null when it can't be read. */
    public static Bitmap getAssetsImage(Context context) {
        // try-with-resources closes the asset stream whether or not decoding works. Any exception,
        // a missing file included, becomes null, and decodeStream itself gives null for data it
        // can't read.
        try (InputStream in = context.getAssets().open("bg_image/bg.png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A string meta-data of the application, or null. */
    public static String getMetaDataFromApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all. getString also
            // gives null for a key that is absent or holds a non-string value.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Lowercase hex MD5 of the UTF-8 text: the name okhttp3.Cache gives a url's entry files. */
    public static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }

    /** Hides the navigation and status bars; they come back only briefly on a swipe. */
    public static void hideBottomUIMenu(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars translucent and they hide again by
        // themselves. The LAYOUT flags lay the content out as if the bars were gone, so it doesn't
        // jump when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
