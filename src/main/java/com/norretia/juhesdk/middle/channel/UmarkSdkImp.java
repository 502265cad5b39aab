/*
 * Adapts the aggregation layer's ISDKApi calls onto the Umark channel SDK singleton, and routes
 * the channel's asynchronous results back through callbacks the caller passed in. init must run
 * first: it stores the Activity that logout, pay, submitGameData and the listeners later use, and
 * gives the channel a configuration built from string resources. Login has two steps: the channel
 * login's user id, token and time go to the aggregation server through LittleApiImp.juheLogin, and
 * the token that server returns is kept for later order creation and game-data reports. Payment
 * first creates an order on the server, then passes that order's data to the channel pay call.
 * Each channel result arrives on a listener field that reads the callback stored by the last
 * matching call.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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
import com.umarkgame.umarksdk.UmarkGameSdk;
import com.umarkgame.umarksdk.bean.InitConfigure;
import com.umarkgame.umarksdk.bean.LoginResult;
import com.umarkgame.umarksdk.bean.PayResult;
import com.umarkgame.umarksdk.bean.RechargeParams;
import com.umarkgame.umarksdk.bean.RoleInfo;
import com.umarkgame.umarksdk.bean.RoleLevelParams;
import com.umarkgame.umarksdk.bean.RoleLoginParams;
import com.umarkgame.umarksdk.interfaces.OnSdkBindListener;
import com.umarkgame.umarksdk.interfaces.OnSdkCreateRoleListener;
import com.umarkgame.umarksdk.interfaces.OnSdkInitListener;
import com.umarkgame.umarksdk.interfaces.OnSdkLoginListener;
import com.umarkgame.umarksdk.interfaces.OnSdkLogoutListener;
import com.umarkgame.umarksdk.interfaces.OnSdkPayListener;
import com.umarkgame.umarksdk.interfaces.OnSdkRoleLevelListener;
import com.umarkgame.umarksdk.interfaces.OnSdkRoleLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of init, login and pay overwrites the single callback field it uses, so a second call made
 * before the first result arrives sends the earlier result to the newer callback.
 */
public class UmarkSdkImp implements ISDKApi {
    /**
     * Set only by init and null before it, so logout, pay, submitGameData and the listeners that
     * touch it all need init to have run.
     */
    private Activity mActivity;
    private IFlashCallback mInitCallBack;
    private IFlashCallback mPayCallback;
    private OnLoginCallback mLoginCallback;
    /**
     * Aggregation-server token. It stays empty until a juheLogin reply with code 0 carries a
     * "token" key, and it is then sent with createOrder and submitGameData.
     */
    private String mAccessToken = "";
    private int channelId = 32;// 合作渠道编号
    private GameData mGameData;
    private String mOrderKey = "";

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // Stored before the channel call because both login and logout listeners report through
        // this field. onSdkLogoutListener is registered here too, so a logout the channel reports
        // after this login reaches the same callback.
        this.mLoginCallback = loginCallback;
        //渠道登录
        UmarkGameSdk.getInstance().login(activity,onSdkLoginListener,onSdkLogoutListener);
    }

    @Override
    public void logout() {
        // Uses the Activity saved by init rather than a parameter, and success is reported through
        // the callback saved by login.
        UmarkGameSdk.getInstance().logout(mActivity,onSdkLogoutListener);
    }

    @Override
    public void init(Activity activity, IFlashCallback callback, Bundle bundle) {
        this.mActivity = activity;
        this.mInitCallBack = callback;
        // Both ids are looked up by resource name in the host app's package, so the build has to
        // define string resources UMARKSDK_APPID and UMARKSDK_CHANNEL.
        String appid = activity.getResources().getString(activity.getResources().getIdentifier("UMARKSDK_APPID","string",activity.getPackageName()));
        String channel = activity.getResources().getString(activity.getResources().getIdentifier("UMARKSDK_CHANNEL","string",activity.getPackageName()));
        String orientation = JuHeToolUtils.getOrientation();
        // When configuration is missing, the caller gets INIT_ERROR and the channel SDK is never
        // initialised.
        if (orientation == null || appid == null || channel == null){
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            callback.onFailed(JUHE_RESULT.INIT_ERROR.code,JUHE_RESULT.INIT_ERROR.msg);
            return;
        }

        InitConfigure initConfigure = new InitConfigure();
        // All three values must be decimal integer text such as "1001". Integer.parseInt throws
        // NumberFormatException on other text, and that exception leaves init without reaching the
        // callback.
        initConfigure.appid = Integer.parseInt(appid);
        initConfigure.channel = Integer.parseInt(channel);
        initConfigure.hw = 0;
        initConfigure.screenDirection = Integer.parseInt(orientation);

        // The result arrives later on onSdkInitListener, which reports to the mInitCallBack saved
        // above.
        UmarkGameSdk.getInstance().init(activity,initConfigure,onSdkInitListener);
    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback callback) {
        // Saved so that onSdkPayListener, which receives the channel's pay result, can report to
        // it.
        this.mPayCallback = callback;
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        // Order creation goes to the aggregation server first, using the token from login. Channel
        // payment is started only from a successful reply, so a failed order never reaches the
        // channel.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The reply counts as an order only when code is 0. Any other code is reported
                    // as NETWORK_ERROR with the server's msg.
                    int code = object.getInt("code");

                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        //聚合平台订单号
                        final String juheOrderId = data.getString("juheOrderId");
                        final String payCallbackUrl = data.getString("payCallbackUrl");
                        //渠道支付参数
                        final String extension = data.getString("extension");
                        // "extension" is a JSON string nested inside data and is parsed a second
                        // time. Any missing key here ends in the catch below, which reports
                        // JSON_EXCEPTION.
                        JSONObject extensionJson = new JSONObject(extension);

                        String orderKey = extensionJson.getString("orderKey");
                        String cpExpansion = extensionJson.getString("cpExpansion");
                        String currency = extensionJson.getString("currency");
                        String orderDesc = extensionJson.getString("orderDesc");
                        String orderTitle = extensionJson.getString("orderTitle");
                        String productId = extensionJson.getString("productId");
                        String money = extensionJson.getString("money");

                        // Only the product name, role id and server id come from the caller's
                        // PayInfo. Price, product id, order key and texts all come from the
                        // server's extension object.
                        RechargeParams rechargeParams = new RechargeParams();

                        // Name and description both take the product name.
                        rechargeParams.goodsName = payInfo.getProductName();    // 商品名称
                        rechargeParams.goodsDesc = payInfo.getProductName();    //商品描述
                        // The price is the server's money string, so the amount charged follows
                        // the server order rather than anything in PayInfo.
                        rechargeParams.goodsPrice = money;   // 商品价格
                        rechargeParams.roleId = payInfo.getRoleId();            // 角色id
                        rechargeParams.serverId = payInfo.getServerId();           // 服务器id
                        rechargeParams.cpExpansion = cpExpansion;                // cp扩展参数
                        rechargeParams.productId = productId;                  // 商品id
                        // The aggregation order id is handed to the channel as its CP order id,
                        // which links the channel payment to the server order.
                        rechargeParams.cpOrderId = juheOrderId;                 // cp订单号
                        rechargeParams.orderKey = orderKey;                       // 订单key
                        rechargeParams.orderDesc = orderDesc;                    // 订单描述
                        rechargeParams.orderTitle = orderTitle;                    // 订单标题
                        rechargeParams.currency = currency;                     // 货币文本
                        // The outcome arrives on onSdkPayListener, which reports to mPayCallback.
                        UmarkGameSdk.getInstance().pay(mActivity,rechargeParams,onSdkPayListener);
                    } else {
                        final String msg = object.getString("msg");
                        // The toast is posted to the UI thread, while callback.onFailed runs on
                        // whatever thread delivered this reply.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failure: the incoming code is dropped and NETWORK_ERROR is sent with
                // the message.
                callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        this.mGameData = gameData;
        // The server report is sent for every type, including types that match none of the
        // branches below. Only create, login and level-up are also forwarded to the channel.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
        if (type == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.playerId =gameData.getRoleId();
            roleInfo.playerName =gameData.getRoleName();
            // Area and child channel are fixed to "0" in all three branches. Only role, server,
            // time and level come from GameData.
            roleInfo.areaId="0";
            roleInfo.areaName="0";
            roleInfo.serverId = gameData.getServerId();
            roleInfo.serverName =gameData.getServerName();
            roleInfo.childChannel= "0";
            // The role creation time is sent as text, so 1700000000 becomes "1700000000". The
            // login and level-up branches send the same value.
            roleInfo.eventTime =gameData.getRoleCreateTime()+"";
            roleInfo.isTest=1;
            // Results go to onSdkRoleCreateListener, whose methods do nothing, so the caller gets
            // no outcome for this report.
            UmarkGameSdk.getInstance().createRole(mActivity,roleInfo,onSdkRoleCreateListener);
        } else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            RoleLoginParams roleInfo = new RoleLoginParams();
            roleInfo.playerId =gameData.getRoleId();
            roleInfo.playerName =gameData.getRoleName();
            roleInfo.areaId="0";
            roleInfo.areaName="0";
            roleInfo.serverId = gameData.getServerId();
            roleInfo.serverName =gameData.getServerName();
            roleInfo.childChannel= "0";
            roleInfo.eventTime =gameData.getRoleCreateTime()+"";
            // The level is converted to text here, while the level-up branch assigns
            // getRoleLevel() unchanged.
            roleInfo.playerLevel=gameData.getRoleLevel()+"";
            roleInfo.isTest=1;
            UmarkGameSdk.getInstance().roleLogin(mActivity,roleInfo,onSdkRoleLoginListener);
        } else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            RoleLevelParams roleInfo = new RoleLevelParams();
            roleInfo.playerId =gameData.getRoleId();
            roleInfo.playerName =gameData.getRoleName();
            roleInfo.areaId="0";
            roleInfo.areaName="0";
            roleInfo.serverId = gameData.getServerId();
            roleInfo.serverName =gameData.getServerName();
            roleInfo.childChannel= "0";
            roleInfo.eventTime =gameData.getRoleCreateTime()+"";
            roleInfo.playerLevel=gameData.getRoleLevel();
            roleInfo.isTest=1;
            UmarkGameSdk.getInstance().roleLevel(mActivity,roleInfo,onSdkRoleLevelListener);
        }
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void exitGame() {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    /**
     * This and the other super calls below use the interface's default behaviour, and the channel
     * SDK is not told.
     */
    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    /**
     * Each lifecycle hook forwards the Activity the host passes in, not mActivity, to the channel
     * SDK.
     */
    @Override
    public void onStart(Activity activity) {
        UmarkGameSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UmarkGameSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UmarkGameSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UmarkGameSdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UmarkGameSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UmarkGameSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity argument is not forwarded, because the channel method takes only the codes
        // and the Intent.
        UmarkGameSdk.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ISDKApi.super.onConfigurationChanged(configuration);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged so the channel SDK can act on requests it
        // made.
        UmarkGameSdk.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        ISDKApi.super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public String getChannelSDKVersion() {
        // Reads the channel SDK's sdk_version field directly.
        return UmarkGameSdk.getInstance().sdk_version;
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    /**
     * 渠道初始化 回调
     */
    private OnSdkInitListener onSdkInitListener = new OnSdkInitListener() {

        @Override
        public void onSuccess() {
            Log.d("UmarkSDKChannel","init onSuccess");
            // init is the only call that registers this listener, so the callback saved there is
            // the one notified.
            mInitCallBack.onSuccess("onSuccess");
        }

        @Override
        public void onFailed(String msg) {
            Log.d("UmarkSDKChannel","init onFailed");
            // The channel's text is appended to the standard message: msg "timeout" yields
            // UMARKSDK_ERROR.msg followed by " msg:timeout".
            mInitCallBack.onFailed(JUHE_RESULT.UMARKSDK_ERROR.code,JUHE_RESULT.UMARKSDK_ERROR.msg + " msg:" + msg);
        }
    };

    /**
     * 渠道登录 回调
     */
    private OnSdkLoginListener onSdkLoginListener = new OnSdkLoginListener() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // With a null result, neither login callback is called.
            if (loginResult!=null){
                String userId = loginResult.userId;
                String token = loginResult.token;
                String time = loginResult.time;
                Log.d("UmarkSDKChannel","onLoginSuccess.msg:" + loginResult.message);

                // The outer catch covers failures while building or sending the server request.
                // Failures while reading its reply are handled inside the reply callback.
                try{
                    JSONObject loginParams = new JSONObject();

                    // A failed put leaves that key out, and login still goes on to the server.
                    try {
                        loginParams.put("userId", userId);
                        loginParams.put("token", token);
                        loginParams.put("time", time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The channel's userId, token and time reach the server as one JSON string,
                    // for example {"userId":"u1","token":"t","time":"123"}. The two null arguments
                    // are passed as they are.
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), loginParams.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                int code = jsonObject.getInt("code");
                                // msg is read before code is checked, so a reply without msg fails
                                // as JSON_EXCEPTION even when code is 0.
                                final String msg = jsonObject.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The token is optional. Without it, mAccessToken keeps its
                                    // previous value, and that value is what the caller receives.
                                    if (data.has("token")){
                                        mAccessToken = data.getString("token");
                                    }
                                    // Both channel user fields are required. A missing one raises
                                    // JSONException, which is reported as JSON_EXCEPTION.
                                    String channelUsername = data.getString("channelUserName");
                                    String channelUserid = data.getString("channelUserId");
                                    JuHeLoginData userData = new JuHeLoginData();
                                    userData.setAccessToken(mAccessToken);
                                    userData.setCode(code);
                                    userData.setUserId(channelUserid);
                                    userData.setUserName(channelUsername);
                                    userData.setMsg(msg);
                                    // channelId is the fixed field value, not a value from the
                                    // server.
                                    userData.setChannelId(channelId);
                                    // The caller receives the login data serialised into a JSON
                                    // string by fastjson.
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(userData));
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });
                                    // A nonzero code is reported as SERVER_ERROR with the server's
                                    // msg, after the toast is queued on the UI thread.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String response) {
                            // The transport code is dropped, and NETWORK_ERROR is sent with the
                            // response text.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, response);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }
        }

        @Override
        public void onFailed(String msg) {
            Log.d("UmarkSDKChannel","onLoginFailed.msg:" + msg);
            // Every channel login failure is reported under the UMARKSDK_ERROR code, with the
            // channel's message.
            mLoginCallback.onLoginFailed(JUHE_RESULT.UMARKSDK_ERROR.code,msg);
        }
    };

    /**
     * 登出回调
     */
    private OnSdkLogoutListener onSdkLogoutListener = new OnSdkLogoutListener() {

        @Override
        public void onSuccess() {
            // Reads mLoginCallback, so a logout reported before any login has stored a callback
            // has nowhere to go.
            mLoginCallback.onLogoutSuccess("success");
        }

        // A channel logout failure produces no callback to the caller.
        @Override
        public void onFailed() {

        }
    };

    /**
     * 渠道支付 回调
     */
    private OnSdkPayListener onSdkPayListener = new OnSdkPayListener() {

        @Override
        public void onSuccess(PayResult payResult) {
            // With a null result, mPayCallback is not called.
            if (payResult!=null){
                Log.i("UmarkSDKChannel", "paySuccess_message:" + payResult.message);
                // The channel's message is only logged, and the caller receives the fixed text
                // "success".
                mPayCallback.onSuccess("success");
            }
        }

        @Override
        public void onFailed(int status) {
            Log.i("UmarkSDKChannel", "payFail_message:" + status);
            // The integer status is appended to the error text: status 2 gives UMARKSDK_ERROR.msg
            // followed by ":2".
            mPayCallback.onFailed(JUHE_RESULT.UMARKSDK_ERROR.code,JUHE_RESULT.UMARKSDK_ERROR.msg + ":"+status);
        }
    };

    /**
     * 创建角色 回调
     */
    private OnSdkCreateRoleListener onSdkRoleCreateListener = new OnSdkCreateRoleListener() {

        // Role-creation results from the channel are ignored, whether they succeed or fail.
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(String s) {

        }
    };

    /**
     * 角色登录 回调
     */
    private OnSdkRoleLoginListener onSdkRoleLoginListener = new OnSdkRoleLoginListener() {

        // Role-login results are ignored in the same way.
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(String s) {

        }
    };

    /**
     * 角色等级 回调
     */
    private OnSdkRoleLevelListener onSdkRoleLevelListener = new OnSdkRoleLevelListener() {

        // Level-report results are ignored in the same way.
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(String s) {

        }
    };

    /**
     * BindListener 回调
     */
    private OnSdkBindListener onSdkBindListener = new OnSdkBindListener() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(String s) {

        }
    };
}
