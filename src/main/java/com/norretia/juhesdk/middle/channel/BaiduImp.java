/*
 * Connects the aggregation layer's ISDKApi calls to the Baidu game SDK. init shows a privacy
 * dialog until the user has agreed once, and initBaidu then configures and starts BDGameSDK and
 * reports to the init callback. login runs the Baidu login, trades the Baidu access token for a
 * server login through LittleApiImp.juheLogin, reports a JuHeLoginData JSON string and then
 * registers the SDK listeners in setListener. pay creates a server order first and hands its id to
 * BDGameSDK.pay. mActivity, mLoginCallback and mAccessToken are shared by these steps, so login
 * must run before pay and submitGameData can send a server token.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.Constants;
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

public class BaiduImp implements ISDKApi {
    /**
     * Set by init and replaced by login; the dialog, the SDK callbacks, the toasts and exitGame
     * all read it, and it stays null until one of those two calls runs.
     */
    Activity mActivity;
    /**
     * Assigned only in login. The handlers in setListener check it for null, while the login
     * handlers in bdGameSDKLogin do not, because they only run after login has set it.
     */
    OnLoginCallback mLoginCallback;
    IFlashCallback iFlashCallbackInit;
    /**
     * Starts empty. It is replaced when a server login response has a "token" field, and on an
     * account switch it first takes the Baidu token. pay sends it to createOrder and
     * submitGameData sends it to the server.
     */
    String mAccessToken = "";
    /**
     * Put into JuHeLoginData as the channel id. Server calls use ConfigManager's juhe channel
     * instead, and the local variables of the same name hide this field, so it is read as
     * BaiduImp.this.channelId.
     */
    private int channelId = 13;
    /**
     * Activity-private preferences that hold the "baidu" flag, which records whether the privacy
     * dialog still has to be shown.
     */
    private SharedPreferences sp;
    /**
     * Keeps initBaidu to one run. It is set before the parameter check, so a failed check does not
     * allow a later retry.
     */
    private boolean inited = false;

    /**
     * Stores the activity and init callback, then either shows the privacy dialog or goes straight
     * to initBaidu. When the dialog is shown, the init callback is not called until the user taps
     * agree.
     */
    @Override
    public void init(final Activity activity, IFlashCallback iFlashCallbackInit, Bundle bundle) {
        Log.v("baiduimp","init");
        Log.v("baiduimp"," init activity1:"+activity);
        mActivity = activity;
        this.iFlashCallbackInit = iFlashCallbackInit;
        // Activity.getPreferences keys the file by the activity's class, so the agreement flag
        // only holds for the same activity class.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog shows on first run until the agree button stores false.
        boolean showPrivacyDialog = sp.getBoolean("baidu", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String privacyUrl;
        // In debug mode the test host is used; both hosts get the app id and juhe channel through
        // %s, for example appId 100 and channel 5 give "?appId=100&channelId=5".
        if (ConfigManager.instance().getIsDebug())
            privacyUrl = String.format("https://sdk-test.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        else
            privacyUrl = String.format("https://sdk.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        if (showPrivacyDialog ) {
            // The dialog is built and shown on the UI thread; agreeing continues with initBaidu
            // and declining exits the game.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, privacyUrl);
                    dialog.show();//显示这个对话框
                }
            });
        } else {
            Log.v("baiduimp"," init activity2:"+mActivity);
            initBaidu();
        }
    }

    /**
     * Reads the Baidu app id, key and orientation from the juhe configuration, builds the SDK
     * settings and starts BDGameSDK. The result goes to iFlashCallbackInit.
     */
    private void initBaidu() {
        if(inited)return;
        inited = true;
        Log.v("baiduimp"," setListener:"+mActivity);
        String appIdText = JuHeToolUtils.getJuHeString("BAIDU_APPID");
        String appKey = JuHeToolUtils.getJuHeString("BAIDU_APPKEY");
        String orientation = JuHeToolUtils.getOrientation();
        // Any missing value gives a toast and INIT_ERROR, and the SDK is not started.
        if (appIdText == null || appKey == null || orientation == null) {
            JuHeToolUtils.juHeToast(mActivity, "请配置渠道参数！");
            iFlashCallbackInit.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        // A BAIDU_APPID that is not a number makes parseLong throw out of this method.
        final long appId = Long.parseLong(appIdText);

        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(appId);
        bdGameSDKSetting.setAppKey(appKey);
        bdGameSDKSetting.setEnableAds(false);
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        // An orientation of "0" selects landscape and any other value selects portrait.
        bdGameSDKSetting.setOrientation(orientation.equals("0") ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);

        Log.v("baiduimp"," init activity3:"+mActivity);

        BDGameSDK.init(mActivity, bdGameSDKSetting, new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        // Result code 0 means success; any other code is reported as -10 with
                        // "init fail".
                        if (resultCode != 0) {
                            Log.v("baiduimp","init fail-10");
                            iFlashCallbackInit.onFailed(-10, "init fail");
                        } else {
                            Log.v("baiduimp","init success");
                            iFlashCallbackInit.onSuccess("init success");
                        }
                    }
                }
        );
    }

    /**
     * Registers the update query and the anti-addiction, account-switch and session-invalid
     * listeners. bdGameSDKLogin calls it after each successful server login, so every later login
     * registers them again.
     */
    private void setListener() {
        BDGameSDK.queryGameUpdateInfo(mActivity);
        // The handler closes the SDK dialog for every result code.
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                Log.v("baiduimp", "forceCloseDialog");
                BDGameSDK.forceCloseDialog(mActivity);
            }
        });

        // Runs when the account is changed from the floating window. On code 0 it first reports a
        // logout for the old account, then repeats the server token exchange for the new account,
        // in the same way as bdGameSDKLogin but with null checks and without calling setListener
        // again.
        BDGameSDK.setSuspendWindowChangeAccountListener(mActivity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.v("baiduimp", "setSuspendWindowChangeAccountListener");
                switch (resultCode) {

                    // 登录成功
                    case 0: {

                        mLoginCallback.onLogoutSuccess("success");

                        // The Baidu token is stored right away, so if the server reply has no
                        // "token" field, pay and submitGameData use the Baidu token.
                        mAccessToken = BDGameSDK.getLoginAccessToken();
                        JSONObject params = new JSONObject();
                        try {
                            params.put("accessToken", mAccessToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int appId = ConfigManager.instance().getAppId();
                        int channelId = ConfigManager.instance().getJuheChannel();

                        // Sends params as JSON text such as {"accessToken":"…"} together with the
                        // configured app id and juhe channel.
                        LittleApiImp.juheLogin(appId, channelId, params.toString(), null, null, new WebAPICallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {

                                try {
                                    int code = jsonObject.getInt("code");
                                    final String msg = jsonObject.getString("msg");
                                    Log.v("JuheSdkImp", msg);
                                    // Code 0 is success. "data" must contain channelUserName and
                                    // channelUserId, otherwise getString throws and the login is
                                    // reported as JSON_EXCEPTION.
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data.has("token"))
                                            mAccessToken = data.getString("token");
                                        String userName = data.getString("channelUserName");
                                        String userId = data.getString("channelUserId");
                                        JuHeLoginData juHeLoginData = new JuHeLoginData();
                                        juHeLoginData.setAccessToken(mAccessToken);
                                        juHeLoginData.setCode(code);
                                        juHeLoginData.setUserId(userId);
                                        juHeLoginData.setUserName(userName);
                                        juHeLoginData.setMsg(msg);
                                        juHeLoginData.setChannelId(BaiduImp.this.channelId);
                                        if (mLoginCallback != null) {
                                            mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                            // The floating window is only shown when a login
                                            // callback exists to receive the success.
                                            BDGameSDK.showFloatView(mActivity);
                                        }
                                    } else {
                                        if (mLoginCallback != null) {
                                            // The toast goes through runOnUiThread so it works
                                            // from whichever thread the web callback runs on; the
                                            // failure itself is reported right away as
                                            // SERVER_ERROR.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JuHeToolUtils.juHeToast(mActivity, msg);
                                                }
                                            });
                                            mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (mLoginCallback != null) {
                                        mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (mLoginCallback != null) {
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                                }
                            }
                        });


                        break;
                    }

                    // 状态变更为“未登录”，展示此分支需要调用 login
                    case -20: {

                        if (mLoginCallback != null) {
                            // Code -20 means the user is now logged out; it is reported as a login
                            // failure with the suffix ":-20".
                            mLoginCallback.onLoginFailed(JUHE_RESULT.BAIDU_ERROR.code, JUHE_RESULT.BAIDU_ERROR.msg + ":" + -20);
                        }

                        break;
                    }

                    // 其他状态均按失败处理
                    default: {

                        if (mLoginCallback != null) {
                            // Every other code gives a failure with the fixed suffix ":-21".
                            mLoginCallback.onLoginFailed(JUHE_RESULT.BAIDU_ERROR.code, JUHE_RESULT.BAIDU_ERROR.msg + ":" + -21);
                        }

                        break;
                    }
                }
            }
        });
        // 会话无效时通知登出
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result code 0 reports a logout; other codes are ignored.
                if (resultCode == 0) {
                    if (mLoginCallback != null) {
                        mLoginCallback.onLogoutSuccess("success");
                    }
                }
            }
        });
    }

    /**
     * The activity and callback are stored before the SDK login because its response handlers read
     * both fields.
     */
    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        Log.v("baiduimp", "login");
        Log.v("baiduimp", " login activity:" + activity);
        mActivity = activity;
        this.mLoginCallback = callback;

        bdGameSDKLogin();

    }

    /**
     * Runs the Baidu login. On code 0 it queries the user's authentication state, then exchanges
     * the Baidu token with the server and reports the result to mLoginCallback.
     */
    private void bdGameSDKLogin() {
        BDGameSDK.login(new IResponse<Void>(){
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                Log.v("baiduimp","this resultCode is "+resultCode);
                switch (resultCode) {
                    // 成功
                    case 0: {
                        // The authentication result is only logged, and the server login goes
                        // ahead whatever state is returned.
                        BDGameSDK.queryLoginUserAuthenticateState(mActivity.getApplicationContext(), new IResponse<Integer>() {

                            @Override
                            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                                Log.i("LoginUserAuth", "resultCode" + resultCode + "==" + extraData);

                                Log.i("login","login sucess");
                                // On this path the Baidu token is only sent to the server;
                                // mAccessToken changes only when the reply includes "token".
                                String loginAccessToken = BDGameSDK.getLoginAccessToken();
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("accessToken", loginAccessToken);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                int appId = ConfigManager.instance().getAppId();
                                int channelId = ConfigManager.instance().getJuheChannel();

                                LittleApiImp.juheLogin(appId, channelId, params.toString(), null, null, new WebAPICallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {

                                        try {
                                            int code = jsonObject.getInt("code");
                                            final String msg = jsonObject.getString("msg");
                                            Log.v("JuheSdkImp", msg);
                                            if (code == 0) {
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                if (data.has("token"))
                                                    mAccessToken = data.getString("token");
                                                String userName = data.getString("channelUserName");
                                                String userId = data.getString("channelUserId");
                                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                                juHeLoginData.setAccessToken(mAccessToken);
                                                juHeLoginData.setCode(code);
                                                juHeLoginData.setUserId(userId);
                                                juHeLoginData.setUserName(userName);
                                                juHeLoginData.setMsg(msg);
                                                juHeLoginData.setChannelId(BaiduImp.this.channelId);
                                                // Success is reported before setListener registers
                                                // the listeners, and then the floating window is
                                                // shown.
                                                mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                                setListener();
                                                BDGameSDK.showFloatView(mActivity);//显示悬浮窗口
                                            } else {
                                                // A nonzero server code shows the server message as
                                                // a toast and reports SERVER_ERROR with that
                                                // message.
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
                                            // A reply missing "code", "msg", "data" or the user
                                            // fields ends here as JSON_EXCEPTION.
                                            mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // Transport failures from the web call are passed on as
                                        // NETWORK_ERROR with the message given.
                                        mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                                    }
                                });
                            }

                        });

                        break;
                    }

                    // 失败，CP 直接开启登录
                    case -20: {
                        // Code -20 is reported as BAIDU_ERROR with the suffix ":-20".
                        mLoginCallback.onLoginFailed(JUHE_RESULT.BAIDU_ERROR.code, JUHE_RESULT.BAIDU_ERROR.msg + ":" + -20);
                        break;
                    }

                    // 其他状态均按失败处理
                    default: {

                        // Every other SDK code is reported with the suffix ":-21", not with the
                        // actual code.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.BAIDU_ERROR.code, JUHE_RESULT.BAIDU_ERROR.msg + ":" + -21);
                        break;
                    }
                }

            }
        });
    }

    /**
     * Empty here; account changes reach the game through the floating-window listener in
     * setListener.
     */
    @Override
    public void switchAccount(Activity activity) {
    }

    /**
     * Only notifies the stored callback; the Baidu SDK is not called.
     */
    @Override
    public void logout() {
        if (mLoginCallback != null)
            mLoginCallback.onLogoutSuccess("success");
    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * Forwards the pause to the SDK on the UI thread.
     */
    @Override
    public void onPause(Activity activity) {
        Log.d("baiduimp", "onPause " + activity.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.onPause(activity);
            }
        });
    }

    /**
     * Forwards the resume to the SDK on the UI thread.
     */
    @Override
    public void onResume(Activity activity) {
        Log.d("baiduimp", "onResume " + activity.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.onResume(activity);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ISDKApi.super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Asks the server to create an order with the current mAccessToken, then starts a Baidu
     * payment for it. Every outcome ends in exactly one payCallback call: success, cancel, SDK
     * error, server error, parse error or network error.
     */
    @Override
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        int appId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, channelId, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The server order id becomes the cooperator order serial, which links the
                        // Baidu payment to the server order.
                        String juheOrderSn = data.getString("juheOrderId");
                        String productName = payInfo.getProductName();
                        String payAmount = payInfo.getAmount();
                        // A non-numeric amount such as "abc" makes parseFloat throw; the catch
                        // below reports it as JSON_EXCEPTION.
                        if (TextUtils.isEmpty(payAmount)) {
                            payAmount = "0";
                        }
                        PayOrderInfo payOrderInfo = new PayOrderInfo();
                        payOrderInfo.setCooperatorOrderSerial(juheOrderSn);
                        payOrderInfo.setProductName(productName);
                        // The amount is taken as yuan in a decimal string and sent in cents,
                        // rounded to the nearest cent, for example "6" becomes 600 and "12.5"
                        // becomes 1250; an empty amount was already turned into "0" above.
                        payOrderInfo.setTotalPriceCent(Math.round(Float.parseFloat(payAmount) * 100));
                        // A ratio of 1 and an empty ext info are sent on every order.
                        payOrderInfo.setRatio(1);
                        payOrderInfo.setExtInfo("");
                        // The buyer is identified by the uid of the current Baidu login.
                        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());

                        // context must be an Activity; any other Context throws
                        // ClassCastException, which the catch below reports as JSON_EXCEPTION.
                        BDGameSDK.pay((Activity) context, payOrderInfo, null, new IResponse<PayOrderInfo>() {
                            @Override
                            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                                switch (resultCode) {
                                    // 支付成功
                                    case 0: {
                                        payCallback.onSuccess("success");
                                        break;
                                    }

                                    // 支付取消
                                    case -30: {
                                        payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                        break;
                                    }

                                    default: {
                                        // Other SDK codes are reported with both the code and its
                                        // description, for example "…:-31 errorMsg:…".
                                        payCallback.onFailed(JUHE_RESULT.BAIDU_ERROR.code, JUHE_RESULT.BAIDU_ERROR.msg + ":" + resultCode + " errorMsg:" + resultDesc);
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        // A nonzero server code shows its message through mActivity, not the
                        // context passed in, and is reported as NETWORK_ERROR.
                        final String msg = jsonObject.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    /**
     * Every type is sent to the server. Only the LOGIN type is also reported to Baidu as a role
     * record.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

        if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            JSONObject data = new JSONObject();
            try {
                // Role name, server id, level and battle points come from gameData; role is always
                // empty and region is fixed.
                data.put("nick", gameData.getRoleName());
                data.put("role", "");
                data.put("region", "中国");
                data.put("server", gameData.getServerId());
                data.put("level", gameData.getRoleLevel());
                data.put("power", gameData.getBattlePoint());
                BDGameSDK.reportUserData(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    @Override
    public void exitGame() {
        // Does nothing before init or login has set an activity. Otherwise the Baidu exit dialog
        // decides, and the game exits only when onGameExit fires.
        if (mActivity == null) return;
        BDGameSDK.gameExit(mActivity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashServerState) {

    }

    @Override
    public void initSplashChannel(final IFlashCallback iFlashCallback, Activity activity) {

        Log.v("baiduimp", "initSplashChannel");
        // The splash result code is ignored, and the callback always receives success.
        BDGameSDK.showSplash(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                iFlashCallback.onSuccess("success");
            }
        });
    }

    @Override
    public String getChannelSDKVersion() {
        // Returns an empty string, not an SDK version.
        return "";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }


    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    /**
     * Privacy dialog that loads the policy page in a WebView. It uses the outer class's mActivity,
     * sp and initBaidu, so it must be created after init has set them.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //设置窗口没有标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置当按钮点击其他位置时，窗口不消失
            setCancelable(false);
            //设置对话框布局文件
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            this.findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Dialog_web_xieyi.this.dismiss();
                            // commit writes the flag synchronously before initBaidu runs, so later
                            // launches skip the dialog.
                            sp.edit().putBoolean("baidu", false).commit();
                            initBaidu();
                        }
                    });
                }
            });

            this.findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Dialog_web_xieyi.this.dismiss();
                            // Declining leaves the flag at true, so the dialog shows again on the
                            // next init.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);

            //其他细节操作
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //使用默认缓存策略
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // JavaScript and DOM storage are turned on so that the policy page's scripts can run.
            webSettings.setJavaScriptEnabled(true); //支持js

            webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

            webView.loadUrl(url);

            // 设置宽
            DisplayMetrics metrics = new DisplayMetrics();
            // The dialog size comes from the activity's display, not from the dialog's own window.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // In landscape the dialog is 1.1 times the screen height wide and 0.9 times it tall,
            // so 1920x1080 gives 1188x972. In portrait it uses 0.8 of the width and 0.6 of the
            // height, so 1080x1920 gives 864x1152.
            if (widthPixels > heightPixels) {
                params.width = (int) (heightPixels * 1.1f);
                params.height = (int) (heightPixels * 0.9f);
            } else {
                params.width = (int) (widthPixels * 0.8f);
                params.height = (int) (heightPixels * 0.6f);
            }
            // The new size only takes effect once it is written back to the window.
            getWindow().setAttributes(params);

        }
    }
}
