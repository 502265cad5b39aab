/*
 * Loads the SDK's settings once and serves them from a private SharedPreferences file named
 * "Juhe". init first fills a fixed table from integer channel ids to implementation class names,
 * then restores the saved SDK stage and reads the IS_DEBUG manifest flag. Only on the first run,
 * while JUHE_INITIALIZED is still false, does it copy app id, channel and app key from string
 * resources into the preferences. After that, the getters read these values back from the
 * preferences on every call. init must come first, because the getters and setSdkStage use
 * settings, editor and channelMap.
 */
package com.norretia.juhesdk.middle.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    /**
     * Holds the one shared instance; instance() creates it on first use.
     */
    static ConfigManager instance;

    /**
     * Lazy and unsynchronized. init must run before any getter, because settings, editor and
     * channelMap stay null until then.
     */
    public static ConfigManager instance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }


    private SharedPreferences settings = null;
    private SharedPreferences.Editor editor;

    /**
     * Maps channel id to a fully qualified class name; ids 29 and 37 have no entry.
     */
    private Map<Integer, String> channelMap;

    private boolean initialized = false;
    private boolean isDebug = false;
    private int sdkStage = 0;

    public void init(Context context) {

        // The map is rebuilt on every init call, so calling init again replaces it rather than
        // adding duplicate entries.
        channelMap = new HashMap<>();
        // Channel implementations are referenced by class name
        channelMap.put(0, "com.norretia.juhesdk.middle.channel.DefaultImp");
        channelMap.put(1, "com.norretia.juhesdk.middle.channel.YoFiImp");
        channelMap.put(2, "com.norretia.juhesdk.middle.channel.SQImp");
        channelMap.put(3, "com.norretia.juhesdk.middle.channel.OPPOImp");
        channelMap.put(4, "com.norretia.juhesdk.middle.channel.VIVOImp");
        channelMap.put(5, "com.norretia.juhesdk.middle.channel.CoolPayImp");
        channelMap.put(6, "com.norretia.juhesdk.middle.channel.AmigoPlayImp");
        channelMap.put(7, "com.norretia.juhesdk.middle.channel.LenovoImp");
        channelMap.put(8, "com.norretia.juhesdk.middle.channel.MeizuImp");
        channelMap.put(9, "com.norretia.juhesdk.middle.channel.HuaweiImp");
        channelMap.put(10, "com.norretia.juhesdk.middle.channel.YSDKImp");
        channelMap.put(11, "com.norretia.juhesdk.middle.channel.UCImp");
        channelMap.put(12, "com.norretia.juhesdk.middle.channel.G360Imp");
        channelMap.put(13, "com.norretia.juhesdk.middle.channel.BaiduImp");
        channelMap.put(14, "com.norretia.juhesdk.middle.channel.MiImp");
        channelMap.put(15, "com.norretia.juhesdk.middle.channel.BiliImp");
        channelMap.put(16, "com.norretia.juhesdk.middle.channel.G4399Imp");
        channelMap.put(17, "com.norretia.juhesdk.middle.channel.HeiShaImp");
        channelMap.put(18, "com.norretia.juhesdk.middle.channel.NubiaImp");
        channelMap.put(19, "com.norretia.juhesdk.middle.channel.MumuImp");
        channelMap.put(20, "com.norretia.juhesdk.middle.channel.TapTapImp");
        channelMap.put(21, "com.norretia.juhesdk.middle.channel.GbImp");
        channelMap.put(22, "com.norretia.juhesdk.middle.channel.YuMingImp");
        channelMap.put(23, "com.norretia.juhesdk.middle.channel.ZhongChenImp");
        channelMap.put(24, "com.norretia.juhesdk.middle.channel.LdImp");
        channelMap.put(25, "com.norretia.juhesdk.middle.channel.NoxImp");
        channelMap.put(26, "com.norretia.juhesdk.middle.channel.YouXiFanImp");
        channelMap.put(27, "com.norretia.juhesdk.middle.channel.GpImp");
        channelMap.put(28, "com.norretia.juhesdk.middle.channel.XiaoqiImp");
        channelMap.put(30, "com.norretia.juhesdk.middle.channel.UmarkImp");
        channelMap.put(31, "com.norretia.juhesdk.middle.channel.QidianImp");
        channelMap.put(32, "com.norretia.juhesdk.middle.channel.UmarkSdkImp");
        channelMap.put(33, "com.norretia.juhesdk.middle.channel.YeHuaImp");
        channelMap.put(34, "com.norretia.juhesdk.middle.channel.SiPuImp");
        channelMap.put(35, "com.norretia.juhesdk.middle.channel.BwhImp");
        channelMap.put(36, "com.norretia.juhesdk.middle.channel.ChangMengImp");
        channelMap.put(38, "com.norretia.juhesdk.middle.channel.HonorImp");
        channelMap.put(39, "com.norretia.juhesdk.middle.channel.TTsdkImp");
        channelMap.put(40, "com.norretia.juhesdk.middle.channel.g233Imp");
        channelMap.put(41, "com.norretia.juhesdk.middle.channel.mumayiImp");
        channelMap.put(42, "com.norretia.juhesdk.middle.channel.DownJoyImp");
        channelMap.put(43, "com.norretia.juhesdk.middle.channel.SamSungImp");
        channelMap.put(44, "com.norretia.juhesdk.middle.channel.WuFanImp");
        Log.d("channelMapInit", "init");


        // Settings are opened only once, and editor is then reused by setSdkStage after init
        // returns.
        if (settings == null) {
            settings = context.getSharedPreferences("Juhe", Context.MODE_PRIVATE);
        }
        editor = settings.edit();

        Map<String, ?> settingsAll = settings.getAll();
        if (settingsAll.containsKey("SDK_STAGE")) {
            // setSdkStage stores this key with putInt, so the value unboxes from an Integer;
            // restoring it keeps the reported stage across restarts.
            sdkStage = (int) settingsAll.get("SDK_STAGE");
        }

        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);

            if (appInfo == null) {
                return;
            }

            // Bundle.getBoolean returns false when IS_DEBUG is absent, so debug stays off unless
            // the manifest sets it.
            if (appInfo.metaData != null)
                isDebug = appInfo.metaData.getBoolean("IS_DEBUG");

            // Once the flag has been committed, later launches skip the resource copy, so a
            // changed resource value is not picked up while the stored preferences remain.
            if (settings.getBoolean("JUHE_INITIALIZED", false)) {
                return;
            }


            int appId = 0;
            // The resource is looked up by name in the host package at runtime; parseInt after
            // trim turns " 1001 " into 1001, and non-digit text throws NumberFormatException.
            String appIdStr = context.getResources().getString(context.getResources().getIdentifier("JUHE_APPID", "string", context.getPackageName()));
            if (appIdStr != null)
                appId = Integer.parseInt(appIdStr.trim());
            // Edits stay buffered in editor and reach storage only through the commit after the
            // try block.
            editor.putInt("JUHE_APPID", appId);


            int channelId = 0;
            String channelIdStr = context.getResources().getString(context.getResources().getIdentifier("JUHE_CHANNEL", "string", context.getPackageName()));
            if (channelIdStr != null)
                channelId = Integer.parseInt(channelIdStr.trim());
            editor.putInt("JUHE_CHANNEL", channelId);

            String appKey = context.getResources().getString(context.getResources().getIdentifier("JUHE_APPKEY", "string", context.getPackageName()));
            editor.putString("JUHE_APPKEY", appKey);
            // The flag goes into the same batch as the three values, so one commit writes them all
            // together.
            editor.putBoolean("JUHE_INITIALIZED", true);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On this path nothing is committed, so the buffered edits are not saved and
            // initialized stays false.
            return;
        }

        // commit writes synchronously before initialized is set.
        editor.commit();
        initialized = true;
    }


    public int getAppId() {
        // Returns 0 until a first init has committed JUHE_APPID.
        return settings.getInt("JUHE_APPID", 0);
    }

    public Boolean getIsDebug() {
        return isDebug;
    }

    public int getJuheChannel() {
        return settings.getInt("JUHE_CHANNEL", 0);
    }

    public String getAppKey() {
        return settings.getString("JUHE_APPKEY", "");
    }

    /**
     * Unknown ids fall back to entry 0; for example, channel 29 or 37 returns the class name
     * stored under 0.
     */
    public String getChannelClassName() {
        int channelId = getJuheChannel();
        Log.d("channelId", channelId + "");
        if (channelMap.containsKey(channelId)) {
            return channelMap.get(channelId);
        } else {
            return channelMap.get(0);
        }
    }


    public int getSdkStage() {
        return sdkStage;
    }

    /**
     * Updates the in-memory stage and persists it at once with a synchronous commit, so
     * getSdkStage and the next init agree.
     */
    public void setSdkStage(int stage) {
        sdkStage = stage;
        editor.putInt("SDK_STAGE", sdkStage);
        editor.commit();
    }


}
