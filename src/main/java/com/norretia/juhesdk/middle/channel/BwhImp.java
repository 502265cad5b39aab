/*
 * Adapts one channel's XwSDK to the aggregation ISDKApi interface that the game calls. Login goes
 * from XwSDK.login to mOnLoginListener, which sends the channel user id and token to the
 * aggregation server through LittleApiImp.juheLogin. On code 0 it keeps the returned token in
 * mAccessToken and reports a JuHeLoginData JSON to the game's OnLoginCallback. Payment first
 * creates a server order with that token, then passes the returned order id to XwSDK.pay, whose
 * outcome mOnPayListener reports through the stored pay callback. mActivity, set by init or login,
 * must be set before logout, exit, onNewIntent or any toast runs.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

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
import com.xiwanissue.sdk.api.OnExitListener;
import com.xiwanissue.sdk.api.OnLoginListener;
import com.xiwanissue.sdk.api.OnLogoutListener;
import com.xiwanissue.sdk.api.OnPayListener;
import com.xiwanissue.sdk.api.RoleInfo;
import com.xiwanissue.sdk.api.XwSDK;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XwSDK 渠道接入实现
 */
public class BwhImp implements ISDKApi {

    /**
     * Token issued by the aggregation server at login. It is empty until a login response carries
     * one, and pay and submitGameData send whatever value it holds.
     */
    private String mAccessToken = "";
    /**
     * Channel id copied into every JuHeLoginData reported to the game.
     */
    private int channelId = 35;
    /**
     * Last activity passed to init or login. It is used for UI-thread toasts, logout, exit,
     * onNewIntent and the dialog's resource lookups.
     */
    private Activity mActivity;
    IFlashCallback initCb;
    /**
     * Callbacks from the latest pay and login calls. The SDK listeners below report through them,
     * so login must be called before mOnLoginListener fires, and pay before mOnPayListener fires.
     */
    IFlashCallback mPayCallback;
    OnLoginCallback mLoginCallback;
    Bundle mSavedInstanceState;
    /**
     * Preferences the agreement dialog writes to when the user agrees.
     */
    SharedPreferences sp;
    //sdk登陆回调
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        // Does not report success to the game directly: the channel's user id and token first go
        // to the aggregation server, and only its answer decides success or failure.
        @Override
        public void onLoginSuccess(Bundle data) {
            // 获取用户的唯一身份id，一般为渠道用户id
            String userId = data.getString("key_user_id");
            // 绑定 token
            String token = data.getString("key_token");
            Log.d("bwh", "登录成功. userid=" + userId);
            //  登录成功后，需要将 userid + token 提交给自己的服务器，进行二次认证
            JSONObject jsonObject = new JSONObject();
            // A JSONException from put is only printed, so the request can go out with fewer
            // fields.
            try {
                jsonObject.put("token", token);
                jsonObject.put("userId", userId);

            }catch (Exception e){
                e.printStackTrace();
            }
            // Final so the anonymous callback can log it on failure.
            final int appId= ConfigManager.instance().getAppId();

            // Sends the app id, the aggregation channel id and the {"token","userId"} JSON; the
            // two null arguments are passed through as they are.
            LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), jsonObject.toString(), null, null,
                    new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            Log.v("yofiimp", jsonObject.toString());
                            try {
                                // Expected response: code and msg, plus on code 0 a data object
                                // with channelUserName, channelUserId and optionally token. A
                                // missing field throws JSONException, which the catch below
                                // handles.
                                int code = jsonObject.getInt("code");
                                final String msg = jsonObject.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // If token is absent, mAccessToken keeps its previous value,
                                    // which is empty before the first login.
                                    if (data.has("token")) {
                                        mAccessToken = data.getString("token");
                                    }
                                    String nickName = data.getString("channelUserName");
                                    String channelUserId = data.getString("channelUserId");
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(nickName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);
                                    // The game receives the fastjson serialisation of the bean,
                                    // not the server's raw data object.
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // Posted through runOnUiThread so the toast is shown on the UI
                                    // thread whichever thread delivers the response.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });

                                    // A non-zero server code is reported as SERVER_ERROR with the
                                    // server's own message.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse failures use JUHE_RESULT.JSON_EXCEPTION's code and
                                // message, not anything from the response.
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            Log.d("JuheSDKLogin failure", "==============" + errorMsg + statusCode+"    "+appId);
                            // Transport failures map to NETWORK_ERROR; the status code is only
                            // logged.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);
                        }
                    });
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            // 登录失败回调，errorMsg为失败原因
            Log.d("bwh", "登录失败. errorMsg=" + errorMsg);
            // Channel-side login failures are also reported as NETWORK_ERROR, carrying the
            // channel's message.
            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);

        }
    };
    //sdk账号注销回调
    private OnLogoutListener mOnSdkLogoutListener = new OnLogoutListener() {
        // The Bundle is ignored and the game receives the fixed string "success".
        @Override
        public void onLogout(Bundle data) {
            // 账号注销回调，通知游戏注销成功
           mLoginCallback.onLogoutSuccess("success");
        }
    };
    //sdk支付回调
    private OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(Bundle data) {
            // The order id is only logged; the game receives the fixed string "pay success".
            String orderid = data.getString("key_order_id");
            Log.d("bwh", "支付成功，orderid=" + orderid);
            mPayCallback.onSuccess("pay success");
        }

        @Override
        public void onPayFailed(String errorMsg) {
            Log.d("bwh", "支付失败，errorMsg=" + errorMsg);
            // Channel payment failures use code -1 rather than a JUHE_RESULT code.
            mPayCallback.onFailed(-1, errorMsg);
        }

        @Override
        public void onPayCancel() {
            Log.d("bwh", "支付取消");
            mPayCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
        }
    };

    /**
     * The activity and callback are stored before XwSDK.login because mOnLoginListener uses both.
     * The logout listener is registered on each call.
     */
    @Override
    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        this.mActivity = activity;
        this.mLoginCallback = onLoginCallback;

            XwSDK.login(activity, mOnLoginListener);
            XwSDK.setOnSdkLogoutListener(mOnSdkLogoutListener);

    }

    @Override
    public void init(Activity activity, IFlashCallback initCb, Bundle savedInstanceState) {
        this.mActivity = activity;
        this.initCb = initCb;
        this.mSavedInstanceState = savedInstanceState;
        Log.v("bwh", "init");
            initSdk();
    }

    /**
     * sdk初始化
     */
    private void initSdk() {
        String orientation = JuHeToolUtils.getOrientation();
        Log.d("juHeOrientation","聚合屏幕值:"+orientation);
        if (orientation != null && !orientation.equals("0")) {
            //竖屏
            if (orientation.equals("1")) {
            } else {
                //横屏
            }

        }
            // initCb.onSuccess follows XwSDK.onCreate unconditionally; init success does not wait
            // for any result from the channel.
            XwSDK.onCreate(mActivity);
        initCb.onSuccess("success");
    }

    @Override
    public void logout() {
        // The game is told about the logout only if XwSDK calls mOnSdkLogoutListener, which login
        // registers.
        XwSDK.logout(mActivity);
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        // Stored for mOnPayListener, which fires after XwSDK.pay. The order request uses
        // mAccessToken from login.
        mPayCallback = payCallback;
        int juheChannelId = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();

        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannelId, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // Expected response: code, msg on failure, and on success a data object with
                    // juheOrderId and channelGoodsId. A missing field throws and ends in the catch
                    // below.
                    int code = jsonObject.getInt("code");

                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        String sdkGoodsId = data.getString("channelGoodsId");
                        com.xiwanissue.sdk.api.PayInfo channelPayInfo = new com.xiwanissue.sdk.api.PayInfo();
                        // Using juheOrderId as the channel order id links the channel payment to
                        // the server order.
                        channelPayInfo.setOrderId(juheOrderId);
                        // intValue drops any fraction, so an amount of 6.99 becomes 6. An amount
                        // BigDecimal cannot parse throws NumberFormatException, reported below as
                        // JSON_EXCEPTION.
                        BigDecimal payAmount = new BigDecimal(payInfo.getAmount());
                        channelPayInfo.setPrice(payAmount.intValue());
                        channelPayInfo.setServerId(payInfo.getServerId());
                        channelPayInfo.setServerName(payInfo.getServerName());
                        channelPayInfo.setRoleId(payInfo.getRoleId());
                        channelPayInfo.setRoleName(payInfo.getRoleName());
                        // The level becomes a string by concatenation, for example 12 becomes
                        // "12".
                        channelPayInfo.setRoleLevel(payInfo.getRoleLevel() + "");
                        channelPayInfo.setExt(payInfo.getExtraParam());

                        // Fixed values, the same ones submitGameData sends in RoleInfo.
                        channelPayInfo.setRoleLevelExt("3");
                        channelPayInfo.setRolePower("0");
                        // A context that is not an Activity throws ClassCastException here, which
                        // the catch below reports as JSON_EXCEPTION.
                        XwSDK.pay((Activity) context, channelPayInfo, mOnPayListener);
                    } else {
                        final String msg = jsonObject.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });

                        // A server rejection of the order is reported as NETWORK_ERROR, unlike
                        // login, which uses SERVER_ERROR.
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches any exception while building the channel order, not only JSON
                    // errors.
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);
            }
        });
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void submitGameData(final GameData gameData, int submitType) {
        // The aggregation server is notified first, for every submitType. The channel then
        // receives one RoleInfo built from the same GameData.
        LittleApiImp.submitGameData(submitType,mActivity,mAccessToken,gameData);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(gameData.getRoleId());
        roleInfo.setRoleName(gameData.getRoleName());
        roleInfo.setRoleLevel(gameData.getRoleLevel() + "");
        roleInfo.setServerId(gameData.getServerId());
        roleInfo.setServerName(gameData.getServerName());
        roleInfo.setRoleLevelExt("3");
        roleInfo.setRolePower("0");
        // Only CREATE, LOGIN and LEVELUP reach XwSDK; any other submitType goes only to the
        // server.
        if (submitType == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            //创建角色上报玩家数据
            XwSDK.onRoleCreate(roleInfo);
        } else if (submitType == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            //进入游戏上报玩家数据
            XwSDK.onEnterGame(roleInfo);
        } else if (submitType == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            //角色升级上报玩家数据
            XwSDK.onRoleInfoChange(roleInfo);
        }
    }

    @Override
    public void exitGame() {
        // The exit callback takes no action in this class.
        XwSDK.exitSdk(mActivity,null,new OnExitListener() {
            @Override
            public void onSdkExit() {
            }
        });
    }

    @Override
    public void initSplashChannel(IFlashCallback initCb, Activity activity) {

    }

    /**
     * 以下是生命周期函数
     */
    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook passes the activity it receives straight to the matching XwSDK
        // method.
        XwSDK.onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        XwSDK.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XwSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
            XwSDK.onResume(activity);

    }

    @Override
    public void onStop(Activity activity) {
        XwSDK.onStop(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        XwSDK.onDestroy(activity);

    }

    @Override
    public void onBackPressed(Activity activity) {
        XwSDK.onBackPressed(activity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Uses mActivity rather than an argument, so init or login must have run first.
        XwSDK.onNewIntent(mActivity,intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XwSDK.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public String getChannelSDKVersion() {
        return XwSDK.getSDKVersionName();
    }

    /**
     * Non-cancelable dialog that shows url in a WebView with agree and decline buttons. The layout
     * and view ids are looked up by name at runtime in mActivity's package, so "juhexieyi",
     * "tv_agree", "tv_noagree" and "juhewv" must exist in the app's resources.
     */
    public class Dialog_web_xieyi extends Dialog {

        private Context context;
        private WebView webView;
        private String url;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside touches do not close the dialog; only the two buttons do.
            setCancelable(false);
            this.setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes and initSdk calls XwSDK.onCreate and initCb.onSuccess.
                            sp.edit().putBoolean("bwh", false).commit();
                            Dialog_web_xieyi.this.dismiss();
                            initSdk();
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
                            // Declining dismisses the dialog and then exits the game through
                            // JuHeToolUtils.
                            Dialog_web_xieyi.this.dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);

                        }
                    });
                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);   //设置缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true); // 启用JavaScript
            webSettings.setDefaultTextEncodingName("utf-8");
            // Loaded after the settings above, so the first page already runs with JavaScript and
            // DOM storage enabled.
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值
            // Landscape at 1920x1080 gives a width of 1080*1.1=1188 and a height of 1080*0.9=972.
            // Portrait at 1080x1920 gives 1080*0.8=864 by 1920*0.6=1152. A square screen takes the
            // portrait branch.
            if (screenWidth > screenHeight) {
                params.width = (int) (screenHeight * 1.1F); //宽度设置为屏幕高度的1.1
                params.height = (int) (screenHeight * 0.9F);
            } else {
                params.width = (int) (screenWidth * 0.8F); //宽度设置为屏幕的0.8
                params.height = (int) (screenHeight * 0.6F); //高度设置为屏幕的0.6
            }
            // Changes to the copied attributes have no effect until they are written back here.
            getWindow().setAttributes(params); //设置生效
        }
    }
}
