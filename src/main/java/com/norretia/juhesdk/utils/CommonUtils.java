/*
 * A singleton cache of app identity, device ids and request signatures. init fills the package
 * name, version fields and game channel id once, so their getters return the values from that
 * call. The context init keeps is needed by isNetWorkActive and getUniqueID. The channel id and
 * app key come from ConfigManager on every call, and the static getSign does the hashing.
 */
package com.norretia.juhesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.norretia.juhesdk.middle.manager.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * App, device and request-signing data the SDK sends with its server calls. init stores the
 * context; before it, getmContext returns null and the app fields are empty.
 */
public class CommonUtils {
    /**
     * Created lazily on the first call to instance().
     */
    private static CommonUtils instance;

    private Context mContext;
    private String appVersionName = "";
    private String appVersionCode = "";
    private String packageName = "";
    private String gameChannelId = "";
    /**
     * Empty until setmDeviceId is called, and never null.
     */
    private String mDeviceId = "";

    public static CommonUtils instance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Set before the package lookup, so the package name is kept even if the version query
        // fails.
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = info.versionName == null ? "" : info.versionName;
            appVersionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // On failure the version fields keep their empty defaults.
            e.printStackTrace();
        }
        // 游戏渠道ID: the optional string resource JUHE_GAME_CHANNEL
        int id = context.getResources().getIdentifier("JUHE_GAME_CHANNEL", "string", packageName);
        // A missing resource gives id 0 and an empty channel instead of an exception.
        gameChannelId = id == 0 ? "" : context.getString(id);
    }

    public Context getmContext() {
        return mContext;
    }

    public boolean isNetWorkActive() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service and having no active network both count as offline.
        return info != null && info.isConnected();
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * SDK渠道对应的ID
     */
    public String getChannelId() {
        // Read from ConfigManager on every call rather than cached at init.
        return String.valueOf(ConfigManager.instance().getJuheChannel());
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getUniqueID() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes the empty string.
        return id == null ? "" : id;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String mDeviceId) {
        // Null is stored as "" so that getmDeviceId never returns null.
        this.mDeviceId = mDeviceId == null ? "" : mDeviceId;
    }

    /**
     * Today as yyyyMMdd, e.g. 20261001, the form of the server's holiday list.
     */
    public int getCurrentDay() {
        // Formatting as yyyyMMdd and then parsing gives an int that compares in date order, e.g.
        // 20261001 < 20261002. The date is taken in the device's default time zone, and Locale.US
        // keeps the digits ASCII so parseInt succeeds.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public String getFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any value of 0 or
            // below.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8
            // character split across two buffers stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable asset gives the empty string.
            return "";
        }
    }

    /**
     * Signs a request with the app key (JUHE_APPKEY).
     */
    public String getSign(Map<String, String> params) {
        return getSign(params, ConfigManager.instance().getAppKey());
    }

    /**
     * The request signature: the fields other than sign, sorted by name and joined as
     * k1=v1&k2=v2, then "&key=" + appKey, MD5 in lowercase hex. Null values are left out.
     */
    public static String getSign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so the signature does not depend on the caller's map order.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        // The key is appended as key= after the trailing &: {b=2, a=1, sign=x} with key K hashes
        // the text "a=1&b=2&key=K".
        sb.append("key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02x pads each byte to two digits, so the signature is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
