/*
 * Static entry point a game calls, which forwards most requests to the channel SDK object that
 * SDKLoader loads by reflection. init requires JuHeApplication to have run, sets up ConfigManager
 * and CommonUtils, checks the network, and asks the server through LittleApiImp whether an update
 * is needed. It then initialises the channel SDK in initChannelSdk. login wraps the caller's
 * callback so outcomes are reported to LittleApiImp before being passed on. Without a loaded
 * channel SDK, login, pay and getServerState report failure, getOaid and getChannelSDKVersion
 * return an empty string, and the other forwards do nothing.
 */
package com.norretia.juhesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.middle.view.CheckUpdateView;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.utils.ToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JuheSDK {
    private static final String TAG = "juhesdk_tag";

    /**
     * Without a loaded channel SDK this returns without notifying anyone; the login wrapper below
     * forwards onLogoutSuccess to the caller.
     */
    public static void logout() {
        if (null != SDKLoader.instance().getSDK()) {
            SDKLoader.instance().getSDK().logout();
        }
    }

    /**
     * A missing channel SDK fails synchronously with INIT_ERROR and reports no stage; otherwise
     * the start stage is sent before the channel login begins, so an attempt records a start even
     * if the channel SDK never answers.
     */
    public static void login(Activity activity, OnLoginCallback callback) {
        if (null == SDKLoader.instance().getSDK())
            callback.onLoginFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
        else {
            // stages: 200 login start, 500 login ok, 400 login failed
            LittleApiImp.sdkStage(activity, 200, true);
            // The wrapper reports stages only for success and failure; logout and new-message
            // events pass straight through to the caller's callback.
            SDKLoader.instance().getSDK().login(activity, new OnLoginCallback() {
                @Override
                public void onLoginSuccess(String message) {
                    LittleApiImp.sdkStage(activity, 500, true);
                    callback.onLoginSuccess(message);
                }

                @Override
                public void onLoginFailed(int code, String message) {
                    LittleApiImp.sdkStage(activity, 400, true);
                    callback.onLoginFailed(code, message);
                }

                @Override
                public void onLogoutSuccess(String message) {
                    callback.onLogoutSuccess(message);
                }

                @Override
                public void onHaveNewMessages() {
                    callback.onHaveNewMessages();
                }
            });
        }
    }

    /**
     * Passes a new empty Bundle, so the channel SDK's init receives a non-null saved state from
     * this overload.
     */
    public static void init(Activity activity, IFlashCallback callback) {
        init(activity, callback, new Bundle());
    }

    /**
     * Without the JuHeApplication flag the call shows a toast and fails with -1 before touching
     * ConfigManager, CommonUtils or the channel SDK.
     */
    public static void init(Activity activity, IFlashCallback callback, Bundle savedInstanceState) {
        if (!JuHeApplication.hasInJuHeApplication) {
            ToolUtils.showToast(activity, "JuHeApplication未启动，初始化失败");
            callback.onFailed(-1, "app init failed");
            return;
        }

        // ConfigManager is set up first because the channel and app id read below come from it.
        ConfigManager.instance().init(activity);

        // CommonUtils is given the activity here, before its network check and version name are
        // used below.
        CommonUtils.instance().init(activity);

        if (CommonUtils.instance().isNetWorkActive()) {
            // Read once and captured, so every continuation below passes the same channel to
            // initChannelSdk.
            int channelId = ConfigManager.instance().getJuheChannel();
            // Every outcome except a shown update dialog continues to initChannelSdk. With the
            // dialog, init only continues when its cancel callback fires.
            LittleApiImp.checkUpdate(ConfigManager.instance().getAppId(), channelId, CommonUtils.instance().getAppVersionName(), new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A response without a data object or its int need throws JSONException,
                        // which the catch below turns into a normal init.
                        JSONObject data = response.getJSONObject("data");
                        int need = data.getInt("need");
                        // Any need other than 0 shows the dialog and hands that same value to the
                        // view, e.g. need 2 reaches setNeedUpdate(2).
                        if (need == 0) {
                            initChannelSdk(activity, callback, savedInstanceState, channelId);
                        } else {
                            // url is mandatory here, so a nonzero need without url also lands in
                            // the catch; content is optional and defaults to an empty string.
                            String url = data.getString("url");
                            String message = "";
                            if (data.has("content")) {
                                message = data.getString("content");
                            }
                            CheckUpdateView view = new CheckUpdateView(activity, new CheckUpdateCallback() {
                                @Override
                                public void onCancelClick(String content) {
                                    initChannelSdk(activity, callback, savedInstanceState, channelId);
                                }
                            });
                            view.setNeedUpdate(need);
                            view.setDownLoadUrl(url);
                            view.setUpdateContent(message);
                            view.show();
                        }
                    } catch (JSONException e) {
                        // The stack trace is printed and init proceeds as if no update were
                        // needed.
                        e.printStackTrace();
                        initChannelSdk(activity, callback, savedInstanceState, channelId);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    initChannelSdk(activity, callback, savedInstanceState, channelId);
                }
            });
        } else {
            // An offline start fails with ERR_NETWORK without contacting the update server or
            // loading the channel SDK.
            Log.v(TAG, "network is bad");
            ToolUtils.showToast(activity, "网络已断开，请连接网络");
            callback.onFailed(SDKError.ERR_NETWORK, "初始化失败");
        }
    }

    /**
     * A missing channel SDK fails with ERR_NULL_SDK and reports no stage; otherwise the channel
     * SDK's result is reported as a stage and then passed to the caller.
     */
    private static void initChannelSdk(Activity activity, IFlashCallback callback, Bundle savedInstanceState, int channelId) {
        // channel 35 does not fetch the unique device id
        boolean needUniqueId = channelId != 35;
        if (null == SDKLoader.instance().getSDK()) {
            callback.onFailed(SDKError.ERR_NULL_SDK, "初始化失败");
            return;
        }
        SDKLoader.instance().getSDK().init(activity, new IFlashCallback() {
            public void onSuccess(String message) {
                // For channel 35 needUniqueId is false, so the stored device id is left as it is
                // and false goes to sdkStage; any other channel, e.g. 12, stores getUniqueID()
                // first.
                if (needUniqueId) {
                    CommonUtils.instance().setmDeviceId(CommonUtils.instance().getUniqueID());
                }
                // The device id is set and the stage sent before the caller's onSuccess, so the
                // game continues with both done.
                LittleApiImp.sdkStage(activity, 102, needUniqueId);
                callback.onSuccess(message);
            }

            public void onFailed(int errCode, String message) {
                // The channel SDK's own error code is passed on unchanged rather than mapped to
                // SDKError.
                LittleApiImp.sdkStage(activity, 101, needUniqueId);
                callback.onFailed(errCode, message);
            }

        }, savedInstanceState);
    }


    /**
     * The caller's callback goes to the channel SDK unwrapped, so payment results and codes come
     * straight from it; only a missing SDK yields ERR_NULL_SDK here.
     */
    public static void pay(Context context, PayInfo payInfo, IFlashCallback callback) {
        if (null == SDKLoader.instance().getSDK())
            callback.onFailed(SDKError.ERR_NULL_SDK, "支付失败");
        else
            SDKLoader.instance().getSDK().pay(context, payInfo, callback);
    }

    /**
     * Same pattern as pay: the channel SDK answers directly, or ERR_NULL_SDK when none is loaded.
     */
    public static void getServerState(Activity activity, IFlashCallback callback) {
        if (null == SDKLoader.instance().getSDK())
            callback.onFailed(SDKError.ERR_NULL_SDK, "获取状态失败");
        else
            SDKLoader.instance().getSDK().getServerState(activity, callback);
    }

    /**
     * Without a channel SDK the data is dropped with no error; type is passed through
     * uninterpreted.
     */
    public static void submitGameData(GameData gameData, int type) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().submitGameData(gameData, type);
    }

    /**
     * The toast appears only when CommonUtils already has a context and the configured channel is
     * 0; the stage is sent to LittleApiImp in every case.
     */
    public static void gameStage(String message) {
        if (CommonUtils.instance().getmContext() != null &&
                ConfigManager.instance().getJuheChannel() == 0) {
            Toast.makeText(CommonUtils.instance().getmContext(), "gameStage埋点" + message + "成功！", Toast.LENGTH_SHORT).show();
        }

        LittleApiImp.gameStage(message);
    }

    /**
     * Gives no feedback when no channel SDK is loaded.
     */
    public static void exitGame() {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().exitGame();
    }

    /**
     * The lifecycle forwards from here through onSaveInstanceState do nothing without a channel
     * SDK; since getSDK retries the reflective load while it is null, each such call looks up the
     * channel class again.
     */
    public static void onStart(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onRestart(activity);
    }

    public static void onPause(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onResume(activity);
    }

    public static void onStop(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onStop(activity);
    }

    public static void onBackPressed(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onBackPressed(activity);
    }

    public static void onDestroy(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onDestroy(activity);
    }

    public static void onNewIntent(Intent intent) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onConfigurationChanged(newConfig);
    }

    public static void finish() {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().finish();
    }

    public static void onAttachedToWindow() {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onAttachedToWindow();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onWindowFocusChanged(hasFocus);

    }

    public static void onSaveInstanceState(Bundle outState) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().onSaveInstanceState(outState);
    }

    /**
     * showContact, showUserCenter and switchAccount likewise do nothing without a channel SDK; the
     * role and server strings pass through unchanged.
     */
    public static void showContact(String roleId, String roleName, String serverId, String serverName) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().showContact(roleId, roleName, serverId, serverName);

    }

    public static void showUserCenter() {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().showUserCenter();

    }

    public static void switchAccount(Activity activity) {
        if (null == SDKLoader.instance().getSDK())
            return;
        else
            SDKLoader.instance().getSDK().switchAccount(activity);

    }

    /**
     * Returns an empty string when no channel SDK is loaded, so callers cannot tell that apart
     * from an empty id.
     */
    public static String getOaid() {
        if (null == SDKLoader.instance().getSDK()) {
            return "";
        } else {
            return SDKLoader.instance().getSDK().getOaid();
        }
    }

    public static String getChannelSDKVersion() {
        if (null == SDKLoader.instance().getSDK()) {
            return "";
        } else {
            return SDKLoader.instance().getSDK().getChannelSDKVersion();
        }
    }
    /**
     * 获取SDK渠道对应的ID
     *
     * @return 渠道ID
     */
    @Deprecated
    public static String getChannelId() {
        // Unlike getGameChannelId, this does not initialise CommonUtils first.
        return CommonUtils.instance().getChannelId();
    }

    /**
     * 获取游戏渠道ID
     *
     * @return 游戏渠道ID
     */
    public static String getGameChannelId(Activity activity) {
        // Lets this be called before init: CommonUtils is initialised with the activity only if it
        // has no context yet, so an earlier init is not redone.
        if (CommonUtils.instance().getmContext() == null) {
            CommonUtils.instance().init(activity);
        }
        return CommonUtils.instance().getGameChannelId();
    }


    /**
     * 根据字符串资源名获取内容值
     *
     * @param name 字符串资源名
     * @return 资源值，找不到时返回空串
     */
    public static String getExtrasParameters(Activity act, String name) {
        try {
            // getIdentifier returns 0 for an unknown name and getString(0) throws
            // Resources.NotFoundException, which the catch turns into the empty string; any other
            // exception is swallowed the same way.
            return act.getResources().getString(act.getResources().getIdentifier(name, "string", act.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }
}
