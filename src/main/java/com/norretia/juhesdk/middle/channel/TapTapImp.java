/*
 * Adapts the ISDKApi calls to two external SDKs: TapLoginHelper handles sign-in, and GarmeVanSDK
 * handles payment and role data. init has to run first, because it configures TapLoginHelper and
 * stores the Activity that pay later uses for toasts. login starts the TapTap flow and sends the
 * returned token fields to LittleApiImp.juheLogin, keeping the backend token in mAccessToken. pay
 * sends that token to LittleApiImp.createOrder and passes the returned order id on to
 * GarmeVanSDK.pay. A pay before a successful login therefore sends the field's initial value.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.garmevan.sdk.GarmeVanSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that logs in through the TapTap login SDK and exchanges the TapTap token with
 * the backend through LittleApiImp. Payment goes through GarmeVanSDK, using an order id that the
 * backend creates.
 */
public class TapTapImp implements ISDKApi {

    /**
     * Set only by init; the failure branch of pay posts its toast on this Activity, so pay relies
     * on init having run.
     */
    private Activity mActivity;
    /**
     * Backend token from the last successful juheLogin response that carried a token key;
     * createOrder receives it as its token argument.
     */
    private String mAccessToken = "";
    private int channelId;

    public TapTapImp() {
        // The channel id is fixed here and copied into every JuHeLoginData this class builds.
        this.channelId = 1;
    }


    @Override
    public void login(Activity activity, final OnLoginCallback loginCallback) {
        // A new result callback is registered on each login call, before startTapLogin is invoked,
        // so this attempt reports to the loginCallback passed in now.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {

                try {
                    // The three AccessToken fields are packed into one JSON string, which
                    // juheLogin receives as its third argument.
                    JSONObject object = new JSONObject();
                    object.put("access_token", token.access_token);
                    object.put("kid", token.kid);
                    object.put("mac_key", token.mac_key);

                    final int appId = ConfigManager.instance().getAppId();

                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), object.toString(), null, null, new WebAPICallback() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            Log.v("yofiimp", "login response received");

                            try {

                                // Only code 0 counts as success; any other code takes the
                                // toast-and-fail branch with the backend's msg.
                                int code = response.getInt("code");
                                final String msg = response.getString("msg");
                                Log.v("JuheSdkImp", msg);

                                if (code == 0) {

                                    JSONObject data = response.getJSONObject("data");

                                    // token is optional in data: when it is absent, mAccessToken
                                    // keeps its previous value. channelUserName and channelUserId
                                    // are required, and a missing one throws JSONException, which
                                    // the catch below handles.
                                    if (data.has("token")) {
                                        mAccessToken = data.getString("token");
                                    }
                                    String userName = data.getString("channelUserName");
                                    String userId = data.getString("channelUserId");

                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(userId);
                                    juHeLoginData.setUserName(userName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);

                                    // The caller receives the login result as a fastjson string of
                                    // JuHeLoginData, not as an object.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {

                                    // runOnUiThread moves the toast onto the main thread whatever
                                    // thread this callback runs on; onLoginFailed is called right
                                    // after posting, without waiting for the toast.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            JuHeToolUtils.juHeToast(activity, msg);
                                        }
                                    });
                                    // A backend refusal is reported as SERVER_ERROR, carrying the
                                    // backend's own message.
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors, including a missing required key, are mapped to
                                // JSON_EXCEPTION with its fixed message.
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d("JuheSDKLogin", "==============" + msg + code + "    " + appId);
                            // Transport failures are reported as NETWORK_ERROR; the transport code
                            // itself is only logged.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });

                } catch (Exception e) {
                    // This outer catch covers failures while building the token JSON or starting
                    // the request.
                    e.printStackTrace();
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginError(AccountGlobalError e) {
                // TapTap's error code and message are passed through unchanged.
                loginCallback.onLoginFailed(e.getCode(), e.getMessage());
            }
        });
        // The single scope requested is public_profile.
        TapLoginHelper.startTapLogin(activity, "public_profile");
    }

    @Override
    public void init(final Activity activity, IFlashCallback iFlashcallback, Bundle bundle) {
        // The client id is read from the JuHe config key TAPTAP_CLIENTID; it is not checked for
        // null here.
        String clientID = JuHeToolUtils.getJuHeString("TAPTAP_CLIENTID");
        this.mActivity = activity;
        LoginSdkConfig loginSdkConfig = new LoginSdkConfig();
        // The login region is fixed to CN for every init.
        loginSdkConfig.regionType = RegionType.CN;

        TapLoginHelper.init(activity, clientID, loginSdkConfig);
        // Pay and role reports go through the in-house SDK, so it is started here too; its init
        // always succeeds.
        GarmeVanSDK.init(activity, true, new com.garmevan.sdk.IFlashCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(int code) {
            }
        });
        // Success is reported synchronously, right after both init calls, since GarmeVan's init
        // callbacks have empty bodies and report nothing.
        iFlashcallback.onSuccess("success");

    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void logout() {
        // Only the TapTap session is ended; mAccessToken is not cleared, so a later pay still
        // sends the last backend token.
        TapLoginHelper.logout();
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashcallback) {

    }

    @Override
    public void pay(final Context context, final PayInfo juHePayInfo, final IFlashCallback iFlashcallback) {
        int juHeChannel = ConfigManager.instance().getJuheChannel();
        int juHeAppId = ConfigManager.instance().getAppId();
        // An empty string goes in fifth position here, whereas UCImp passes a JSON of its UC
        // payment fields there.
        LittleApiImp.createOrder(mAccessToken, juHePayInfo, juHeAppId, juHeChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    int code = response.getInt("code");
                    if (code == 0) {

                        JSONObject data = response.getJSONObject("data");

                        // The backend order id becomes GarmeVan's cpOrderId, which links the
                        // GarmeVan payment to the backend order.
                        String juHeOrderId = data.getString("juheOrderId");


                        // The fully qualified name is needed because this file also imports the
                        // JuHe PayInfo type.
                        com.garmevan.sdk.imp.middle.data.PayInfo payInfo = new com.garmevan.sdk.imp.middle.data.PayInfo();
                        payInfo.setCpOrderId(juHeOrderId);
                        payInfo.setAmount(juHePayInfo.getAmount());
                        payInfo.setProductId(juHePayInfo.getProductId());
                        payInfo.setProductName(juHePayInfo.getProductName());
                        payInfo.setServerId(juHePayInfo.getServerId());
                        payInfo.setServerName(juHePayInfo.getServerName());
                        payInfo.setRoleId(juHePayInfo.getRoleId());
                        payInfo.setRoleName(juHePayInfo.getRoleName());
                        payInfo.setRoleLevel(juHePayInfo.getRoleLevel());
                        // Every other field is copied one to one from the caller's PayInfo.
                        payInfo.setExtraParam(juHePayInfo.getExtraParam());

                        GarmeVanSDK.pay(context, payInfo, new com.garmevan.sdk.IFlashCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                // GarmeVan's success message is dropped; the caller always
                                // receives the fixed text "pay success".
                                iFlashcallback.onSuccess("pay success");
                                Log.d("LittleDemo", "success");
                            }

                            @Override
                            public void onFailed(int code) {
                                // The reported code is always YOFI_ERROR.code, and GarmeVan's own
                                // code is appended to the message; for example, code 3 gives
                                // YOFI_ERROR.msg + ":3".
                                iFlashcallback.onFailed(JUHE_RESULT.YOFI_ERROR.code, JUHE_RESULT.YOFI_ERROR.msg + ":" + code);
                                Log.d("LittleDemo code", code + "");
                            }
                        });


                    } else {
                        // A non-zero backend code is shown as a toast on mActivity and reported as
                        // NETWORK_ERROR with the backend msg, whereas login uses SERVER_ERROR for
                        // the same case.
                        String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        iFlashcallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while parsing the response or calling GarmeVanSDK.pay
                    // is reported as JSON_EXCEPTION.
                    iFlashcallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A request that never got a response is reported as NETWORK_ERROR with the
                // transport message.
                iFlashcallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });

    }

    /**
     * This method and the lifecycle hooks below have empty bodies, so no Activity event reaches
     * either SDK.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // The eight role fields are copied into GarmeVanSDK's own GameData type, and type is passed
        // through unchanged.
        com.garmevan.sdk.imp.middle.data.GameData data = new com.garmevan.sdk.imp.middle.data.GameData();
        data.setBattlePoint(gameData.getBattlePoint());

        data.setRoleCreateTime(gameData.getRoleCreateTime());

        data.setRoleId(gameData.getRoleId());

        data.setRoleLevel(gameData.getRoleLevel());

        data.setRoleName(gameData.getRoleName());

        data.setServerId(gameData.getServerId());

        data.setServerName(gameData.getServerName());

        data.setVipLevel(gameData.getVipLevel());

        // Role data goes straight to GarmeVanSDK here, whereas UCImp sends it to
        // LittleApiImp.submitGameData.
        GarmeVanSDK.submitGameData(data, type);
    }

    @Override
    public String getChannelSDKVersion() {
        // No channel SDK version is reported; the caller always gets an empty string.
        return "";
    }

    @Override
    public void exitGame() {
    }

    @Override
    public void initSplashChannel(final IFlashCallback iFlashcallback, final Activity activity) {

    }

    @Override
    public void onBackPressed(final Activity activity) {
    }



    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity) {
    }



}
