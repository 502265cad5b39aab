/*
 * A lazily created singleton that bundles the device and app lookups used in SDK requests. init
 * must run before isNetWorkActive or getSign, because both read the stored context; the other
 * lookups take a context on each call. getSign reads the app key from a string resource and passes
 * it to the static sign, which hashes through md5.
 */
package com.garmevan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Device and app data the SDK sends, and the signature of its requests. init stores the context
 * whose YOFI_APPKEY setting signs them.
 */
public class CommonUtils {
    /**
     * Created on the first call to instance().
     */
    private static CommonUtils instance;

    /**
     * Set by init and null until then.
     */
    private Context mContext;

    public static CommonUtils instance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean isNetWorkActive() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is an int turned into text; a failed lookup gives the empty string.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * Shared by both version getters; any lookup failure becomes null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The Wi-Fi MAC address, "" when there is none to read. */
    public String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A missing Wi-Fi service, no connection info and a null address all give the empty
        // string.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** This install's device id: made once and kept, so every call gives the same value. */
    public String getUniqueID(Context context) {
        // The id lives in the app's private preferences, so it lasts until the app data is cleared
        // or the app is removed.
        SharedPreferences sp = context.getSharedPreferences("YoFiSdkDevice", Context.MODE_PRIVATE);
        String id = sp.getString("uniqueId", "");
        if (id.isEmpty()) {
            // A random UUID without its dashes, which is always 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("uniqueId", id).commit();
        }
        return id;
    }

    /** MD5 as lowercase hex. */
    public String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x pads each byte to two digits, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a request with this app's key (the YOFI_APPKEY setting). */
    public String getSign(Map<String, String> params) {
        // getIdentifier returns 0 when YOFI_APPKEY is missing, and getString then throws.
        int id = mContext.getResources().getIdentifier("YOFI_APPKEY", "string", mContext.getPackageName());
        return sign(params, mContext.getString(id));
    }

    /**
     * The request signature: every field but sign with a value, sorted by name and joined as
     * k1=v1&k2=v2, then "&appKey=" and the key, MD5 in lowercase hex.
     */
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so the signature does not depend on the caller's map order.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Example: {b=2, a=1, sign=x} with key K hashes the text "a=1&b=2&appKey=K"; the
            // trailing & of the last field separates it from appKey.
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return instance().md5(sb.append("appKey=").append(appKey).toString());
    }
}
