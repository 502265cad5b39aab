/*
 * A thin static layer over WebAPI. Each method takes the caller's own arguments and adds device
 * and app values read from YoFiSdkImp.instance() at call time, so it must run after the SDK
 * singleton holds them. Most methods pass the caller's WebAPICallback straight through, and logout
 * adapts it to IFlashCallback. createRole, roleLogin, roleLevel, gameStage, sdkStage and
 * deviceModel take no callback, so their results never reach the caller.
 */
package com.garmevan.sdk.imp.middle.manager;

import com.garmevan.sdk.IFlashCallback;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.web.WebAPICallback;

import org.json.JSONObject;

/**
 * The SDK's calls to its server: fills in the device, package and channel that WebAPI sends from
 * YoFiSdkImp's settings.
 */
public class LittleApiImp {

    public static void deviceModel() {
        WebAPI.deviceModel();
    }

    /** The server's whole reply goes to onSuccess as text; a failure gives its code. */
    public static void logout(String token, final IFlashCallback cb) {
        WebAPI.logout(token, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Gets the raw JSON text, not a parsed result, so parsing is left to the caller.
                cb.onSuccess(response.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                // msg is dropped; IFlashCallback receives only the code.
                cb.onFailed(code);
            }
        });
    }

    public static void createOrder(String accessToken, PayInfo payInfo, String version, WebAPICallback cb) {
        YoFiSdkImp sdk = YoFiSdkImp.instance();
        // The values are read per call, not cached, so a change in the SDK's settings applies to
        // the next order.
        WebAPI.createOrder(accessToken, payInfo, sdk.getImei(), sdk.getPackageName(), sdk.getAppChannel(), version, cb);
    }

    public static void createRole(String accessToken, GameData gameData) {
        WebAPI.createRole(accessToken, gameData, YoFiSdkImp.instance().getAppChannel());
    }

    public static void roleLogin(String accessToken, GameData gameData) {
        YoFiSdkImp sdk = YoFiSdkImp.instance();
        WebAPI.roleLogin(accessToken, gameData, sdk.getImei(), sdk.getAppChannel());
    }

    public static void roleLevel(String accessToken, GameData gameData) {
        YoFiSdkImp sdk = YoFiSdkImp.instance();
        WebAPI.roleLevel(accessToken, gameData, sdk.getImei(), sdk.getAppChannel());
    }

    public static void gameStage(int stage, String appBuildVersion, String appVersion) {
        YoFiSdkImp sdk = YoFiSdkImp.instance();
        WebAPI.gameStage(sdk.getImei(), stage, appBuildVersion, appVersion, sdk.getPackageName(), sdk.getImei(), sdk.getAppChannel());
    }

    public static void sdkStage(int stage, String appBuildVersion, String appVersion) {
        YoFiSdkImp sdk = YoFiSdkImp.instance();
        // Sends the same values as gameStage, plus the Android id, the OAID and the MAC.
        WebAPI.sdkStage(sdk.getImei(), stage, appBuildVersion, appVersion, sdk.getPackageName(), sdk.getImei(),
                sdk.getAppChannel(), sdk.getAndroidId(), sdk.getOaid(), sdk.getMac());
    }

    public static void getOrderStatus(String orderId, WebAPICallback cb) {
        WebAPI.getOrderStatus(orderId, cb);
    }

    public static void clientLog(String content, WebAPICallback cb) {
        // The client version comes from Constants, not from the caller.
        WebAPI.clientLog(content, Constants.CLIENT_VERSION, cb);
    }

    public static void alipay(String orderId, WebAPICallback cb) {
        WebAPI.alipay(orderId, cb);
    }

    public static void evaluateChat(String accessToken, String closeTime, String isOk, String message, String score, WebAPICallback cb) {
        WebAPI.evaluateChat(accessToken, closeTime, isOk, message, score, cb);
    }
}
