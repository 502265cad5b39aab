/*
 * Adapts the GSCPubCommon channel SDK to the ISDKApi interface. init shows a privacy web dialog
 * until the player agrees; after that, biliInit sets up the SDK from channel parameters and
 * registers an account listener. login takes the SDK uid and access token and exchanges them with
 * LittleApiImp.juheLogin for an aggregator token. pay creates an order on the aggregator server
 * and passes its signed extension fields to the SDK pay call. init must run before the other
 * calls, because every SDK callback posts to mActivity's UI thread. login must run before pay and
 * submitGameData, which read mUid, mUserName and mAccessToken.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.utils.LogUtils;
import com.gsc.pub.GSCPubCommon;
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

/**
 * One instance holds the session state for this channel. Its fields are written by init, biliInit
 * and login and read by the calls that follow them.
 */
public class BiliImp implements ISDKApi{

    /**
     * Set only in init. The SDK callbacks, the dialog and pay all read it, so the Activity passed
     * to later calls is not the one they post to.
     */
    Activity mActivity;
    /**
     * Stored by login and reused by logout and by the account-invalid listener to report logouts
     * to the game.
     */
    OnLoginCallback mLoginCallback;
    /**
     * Aggregator token taken from the server login's data.token. It stays empty until a login
     * brings one back, and it is passed to createOrder and submitGameData.
     */
    String mAccessToken = "";
    /**
     * Stops overlapping logins: set before the SDK login starts and cleared in each of its three
     * result callbacks.
     */
    private boolean isLogin = false;
    /**
     * Channel number copied into JuHeLoginData on success. It is separate from ConfigManager's
     * juheChannel, which is what gets sent to the server.
     */
    private int channelId = 15;
    /**
     * Filled from the SDK login bundle. pay sends both uid and username in the order params and
     * later parses mUid as a long.
     */
    String mUid;
    String mUserName;
    /**
     * Both are read from channel parameters in biliInit and reused by pay and by notifyZone.
     */
    String mServerId;
    String mServerName;

    /**
     * Kept so biliInit can answer init even when it runs later, from the dialog's agree button.
     */
    IFlashCallback mInitCallback;
    /**
     * Activity preferences holding the privacy-agreement flag under the key "bili".
     */
    SharedPreferences sp;

    /**
     * Makes sure notifyZone is sent at most once per instance, on the first LOGIN or CREATE
     * submit.
     */
    boolean mNotifyZone = false;


    /**
     * Only one login runs at a time. A call made while one is in flight returns without ever
     * calling its callback. The activity argument is not read; all result handling posts to
     * mActivity from init.
     */
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        Log.v("Login", "调用了login");
        if (isLogin) {
            return;
        }
        isLogin = true;

        // Overwritten on each login, so later logout and account events go to the newest callback.
        mLoginCallback = loginCallback;
        GSCPubCommon.getInstance().login(new CallbackListener(){
            @Override
            public void onSuccess(final Bundle bundle) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("Login", "login success");
                        // Cleared as soon as the channel login succeeds, before the server
                        // exchange, so a new login may start while juheLogin is still pending.
                        isLogin = false;
                        mUserName = bundle.getString("username");
                        mUid = bundle.getString("uid");
                        // The server payload is {accessKey, uid} built from the SDK bundle. A put
                        // failure is only logged, and the partial object is still sent.
                        JSONObject juheInfo = new JSONObject();
                        try {
                            juheInfo.put("accessKey",bundle.getString("access_token"));
                            juheInfo.put("uid",mUid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), juheInfo.toString(), null, null,
                                new WebAPICallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {

                                    int code = response.getInt("code");
                                    String msg = response.getString("msg");
                                    Log.v("JuheSdkImp", msg);
                                    // Code 0 means the server accepted the channel login. Any
                                    // other code is reported as SERVER_ERROR with the server's
                                    // msg.
                                    if (code == 0) {
                                        JSONObject dataObj = response.getJSONObject("data");
                                        // The token is optional. If it is absent, mAccessToken
                                        // keeps its previous value, which is empty on a first
                                        // login.
                                        if(dataObj.has("token")){
                                            mAccessToken = dataObj.getString("token");
                                        }
                                        // Unlike the token, these two are required. A missing one
                                        // throws JSONException, which is reported as
                                        // JSON_EXCEPTION.
                                        String channelUserName = dataObj.getString("channelUserName");
                                        String channelUserId = dataObj.getString("channelUserId");

                                        JuHeLoginData loginData = new JuHeLoginData();
                                        loginData.setAccessToken(mAccessToken);
                                        loginData.setCode(code);
                                        loginData.setUserId(channelUserId);
                                        loginData.setUserName(channelUserName);
                                        loginData.setMsg(msg);
                                        loginData.setChannelId(channelId);
                                        // The data is serialized with fastjson, so the game
                                        // receives a JSON string of JuHeLoginData's properties.
                                        mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));

                                        // The SDK heartbeat starts only after the server login
                                        // succeeds. Logout and the account-invalid listener stop
                                        // it.
                                        GSCPubCommon.getInstance().startHeart(mActivity);


                                    } else {
                                        mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // Transport failures keep the server message but replace its code
                                // with NETWORK_ERROR.
                                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                            }
                        });
                    }
                });

            }

            @Override
            public void onFailed(final BSGameSdkError error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("jsh", "onFailed");
                        // Reset so the player can retry after a channel failure.
                        isLogin = false;
                        LogUtils.d("onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());

                        // onFailed and onError both report BILI_ERROR, with its msg followed by
                        // ":" plus the SDK error code, then " | errorMsg:" plus the SDK message.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.BILI_ERROR.code, JUHE_RESULT.BILI_ERROR.msg + ":" + error.getErrorCode() + " | errorMsg:" + error.getErrorMessage());
                    }
                });

            }

            @Override
            public void onError(final BSGameSdkError error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("onError\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                        isLogin = false;
                        mLoginCallback.onLoginFailed(JUHE_RESULT.BILI_ERROR.code, JUHE_RESULT.BILI_ERROR.msg + ":" + error.getErrorCode() + " | errorMsg:" + error.getErrorMessage());
                    }
                });
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Asks the SDK to log out. Only success reaches the game; failures and errors are logged, and
     * no game callback is called.
     */
    @Override
    public void logout() {
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("onSuccess");
                        bundle.getString("tips");

                        // This is null when logout runs before any login. In that case the game is
                        // not told, but the heartbeat is still stopped.
                        if (null != mLoginCallback) {
                            mLoginCallback.onLogoutSuccess("success");
                        }
                        GSCPubCommon.getInstance().stopHeart(mActivity);
                    }
                });
            }

            @Override
            public void onFailed(final BSGameSdkError error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                    }
                });
            }

            @Override
            public void onError(final BSGameSdkError error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("onError\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                    }
                });
            }
        });
    }


    /**
     * Shows the privacy dialog on every init until the player agrees. Agreement is stored in
     * preferences, and from then on init goes straight to biliInit. The extras bundle is not read.
     */
    @Override
    public void init(Activity activity, final IFlashCallback initCallback, Bundle extras) {

        mActivity = activity;
        mInitCallback = initCallback;
        // getPreferences is scoped to this Activity's class, so the agreement flag is stored per
        // Activity.
        sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        // 用户同意隐私协议之前每次都先展示协议
        boolean showPrivacyDialog = sp.getBoolean("bili",true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();

        String url = "";
        // Debug builds load the policy from the test gateway and other builds from the production
        // gateway. Both URLs carry appId and the aggregator channel as query parameters.
        if(ConfigManager.instance().getIsDebug()){

             url = String.format("https://sdktest.gateway.sdk-portal.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }

        else {
             url = String.format("https://juhe.gateway.sdk-portal.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        if(showPrivacyDialog){
            // On this path biliInit runs only from the dialog's agree button, so initCallback gets
            // no answer until the player agrees. Disagreeing exits the game.
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
            dialog.show();
        } else {
            biliInit();
        }
    }

    /**
     * Reads channel parameters by key through JuHeToolUtils. If the merchant id, app id, server id
     * or server name is null, it shows a toast, fails init with JINLI_ERROR and never calls the
     * SDK.
     */
    private void biliInit() {
        Log.d("BiliImp", " 开始init 1 ");
        String merchantId = JuHeToolUtils.getJuHeString("BILI_MERCHANTID");
        String appId = JuHeToolUtils.getJuHeString("BILI_APPID");
        mServerId = JuHeToolUtils.getJuHeString("BILI_SERVERID");
        mServerName = JuHeToolUtils.getJuHeString("BILI_SERVERNAME");
        final String appKey = JuHeToolUtils.getJuHeString("BILI_APPKEY");
        if (merchantId == null || appId == null|| mServerId == null || mServerName == null){
            JuHeToolUtils.juHeToast(mActivity, "请配置渠道参数！");
            mInitCallback.onFailed(JUHE_RESULT.JINLI_ERROR.code, JUHE_RESULT.JINLI_ERROR.msg);
            return;
        }
        Log.d("BiliImp", " 开始init 2 ");
        // The SDK init takes an init listener and an exit listener. The exit listener finishes the
        // Activity and then ends the process.
        GSCPubCommon.getInstance().init(
                mActivity,
                merchantId,
                appId,
                mServerId,
                appKey,
                new InitCallbackListener() {

                    @Override
                    public void onSuccess() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("BiliImp", " init onSuccess: ");
                                mInitCallback.onSuccess("success");
                                // The game hears of success first, and the account listener is
                                // registered afterwards.
                                setAccountListener();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("BiliImp", " init onFailed: ");
                                // The account listener is registered on failure too, before init
                                // is reported as failed, so account-invalid events are still
                                // delivered.
                                setAccountListener();
                                mInitCallback.onFailed(JUHE_RESULT.JINLI_ERROR.code, JUHE_RESULT.JINLI_ERROR.msg);
                            }
                        });
                    }

                }, new ExitCallbackListener() {

                    @Override
                    public void onExit() {
                        mActivity.finish();
                        System.exit(0);
                    }
                });
    }

    /**
     * When the SDK reports the account as invalid, the game gets onLogoutSuccess and the heartbeat
     * stops. This happens only once login has been called at least once, because it is guarded by
     * mLoginCallback.
     */
    private void setAccountListener() {
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                if (mLoginCallback != null){
                    mLoginCallback.onLogoutSuccess("success");
                    GSCPubCommon.getInstance().stopHeart(mActivity);
                }
            }
        });
    }

    /**
     * Pays in two steps: createOrder on the aggregator server returns a signed order, and its
     * fields are handed to the SDK pay call. This relies on login having set mUid, mUserName and
     * mAccessToken and on biliInit having set mServerId. The context argument is not read.
     */
    @Override
    public void pay(Context context,final PayInfo payInfo, final IFlashCallback payCallback) {

        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();

        // Amount is in yuan and becomes fen, with game money at ten per fen. For example "6.00"
        // gives total_fee 600 and game_money 6000. The product is rounded to the nearest fen, and
        // a non-numeric amount throws before any order is created.
        double amount = Double.parseDouble(payInfo.getAmount()) * 100;
        // Rounding absorbs floating-point error. For example, 0.29 * 100 is 28.999999999999996,
        // which rounds to 29 instead of truncating to 28.
        final int payMoney = (int)Math.round(amount);
        final int payGold = payMoney * 10;
        // These order params go to the server. The role field carries the role name, and a put
        // failure is only logged, so whatever was built is still sent.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("uid", mUid);
            paramObj.put("username", mUserName);
            paramObj.put("role", payInfo.getRoleName());
            paramObj.put("serverId", mServerId);
            paramObj.put("total_fee", payMoney);
            paramObj.put("game_money", payGold);
            paramObj.put("subject", payInfo.getProductName());
            paramObj.put("body", payInfo.getProductName());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The order is created with the aggregator token from login and the fen and game-money
        // values computed above, so the server and the SDK see the same amounts.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, paramObj.toString(), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String extensionInfo = "";
                String notifyUrl = "";
                String orderSign = "";
                String payOutTradeNo = "";
                // If data, extension or any of its four fields is missing, the pay fails with
                // JSON_EXCEPTION and the channel pay is not started.
                try {
                    // data.extension is itself a JSON string, so it is parsed a second time to
                    // reach the order fields.
                    JSONObject dataObj = response.getJSONObject("data");
                    String extension = dataObj.getString("extension");

                    JSONObject  extensionObj = new JSONObject(extension);
                    payOutTradeNo = extensionObj.getString("out_trade_no");
                    extensionInfo = extensionObj.getString("extension_info");
                    notifyUrl = extensionObj.getString("notify_url");
                    orderSign = extensionObj.getString("order_sign");


                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                    return;
                }
                // mUid is parsed as a long for the SDK. A null or non-numeric uid throws
                // NumberFormatException here, inside the server callback.
                long uid = Long.valueOf(mUid);
                // The SDK's role-id slot gets the role name, and exceptionInfo and goodName both
                // take the product name.
                String roleId = payInfo.getRoleName();
                String exceptionInfo = payInfo.getProductName();
                String goodName = payInfo.getProductName();

                // The amounts match those sent to createOrder: payMoney in fen and payGold at ten
                // per fen.
                GSCPubCommon.getInstance().pay(
                        uid,
                        mUserName,
                        roleId,
                        mServerId,
                        payMoney,
                        payGold,
                        payOutTradeNo,
                        exceptionInfo,
                        goodName,
                        extensionInfo,
                        notifyUrl,
                        orderSign,
                        new OrderCallbackListener() {
                            @Override
                            public void onSuccess(final String outTradeNo, String orderNo) {
                                // Success is reported as a plain "success". The SDK's outTradeNo
                                // and orderNo are not passed on.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("onSuccess");
                                        payCallback.onSuccess("success");
                                    }
                                });
                            }


                            @Override
                            public void onFailed(final String outTradeNo, final BSGameSdkError error) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                         //如果errorCode 为1000即为取消支付
                                        LogUtils.d("onFailed\npayOutTradeNo: " + outTradeNo
                                                + "\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : "
                                                + error.getErrorMessage());
                                        // Any other code goes out as BILI_ERROR, with the code and
                                        // then " | errorMsg:" plus the message appended directly
                                        // to its msg.
                                        if(error.getErrorCode() == 1000) {
                                            payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                        } else {
                                            payCallback.onFailed(JUHE_RESULT.BILI_ERROR.code, JUHE_RESULT.BILI_ERROR.msg + error.getErrorCode() + " | errorMsg:" + error.getErrorMessage());

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final String outTradeNo, final BSGameSdkError error) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("onError\npayOutTradeNo: " + outTradeNo
                                                + "\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                                        // Unlike onFailed, onError never maps to PAY_CANCEL; every
                                        // error here is reported as BILI_ERROR.
                                        payCallback.onFailed(JUHE_RESULT.BILI_ERROR.code, JUHE_RESULT.BILI_ERROR.msg + error.getErrorCode() + " | errorMsg:" + error.getErrorMessage());
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                // When the order request fails in transport, the game gets NETWORK_ERROR with the
                // server's message, and the SDK pay never starts.
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback getServerStateCallback) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    /**
     * Every submit type is forwarded to the aggregator server. LOGIN and CREATE also notify the
     * SDK, and CREATE first registers the role with createRole. Other types reach only the server.
     */
    @Override
    public void submitGameData(final GameData gameData, final int submitType) {
        Log.d("BiliImp", "submitGameData1:   type=" + submitType);

        LittleApiImp.submitGameData(submitType, mActivity, mAccessToken, gameData);

        Log.d("BiliImp", "submitGameData2:   type=" + submitType);
        if (submitType == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            // notifyZone is sent once per instance. Whichever of LOGIN or CREATE arrives first
            // sends it, and later submits skip it.
            if (!mNotifyZone) {
                String roleName = gameData.getRoleName();
                // A null or empty role name is replaced with a fixed placeholder before
                // notifyZone; the roleId is passed as given.
                if (roleName == null || roleName.length() == 0) {
                    roleName = "角色名1";
                }
                Log.d("BiliImp", "notifyZone:   mServerId=" + mServerId
                        + " mServerName=" + mServerName
                        + " roleId=" + gameData.getRoleId()
                        + " roleName=" + roleName);
                // The flag is set before the SDK call, so notifyZone is not attempted again even
                // if this call throws.
                mNotifyZone = true;
                GSCPubCommon.getInstance()
                        .notifyZone(mServerId, mServerName, gameData.getRoleId(), roleName);
            }
        } else if (submitType == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            // createRole gets the raw role name, so it does not get the placeholder that
            // notifyZone may use.
            GSCPubCommon.getInstance().createRole(gameData.getRoleName(), gameData.getRoleId());
            if (!mNotifyZone) {
                String roleName = gameData.getRoleName();
                if (roleName == null || roleName.length() == 0) {
                    roleName = "角色名1";
                }
                Log.d("BiliImp", "notifyZone:   mServerId=" + mServerId
                        + " mServerName=" + mServerName
                        + " roleId=" + gameData.getRoleId()
                        + " roleName=" + roleName);
                mNotifyZone = true;
                GSCPubCommon.getInstance()
                        .notifyZone(mServerId, mServerName, gameData.getRoleId(), roleName);
            }
        }
    }

    /**
     * The SDK handles the exit prompt. Only its onExit leads to JuHeToolUtils.juHeExitGame.
     */
    @Override
    public void exitGame() {
        GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void initSplashChannel(IFlashCallback initCallback, Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    /**
     * appOnline on resume pairs with appOffline on stop and appDestroy on destroy. All three use
     * the Activity passed in, not mActivity.
     */
    @Override
    public void onResume(Activity activity) {
        GSCPubCommon.getInstance().appOnline(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        GSCPubCommon.getInstance().appOffline(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        GSCPubCommon.getInstance().appDestroy(activity);
    }

    @Override
    public void onAttachedToWindow() {
        // Delegates to the interface's default method.
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Privacy-policy dialog shown by init. A web view loads the policy URL; agreeing stores the
     * flag and runs biliInit, and disagreeing exits the game. It reads mActivity and sp from the
     * enclosing BiliImp.
     */
    public class Dialog_web_xieyi extends Dialog {
        private String url;
        private WebView webView;
        private Context context;

        /**
         * context is the Activity passed to init, and url is the debug or production policy
         * address built there.
         */
        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can't be cancelled, so Back and outside taps don't close it; the player
            // must press agree or disagree.
            setCancelable(false);
             // Layout and view ids are looked up by name at runtime, so the host app must ship a
             // layout juhexieyi containing the views tv_agree, tv_noagree and juhewv.
             setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // commit writes synchronously, so the flag is saved before
                                // biliInit starts, and every later init skips the dialog.
                                sp.edit().putBoolean("bili",false).commit();
                                biliInit();
                                dismiss();
                            }
                        });

                }
            });
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Disagreeing closes the dialog and exits. The init callback is never
                            // called on this path.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            // File access through the web view is turned off, while JavaScript, DOM storage and
            // database storage stay on for the remote policy page.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            // The dialog size follows the screen: landscape sizes both sides from the height, and
            // portrait uses the width and height separately.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            // Example: a 1920x1080 landscape screen gives a 1188x972 dialog, and a 1080x1920
            // portrait screen gives 864x1152.
            if (widthPixels > heightPixels) {
                layoutParams.width = (int) (1.1F * heightPixels);
                layoutParams.height = (int) (0.9F * heightPixels);
            } else {
                layoutParams.width = (int) (0.8F * widthPixels);
                layoutParams.height = (int) (0.6F * heightPixels);
            }
            // The size is applied after the content and the web view are set up, so it replaces
            // the dialog's default window size.
            this.getWindow().setAttributes(layoutParams);
        }
    }



}
