/*
 * Adapts the GamePlatform and GamePayManager channel SDK to ISDKApi, pairing each channel step
 * with a server call through LittleApiImp. init reads the AMIGOAPPKEY parameter, starts
 * GamePlatform and saves the activity that later toasts, payment, data submission and exit use, so
 * it has to run first. login turns the channel account into a server access token via juheLogin
 * and keeps the player and user ids. pay sends those ids, together with the token, to createOrder
 * and passes the returned order extension to GamePayManager. Most lifecycle hooks are empty.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gionee.gamesdk.floatwindow.AccountInfo;
import com.gionee.gamesdk.floatwindow.GamePayCallBack;
import com.gionee.gamesdk.floatwindow.GamePayManager;
import com.gionee.gamesdk.floatwindow.GamePlatform;
import com.gionee.gameservice.ui.QuitGameCallback;
import com.gionee.gsp.GnEFloatingBoxPositionModel;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.JuHeLoginData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AmigoPlayImp implements ISDKApi {
    private static AmigoPlayImp imp;
    /**
     * Fixed channel id set on each JuHeLoginData built after a successful server login.
     */
    private int channelId= 6;
    /**
     * Token from the last successful juheLogin response that carried one; pay and submitGameData
     * send it, and a response without a token key leaves it unchanged.
     */
    private String accessToken = "";
    /**
     * Kept from login so that the server-stage results and logout report to the same callback.
     */
    private OnLoginCallback loginCallback = null;
    private IFlashCallback iFlashCallback = null;
    /**
     * Set only in init, after the app key check passes; the login failure toast, pay,
     * submitGameData and exitGame all read it.
     */
    private Activity mainActivity = null;
    /**
     * Filled from the channel account on each channel login success; pay puts playerId and userId
     * into its order extension.
     */
    private String playerId;
    private String userId;
    private String apiKey;


    @Override
    public void login(Activity activity, final OnLoginCallback callback) {
        // The server-stage results below go to this field, while the channel's onError reports
        // through the parameter instead.
        loginCallback = callback;
        // Stage one: the channel SDK logs the account in, and on success its token and ids feed
        // stage two, the server login.
        GamePlatform.loginAccount(activity, true, new GamePlatform.LoginListener() {

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                String amigoToken = accountInfo.mToken;
                playerId = accountInfo.mPlayerId;
                userId = accountInfo.mUserId;
                String nickName = accountInfo.mNickName;


                try {
                    // Extension sent to juheLogin, e.g.
                    // {"amigoToken":"t","playerId":"p","username":"nick"}, where username holds
                    // the channel nickname.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("amigoToken", amigoToken);
                    jsonObject.put("playerId", playerId);
                    jsonObject.put("username", nickName);
                    final String extension = jsonObject.toString();

                    int appId = ConfigManager.instance().getAppId();
                    int juheChannel = ConfigManager.instance().getJuheChannel();
                    LittleApiImp.juheLogin(appId, juheChannel, extension, null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject info) {
                            try {
                                // code and msg are required: getInt and getString throw
                                // JSONException when either is missing, and that ends in
                                // JSON_EXCEPTION.
                                int code = info.getInt("code");
                                String msg = info.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                // Only code 0 counts as success; code 1, for example, takes the
                                // else branch and is reported as SERVER_ERROR with the server's
                                // msg.
                                if (code == 0) {
                                    JSONObject data = info.getJSONObject("data");
                                    // token is optional, and a missing one keeps the previous
                                    // accessToken, but channelUserName and channelUserId are
                                    // required and throw if absent.
                                    if (data.has("token")) {
                                        accessToken = data.getString("token");
                                    }
                                    String channelUserName = data.getString("channelUserName");
                                    String channelUserId = data.getString("channelUserId");
                                    // Serialized with fastjson into the JSON string given to
                                    // onLoginSuccess, carrying the token, code, msg, channel user
                                    // id and name, and channelId.
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(accessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(channelUserName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
                                    // The toast is posted to the UI thread through mainActivity,
                                    // while onLoginFailed runs at once on the current thread.
                                    mainActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mainActivity, msg);
                                        }
                                    });
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }
                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d("JuheSDKLogin", "==============" + msg + code + "    " + appId);
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }

            }

            @Override
            public void onError(Object error) {
                // Channel login error: reported with JINLI_ERROR and the error's string form
                // appended to a fixed prefix; no server call is made.
                callback.onLoginFailed(JUHE_RESULT.JINLI_ERROR.code, "登录失败:" + error);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void init(final Activity activity, IFlashCallback callback, Bundle bundle) {
        // Only a null app key is treated as missing configuration.
        String appKey = JuHeToolUtils.getJuHeString("AMIGOAPPKEY");
        apiKey = appKey;
        if (appKey == null) {
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            callback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        mainActivity = activity;
        // Floating box anchored at RIGHT_TOP; success is reported as soon as GamePlatform.init
        // returns, not from any channel callback.
        GamePlatform.init(activity,appKey, GnEFloatingBoxPositionModel.RIGHT_TOP);
        callback.onSuccess("init success");

    }

    @Override
    public void pay(Context context, PayInfo payInfo, final IFlashCallback callback) {
        iFlashCallback = callback;
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        payInfo.getAmount();
        payInfo.getProductName();
        // With org.json, put drops a key whose value is null, so a pay before any login sends {},
        // and one after login sends e.g. {"userId":"u1","playerId":"p1"}.
        final JSONObject selfExtension = new JSONObject();
        try {
            selfExtension.put("userId", userId);
            selfExtension.put("playerId", playerId);
            // createOrder gets the stored accessToken and payInfo; on code 0, the response's
            // data.extension string is the order payload for GamePayManager.
            LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel, selfExtension.toString(), new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject info) {
                    try {
                        if (info.getInt("code") == 0) {
                            JSONObject data = info.getJSONObject("data");
                            String orderInfo = data.getString("extension");
                            // Payment is shown on the mainActivity saved by init, not on the
                            // context argument; success and failure return through the callback
                            // passed to pay.
                            GamePayManager.getInstance().pay(mainActivity, orderInfo, new GamePayCallBack() {
                                @Override
                                public void onPaySuccess() {
                                    callback.onSuccess("pay success");
                                }

                                @Override
                                public void onPayFail(Exception e) {
                                    callback.onFailed(JUHE_RESULT.JINLI_ERROR.code, e.getMessage());
                                }

                                @Override
                                public void onCreateOrderSuccess(String orderNo) {

                                }
                            });
                        } else {
                            // Nonzero code: the server msg is toasted on the UI thread and
                            // reported under NETWORK_ERROR, the same code a transport failure
                            // gets.
                            final String msg = info.getString("msg");
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    JuHeToolUtils.juHeToast(mainActivity, msg);
                                }
                            });
                            callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    } catch (Exception e) {
                        // Any exception in this handler, such as missing data or extension keys,
                        // is reported with NETWORK_ERROR's own message rather than the cause.
                        e.printStackTrace();
                        callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }
            });

        } catch (JSONException e) {
            // A JSONException while preparing or starting the order reaches the callback as
            // JSON_EXCEPTION.
            e.printStackTrace();
            callback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
        }

    }

    @Override
    public void submitGameData(GameData gameData, int dataType) {
        // Role data goes to the server with the stored token and mainActivity, with dataType
        // passed through unchanged; nothing is sent to the channel SDK.
        LittleApiImp.submitGameData(dataType, mainActivity, accessToken, gameData);
        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        String roleLevel = String.valueOf(gameData.getRoleLevel());
        String serverId = gameData.getServerId();
        String serverName = gameData.getServerName();

    }

    @Override
    public void exitGame() {
        // GamePlatform shows the quit prompt; only onQuit ends the game through juHeExitGame, and
        // onCancel leaves it running.
        GamePlatform.quitGame(mainActivity, new QuitGameCallback() {
            public void onQuit() {
                JuHeToolUtils.juHeExitGame(mainActivity);

            }

            public void onCancel() {
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void logout() {
        // No channel logout is performed; the callback kept from login is told the logout
        // succeeded.
        loginCallback.onLogoutSuccess("");
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void showUserCenter() {

    }

    /**
     * initSplashChannel and getServerState return without touching their callback, so a caller
     * waiting on either receives no result.
     */
    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    /**
     * Hooks that have a default in ISDKApi delegate to it. The other lifecycle hooks here are
     * empty.
     */
    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ISDKApi.super.onConfigurationChanged(configuration);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    @Override
    public String getChannelSDKVersion() {
        // Returns "" directly, the same value as the ISDKApi default.
        return "";
    }
}
