/*
 * Defines everything the SDK entry point calls on the implementation it loads: identity and device
 * getters, lifecycle hooks, login, pay, role reports, and the user and customer-service pages.
 * Apart from initialize and the getters, results come back asynchronously through IFlashCallback
 * or OnLoginCallback, not as return values.
 */
package com.garmevan.sdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmevan.sdk.IFlashCallback;
import com.garmevan.sdk.OnLoginCallback;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;

import java.util.Map;

/**
 * What GarmeVanSDK asks of the SDK implementation that SDKLoader loads (YoFiSdkImp).
 */
public interface ISDKApi {
    String getVersion();

    String getAppId();

    String getAppKey();

    String getSDKName();

    String getAppPrivateKey();

    int getAppChannel();

    String getImei();

    String getDeviceId();

    String getOaid();

    String getModel();

    String getOS();

    String getPhoneNum();

    int getAge();

    /**
     * A boxed Boolean, so an implementation may return null, and a caller that unboxes it must
     * check first.
     */
    Boolean isTourist();

    void eventRecord(String key, Map<String, Object> valueMap);

    void getServerState(Activity activity, IFlashCallback cb);

    /** Returns 0 when the SDK is ready, else an SDKError code. */
    int initialize(Activity activity, boolean isLandScape);

    /**
     * Spelled destory; implementations must override it by that name.
     */
    void destory(Context activity);

    void logout();

    void logout(String userId, String token, IFlashCallback callback);

    void login(Activity activity, OnLoginCallback loginCallback);

    void pay(Context context, PayInfo payInfo, IFlashCallback payCallback);

    void setScreenIsLandScape(boolean isLandScape);

    /**
     * submitType picks which report GameData goes into: create, login or level-up.
     */
    void submitGameData(GameData gameData, int submitType);

    void gameStage(int stage);

    void checkFcm(Activity activity, Intent data, IFlashCallback callback);

    void submitName(Activity activity, Intent data, IFlashCallback callback);

    void openCommunity(Activity activity, Intent data);

    void checkRight(Activity activity);

    void execute(Activity activity, Intent data, IFlashCallback callback);

    void loading(IFlashCallback callback);

    void active(String key, String data, IFlashCallback callback);

    void createRole(String userId, String roleId, IFlashCallback callback);

    void level(String userId, String level, String roleId, IFlashCallback callback);

    void error(Context context, String log, IFlashCallback callback);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void showUserCenter();

    /**
     * ChatView later reads roleId, roleName and serverId from its Bundle for the player's first
     * message.
     */
    void showContact(String roleId, String roleName, String serverId, String serverName);

    void bindPhone(Activity activity, IFlashCallback bindCallBack);
}
