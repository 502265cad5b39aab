/*
 * Connects the game-facing ISDKApi to a channel SDK reached through Api.getInstance(). init
 * registers one HubAction listener, and the channel's init, login, pay, logout and quit results
 * all arrive through it; the public methods only start those SDK calls. Login has two stages: the
 * channel returns a uid and token, which are posted to the aggregator server through
 * LittleApiImp.juheLogin. The server's token is kept in mAccessToken and reused by submitGameData
 * and pay, where pay first creates a server order and then hands its id and callback URL to the
 * channel. Results reach the game through the callbacks stored by login and pay.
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
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.HubActionAdapter;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MumuImp implements ISDKApi {

    private static final String TAG = "MumuImp";
    private Activity mActivity;
    private HubAction mAction;
    /**
     * Holds "" until a server login returns a token, then keeps the latest one; submitGameData and
     * createOrder both send it as is.
     */
    String mAccessToken = "";

    private OnLoginCallback mLoginCallback;
    /**
     * Overwritten by each pay call, so onPay reports to the callback of the most recent pay.
     */
    private IFlashCallback mPayCallback;

    /**
     * Only copied into JuHeLoginData; pay declares a local channelId read from ConfigManager that
     * hides this field.
     */
    private int channelId = 19;

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void login(final Activity activity, OnLoginCallback loginCallback) {
        Log.d(TAG, "login: " + activity);
        mActivity = activity;
        mLoginCallback = loginCallback;
        // The callback is stored before the SDK call is posted to the UI thread, so onLogin
        // already finds it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.getInstance().login(activity);
            }
        });

    }

    @Override
    public void logout() {
        Log.d(TAG, "logout: 1");
        // If neither init nor login has stored an activity, nothing is sent to the SDK and
        // onLogout is never triggered.
        if (mActivity == null) return;
        Log.d(TAG, "logout: 2");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.getInstance().logout(mActivity);
            }
        });

    }

    @Override
    public void submitGameData(GameData gameData, int eventType) {
        // Before a server login this sends the empty token.
        LittleApiImp.submitGameData(eventType, mActivity, mAccessToken, gameData);


    }

    @Override
    public void init(Activity activity, IFlashCallback iFlashCallback, Bundle savedInstanceState) {
        // 初始化
        mActivity = activity;
        // Only these five callbacks are overridden; the rest come from HubActionAdapter.
        mAction = new HubActionAdapter() {
            @Override
            public void onInit(int resultCode, String msg) {
                Log.d(TAG, "onInit: code = " + resultCode + "msg = " + msg);
            }

            @Override
            public void onLogin(int resultCode, String msg, final UserInfo userInfo) {
                // Logs the user info on result 0, otherwise "fail:" followed by the code.
                Log.d(TAG, "onLogin" + (resultCode == 0 ? userInfo:"fail:"+resultCode).toString());

                // 返回的userInfo;
                if (resultCode == 0) {
                    JSONObject params = new JSONObject();
                    // A failed put is only printed, and the request below still goes out with
                    // whatever params holds.
                    try {
                        params.put("userId", userInfo.getUid());
                        params.put("channelToken", userInfo.getToken());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The channel uid and token travel as one JSON string, alongside the app id
                    // and channel read from ConfigManager.
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(),
                            ConfigManager.instance().getJuheChannel(), params.toString(), null, null, new WebAPICallback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        // A missing code, msg, data, channelUserName or
                                        // channelUserId throws JSONException, which the catch
                                        // below turns into JSON_EXCEPTION.
                                        int code = data.getInt("code");
                                        final String msg = data.getString("msg");
                                        Log.v("JuheSdkImp",msg);
                                        if (code == 0) {
                                            JSONObject loginJson = data.getJSONObject("data");
                                            // The token is optional; without it, mAccessToken
                                            // keeps its previous value, which may still be "".
                                            if (loginJson.has("token")) {
                                                mAccessToken = loginJson.getString("token");
                                            }
                                            String userName = loginJson.getString("channelUserName");
                                            String userId = loginJson.getString("channelUserId");

                                            JuHeLoginData loginData = new JuHeLoginData();
                                            loginData.setAccessToken(mAccessToken);
                                            loginData.setCode(code);
                                            loginData.setUserId(userId);
                                            loginData.setUserName(userName);
                                            loginData.setMsg(msg);
                                            loginData.setChannelId(channelId);
                                            // The game receives the JuHeLoginData serialized as a
                                            // JSON string.
                                            mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));

                                        } else {
                                            // A nonzero server code shows the server message as a
                                            // toast on the UI thread and reports SERVER_ERROR with
                                            // that message.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JuHeToolUtils.juHeToast(mActivity, msg);
                                                }
                                            });
                                            mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                                    }

                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // The transport's own code is replaced by NETWORK_ERROR, but
                                    // its message is kept.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                                }
                            });

                } else {
                    // A nonzero channel result skips the server and passes the channel's code and
                    // message through unchanged.
                    mLoginCallback.onLoginFailed(resultCode,msg);
                }
            }

            @Override
            public void onPay(int resultCode, String msg, final PayInfo payInfo) {
                Log.d(TAG, "onPay: code = " + resultCode);

                // Only result 0 counts as paid; the returned PayInfo is not read.
                if (resultCode == 0) {
                    mPayCallback.onSuccess("success");

                } else {
                    mPayCallback.onFailed(resultCode, msg);
                }

            }

            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout 1");
                if (mLoginCallback != null) {
                    Log.d(TAG, "onLogout 2");
                    // The logout result is delivered on the UI thread; without a stored login
                    // callback it is dropped.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoginCallback.onLogoutSuccess("success");
                        }
                    });

                }
            }

            @Override
            public void onQuit(boolean isSDKQuit) {
                Log.d(TAG, "onQuit" + isSDKQuit);
                // The game exits only when the SDK reports the quit as its own and an activity is
                // known.
                if (isSDKQuit && mActivity != null) {
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        };
        // onDestroy unregisters this same instance.
        Api.getInstance().register(mAction);

        // Success is reported right after registration, without waiting for onInit.
        iFlashCallback.onSuccess("success");
    }

    @Override
    public void initSplashChannel(IFlashCallback iFlashCallback, Activity activity) {

    }


    @Override
    public void getServerState(Activity activity, final IFlashCallback iFlashCallback) {
    }

    @Override
    public void pay(final Context context, final com.norretia.juhesdk.middle.data.PayInfo payInfo, final IFlashCallback iFlashCallback) {
        mPayCallback = iFlashCallback;
        // App and channel ids are read from ConfigManager on each call.
        int appId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, channelId,"", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int code = data.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = data.getJSONObject("data");
                        String juheOrderId = jsonObject.getString("juheOrderId");
                        String payCallbackUrl = jsonObject.getString("payCallbackUrl");

                        // A non-numeric amount throws NumberFormatException, which the catch below
                        // reports as JSON_EXCEPTION.
                        double price = Double.parseDouble(payInfo.getAmount());

                        // The amount string is multiplied by 100 and rounded to an int, so "6"
                        // or "6.00" becomes 600. Order, goods and actual price all receive this
                        // same value.
                        int actualPrice = (int) Math.round(price * 100);
                        int goodsPrice = (int) Math.round(price * 100);
                        PayInfo hubActionPayInfo = new PayInfo();
                        hubActionPayInfo.setGameOrderId(juheOrderId);
                        hubActionPayInfo.setGoodsId(payInfo.getProductId());
                        hubActionPayInfo.setGoodsName(payInfo.getProductName());
                        // With a count of one, the goods price and order price are equal.
                        hubActionPayInfo.setGoodsCount(1);
                        hubActionPayInfo.setGoodsPrice(goodsPrice);
                        hubActionPayInfo.setOrderPrice(goodsPrice);
                        hubActionPayInfo.setActualPrice(actualPrice);
                        hubActionPayInfo.setCurrency("CNY");
                        hubActionPayInfo.setNotifyUrl(payCallbackUrl);
                        // The server order id goes in as both the game order id and the reserved
                        // field.
                        hubActionPayInfo.setReserved(juheOrderId);

                        // The context is cast to Activity here, inside the try, so a non-Activity
                        // context ends as JSON_EXCEPTION; the result then arrives through onPay.
                        Api.getInstance().pay((Activity) context, hubActionPayInfo);

                    } else {
                        // A nonzero order code shows the server message as a toast and reports
                        // NETWORK_ERROR with it.
                        final String msg = data.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iFlashCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });


    }

    @Override
    public void exitGame() {
        if (mActivity == null) return;
        // The SDK answers through onQuit, which decides whether the game exits.
        Api.getInstance().quit(mActivity);
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public String getChannelSDKVersion() {
        // Reports an empty version string.
        return "";
    }

    @Override
    public void onDestroy(Activity activity) {
        // The listener exists only after init; without it there is nothing to unregister.
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
