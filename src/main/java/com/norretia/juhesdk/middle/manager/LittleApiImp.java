/*
 * A static facade that passes login, update, payment, order and reporting requests on to WebAPI.
 * The role and stage reports do not take app id, channel or device id as arguments; they read app
 * id and channel from ConfigManager and the device id from CommonUtils. sdkStage only reports a
 * stage above the stored one and then persists it, which makes stage reports one-way and
 * increasing. ConfigManager.init has to run before any of these reporting methods, because they
 * read its stored values.
 */
package com.norretia.juhesdk.middle.manager;

import android.content.Context;

import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.common.WebAPI;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.web.WebAPICallback;

public class LittleApiImp {

    /**
     * Passes its arguments through unchanged, callback included; the same holds for the four
     * methods below.
     */
    public static void juheLogin(int appId, int channelId, String extension, Integer isAdult, Integer age, WebAPICallback webAPICallback) {
        WebAPI.login(appId, channelId, extension, isAdult, age, webAPICallback);
    }

    public static void checkUpdate(int appId, int channelId, String version, WebAPICallback webAPICallback) {
        WebAPI.checkUpdate(appId, channelId, version, webAPICallback);
    }

    public static void pay(final String cpOrderId, final int appId, final double money, final String extra, final int channelId, final WebAPICallback webAPICallback) {
        WebAPI.pay(cpOrderId, appId, money, extra, channelId, webAPICallback);
    }

    public static void createOrder(final String accessToken, PayInfo payInfo, final int appId, final int channelId, final String extension, final WebAPICallback webAPICallback) {
        WebAPI.createOrder(accessToken, payInfo, appId, channelId, extension, webAPICallback);
    }

    public static void checkOrder(final int appId, final int channelId, final String juheOrderIds, final WebAPICallback webAPICallback) {
        WebAPI.checkOrder(appId, channelId, juheOrderIds, webAPICallback);
    }



    /**
     * Chooses the report by comparing type with the SUBMIT_TYPE values; a type matching none of
     * CREATE, LOGIN or LEVELUP sends nothing.
     */
    public static void submitGameData(int type, Context context, String accessToken, GameData gameData) {

        if (Constants.SUBMIT_TYPE.CREATE.getValue() == type) {
            createRole(context, accessToken, gameData);
        } else if (Constants.SUBMIT_TYPE.LOGIN.getValue() == type) {
            roleLogin(context, accessToken, gameData);
        } else if (Constants.SUBMIT_TYPE.LEVELUP.getValue() == type) {
            roleLevel(context, accessToken, gameData);
        }
    }

    /**
     * App id and channel come from the stored configuration, so the values committed by
     * ConfigManager.init are sent.
     */
    public static void createRole(Context context, String accessToken, GameData gameData) {

        int appId = ConfigManager.instance().getAppId();
        String deviceId = CommonUtils.instance().getmDeviceId();
        int channelId = ConfigManager.instance().getJuheChannel();
        WebAPI.createRole(accessToken, appId, gameData, channelId, deviceId);


    }

    public static void roleLogin(Context context, String accessToken, GameData gameData) {

        int appId = ConfigManager.instance().getAppId();
        String deviceId = CommonUtils.instance().getmDeviceId();
        int channelId = ConfigManager.instance().getJuheChannel();
        // deviceId comes before channelId here, unlike createRole.
        WebAPI.roleLogin(accessToken, appId, gameData, deviceId, channelId);

    }

    /**
     * Uses the same argument order as roleLogin, with deviceId before channelId.
     */
    public static void roleLevel(Context context, String accessToken, GameData gameData) {

        int appId = ConfigManager.instance().getAppId();
        String deviceId = CommonUtils.instance().getmDeviceId();
        int channelId = ConfigManager.instance().getJuheChannel();
        WebAPI.roleLevel(accessToken, appId, gameData, deviceId, channelId);

    }


    public static void sdkStage(Context context, int stage, boolean withDeviceId) {
        // Stages are compared numerically against the stored one: with stage 2 stored, a call with
        // 1 or 2 returns at once and a call with 3 sends the report.
        if (stage <= ConfigManager.instance().getSdkStage()) {
            return;
        }
        int appId = ConfigManager.instance().getAppId();
        // When withDeviceId is false, the device id is sent as an empty string.
        String deviceId = "";
        if (withDeviceId) {
            deviceId = CommonUtils.instance().getmDeviceId();
        }
        int channelId = ConfigManager.instance().getJuheChannel();
        WebAPI.sdkStage(stage, CommonUtils.instance().getAppVersionName(), CommonUtils.instance().getAppVersionCode(), CommonUtils.instance().getPackageName(), deviceId, channelId, appId);

        // The new stage is stored right after the request is issued, and no callback is passed, so
        // the record advances without waiting for a reply.
        ConfigManager.instance().setSdkStage(stage);
    }


    /**
     * Unlike sdkStage, nothing is compared or stored here, so each call sends a report, including
     * repeats of the same stage.
     */
    public static void gameStage( String stage) {
        String deviceId = CommonUtils.instance().getmDeviceId();
        int appId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        WebAPI.gameStage(stage,CommonUtils.instance().getAppVersionName(), CommonUtils.instance().getAppVersionCode(), CommonUtils.instance().getPackageName(), deviceId, channelId, appId);
    }
}
