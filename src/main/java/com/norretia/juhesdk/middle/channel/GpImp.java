/*
 * Adapts one channel's SDK to the ISDKApi interface that the rest of the program calls for init,
 * login, pay, player reports and exit. Init first checks a saved flag; while it is true a privacy
 * dialog must be accepted before the SDK is created, otherwise the SDK is created at once. The SDK
 * object arrives asynchronously in mIGPApi, and login, pay, submitGameData and exitGame all use
 * it, so they depend on init having finished. Login runs through a channel login, a real-name
 * check and then a server login that stores mAccessToken, which later order creation and data
 * reports send back to the server.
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
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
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
 * Stores each caller callback in a field when its request starts, so the SDK observers, which are
 * fields created once per instance, report to whichever callback is current when they fire.
 */
public class GpImp implements ISDKApi {

    /**
     * Stays null until the asynchronous factory callback in guoPanSdkInit runs; only logout checks
     * it for null.
     */
    private IGPApi mIGPApi;
    /**
     * The activity from init; pay, the dialogs, the toasts and the SDK calls all use it later, so
     * init must come first.
     */
    private Activity mActivity;

    private IFlashCallback mInitCallback;
    private OnLoginCallback mLoginCallback;
    private IFlashCallback mPayCallback;
    /**
     * Server access token, empty until juheLogin succeeds and then reused by pay and
     * submitGameData.
     */
    private String mAccessToken = "";
    private int channelId = 27;
    /**
     * Activity-private preferences that hold the "GuoPanChannel" flag for the privacy dialog;
     * assigned in init and written by the dialog's agree button.
     */
    private SharedPreferences sp;
    /**
     * Set on the first uncertified login result and never reset, so the real-name notice opens at
     * most once per instance.
     */
    private boolean certWindowOpened = false;


    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        // The callback is stored before the SDK call because the result arrives later in
        // mUserObsv, which reads this field.
        this.mLoginCallback = callback;
        mIGPApi.login(activity.getApplication(), mUserObsv);

    }

    @Override
    public void logout() {
        // Logout does nothing before the SDK object exists, so the logout callback does not fire
        // either.
        if (mIGPApi == null) {
            return;
        }
        mIGPApi.logout();
        // The success callback is invoked right after the SDK logout call returns, without waiting
        // for any SDK result.
        mLoginCallback.onLogoutSuccess("success");
    }

    /**
     * Maps the SDK init result onto the init callback: error code 0 means success; any other code
     * fails with GP_ERROR and the numeric code appended, for example "...:3".
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            Log.i("GuoPanChannel", "GuoPan mInitErrCode: " + result.mInitErrCode);
            if (result.mInitErrCode == 0) {
                mInitCallback.onSuccess("success");
            } else {
                mInitCallback.onFailed(JUHE_RESULT.GP_ERROR.code,
                        JUHE_RESULT.GP_ERROR.msg + ":" + result.mInitErrCode);
            }

        }
    };
    // 登录结果回调，登录成功后查询实名认证信息
    private IGPUserObsv mUserObsv = new IGPUserObsv() {

        // Only code 0 goes on to the real-name query and code 1 fails the login; any other code
        // falls to the empty default, so the login callback gets no answer for it.
        @Override
        public void onFinish(GPUserResult result) {
            switch (result.mErrCode) {
                case 0:
                    Log.d("GPImp","实名认证1");
                    // 成功登录
                    GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
                        @Override
                        public void onQueryCertInfoFinish(GPQueryCertResult gpQueryCertResult, GPQueryCertInfo gpQueryCertInfo) {
                            Log.d("GPImp","实名认证2");
                            // A failed query (nonzero mErrCode) does not block login; the else
                            // branch below still calls juheLogin, and only a successful query that
                            // reports no certification stops it.
                            if (gpQueryCertResult.mErrCode==0){
                                if (!gpQueryCertInfo.mHasCertified){
                                    Log.d("GPImp","实名认证4");
                                    // Only the first uncertified result in this instance opens
                                    // the real-name notice; each one fails the login.
                                    if (!certWindowOpened) {
                                        certWindowOpened = true;
                                        Log.d("GPImp","实名认证5");
                                        JuHeToolUtils.verifiedDialog(mActivity);
                                    }
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.GP_ERROR.code, JUHE_RESULT.GP_ERROR.msg + ":未实名认证");
                                }else{
                                    Log.d("GPImp","实名认证3");
                                    // Certified players go on to the server login, which is what
                                    // finally calls onLoginSuccess.
                                    juheLogin();
                                }
                            }else{
                                Log.d("GPImp","实名认证9");
                                juheLogin();
                            }
                        }
                    });
                    break;
                // Fails with the code and the SDK's mExt text, for example "...:1 msg:" followed
                // by that text.
                case 1:
                    // 玩家主动取消登录
                    Log.d("GPImp","实名认证0");
                    mLoginCallback.onLoginFailed(JUHE_RESULT.GP_ERROR.code,
                            JUHE_RESULT.GP_ERROR.msg + ":" + result.mErrCode + " msg:" + result.mExt);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Upload results are ignored; submitGameData does not wait on them.
     */
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult result) {

        }
    };

    /**
     * Only result code 1 ends the process through System.exit(0); every other result returns and
     * the game keeps running.
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult result) {
            switch (result.mResultCode) {
                case 1:
                    // 确定退出
                    System.exit(0);
                    break;
            }
        }
    };

    /**
     * Stores the activity and callback first, because both the dialog path and the direct path
     * read them later through fields.
     */
    @Override
    public void init(Activity activity, IFlashCallback callback, Bundle params) {
        this.mActivity = activity;
        this.mInitCallback = callback;
        // getPreferences is tied to this activity's class, so the flag is only found again when
        // init gets an activity of the same class.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the dialog; only the agree button stores
        // false.
        boolean showPrivacyDialog = sp.getBoolean("GuoPanChannel", true);
        int appId = ConfigManager.instance().getAppId();
        int juHeChannelId = ConfigManager.instance().getJuheChannel();
        String url;
        // The debug flag picks which gateway host serves the policy page; both URLs carry the same
        // appId and channelId query values.
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://test.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juHeChannelId);
        } else {
            url = String.format("https://gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juHeChannelId);
        }
        Log.v("GuoPanChannel", "init");
        // 首次启动需先同意隐私协议，再初始化渠道SDK
        if (showPrivacyDialog) {
            // The dialog is built and shown on the UI thread because init may be called from
            // another thread; init then returns before the user answers, and mInitCallback fires
            // only after agreement and SDK init.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
                    dialog.show();
                }
            });
        } else {
            guoPanSdkInit();
        }

    }

    /**
     * Reads GP_APPID and GP_APPKEY as string resources looked up by name in the host package, so
     * the app must define both; getIdentifier returns 0 for a missing name and getString then
     * throws.
     */
    private void guoPanSdkInit() {
        String appId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("GP_APPID", "string", mActivity.getPackageName()));
        String appKey = mActivity.getResources().getString(mActivity.getResources().getIdentifier("GP_APPKEY", "string", mActivity.getPackageName()));
        // The SDK object is delivered in a callback, not returned; everything that needs mIGPApi
        // is set up inside it, in order: logging off, onCreate, initSdk with mInitObsv, then the
        // inner-event observer.
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(mActivity);
                mIGPApi.initSdk(mActivity, appId, appKey, mInitObsv);
                // 设置游戏内登出事件监听器
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        // A logout started inside the SDK UI is forwarded to the login callback,
                        // so the game hears about it the same way it hears about logout().
                        mLoginCallback.onLogoutSuccess("success");
                        Log.d("GuoPanChannel", "GuoPan注销");
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
            }
        });
    }

    /**
     * Creates a server order first and only opens the SDK payment once the server returns code 0;
     * the SDK result then arrives through mPayObsv, which reads mPayCallback stored here.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback callback) {
        this.mPayCallback = callback;
        int juHeChannelId = ConfigManager.instance().getJuheChannel();
        int juHeAppId = ConfigManager.instance().getAppId();
        // The signature sent with the order request is always the empty string.
        String signature = "";
        LittleApiImp.createOrder(mAccessToken, payInfo, juHeAppId, juHeChannelId, signature,
                new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject resultJSON) {
                        try {
                            int code = resultJSON.getInt("code");
                            if (code == 0) {
                                JSONObject dataJson = resultJSON.getJSONObject("data");
                                // The server order id becomes the payment serial number, linking
                                // the SDK payment to that server order.
                                String orderId = dataJson.getString("juheOrderId");
                                GPSDKGamePayment gamePayment = new GPSDKGamePayment();
                                gamePayment.mItemName = payInfo.getProductName();
                                gamePayment.mPaymentDes = payInfo.getProductName();
                                // Float.valueOf turns the amount into the float price the SDK
                                // expects; the count is fixed at 1, so one payment covers the
                                // whole amount.
                                gamePayment.mItemPrice = Float.valueOf(payInfo.getAmount());
                                gamePayment.mItemCount = 1;
                                gamePayment.mCurrentActivity = mActivity;
                                gamePayment.mSerialNumber = orderId; // 支付序列号，整个支付过程的唯一标识
                                gamePayment.mItemId = payInfo.getProductId();
                                gamePayment.mPlayerId = payInfo.getRoleId();
                                gamePayment.mPlayerNickName = payInfo.getRoleName();
                                gamePayment.mServerId = payInfo.getServerId();
                                gamePayment.mServerName = payInfo.getServerName();
                                gamePayment.mRate = 10.0F;
                                // buy is called inside the try, so an exception thrown by it is
                                // also reported as JSON_EXCEPTION below.
                                mIGPApi.buy(gamePayment, mPayObsv);
                            } else {
                                // A nonzero code shows the server's msg as a toast on the UI
                                // thread and also fails the callback with NETWORK_ERROR carrying
                                // that same text.
                                final String  msg = resultJSON.getString("msg");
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
                            // Reached when a field is missing or of the wrong type, or when
                            // building the payment or calling buy throws; the caller gets the
                            // fixed JSON_EXCEPTION code and text.
                            callback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, error);
                    }
                });
    }

    @Override
    public void submitGameData(GameData gameData, int scenes) {
        // Reports to the server first, then builds the SDK player record from the same GameData.
        LittleApiImp.submitGameData(scenes, mActivity, mAccessToken, gameData);
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        gpsdkPlayerInfo.mGameLevel = String.valueOf(gameData.getRoleLevel());
        gpsdkPlayerInfo.mPlayerId = gameData.getRoleId();
        gpsdkPlayerInfo.mPlayerNickName = gameData.getRoleName();
        gpsdkPlayerInfo.mServerId = gameData.getServerId();
        gpsdkPlayerInfo.mServerName = gameData.getServerName();
        // Balance and party name are always sent as 0 and the empty string.
        gpsdkPlayerInfo.mBalance = 0f;
        gpsdkPlayerInfo.mGameVipLevel = String.valueOf(gameData.getVipLevel());
        gpsdkPlayerInfo.mPartyName = "";
        // Maps the scene to the SDK type: CREATE to 102, LOGIN to 100, LEVELUP to 101; any other
        // scene leaves mType at the value GPSDKPlayerInfo is created with, and the upload still
        // happens.
        if (scenes == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            gpsdkPlayerInfo.mType = 102;
        } else if (scenes == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            gpsdkPlayerInfo.mType = 100;
        } else if (scenes == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            gpsdkPlayerInfo.mType = 101;
        }
        mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
    }

    @Override
    public String getChannelSDKVersion() {
        // Asks the factory's SDK object for its version instead of reading mIGPApi.
        return GPApiFactory.getGPApi().getVersion();
    }

    // 调用SDK退出界面
    @Override
    public void exitGame() {
        // The SDK exit flow decides the outcome; mExitObsv ends the process only on result 1.
        mIGPApi.exit(mExitObsv);
    }

    /**
     * 支付结果回调
     */
    private IGPPayObsv mPayObsv = new IGPPayObsv() {

        // Returns quietly when no pay has stored a callback or when the result is null, so neither
        // case produces a callback.
        @Override
        public void onPayFinish(GPPayResult result) {

            if (mPayCallback==null){
                return;
            }
            if (result == null) {
                return;
            }
            int code = result.mErrCode;
            switch (code) {
                // Code 0 succeeds, code 4 returns with no callback at all, and every other code
                // fails with GP_ERROR plus the code and the result's toString text.
                case 0:
                    mPayCallback.onSuccess("success");
                    break;
                case 4:
                    break;
                default:
                    mPayCallback.onFailed(JUHE_RESULT.GP_ERROR.code, JUHE_RESULT.GP_ERROR.msg + ":" + result.mErrCode + " | msg:" + result.toString());
                    break;
            }
        }
    };

    /**
     * Sends the SDK login token and user id as a JSON string to the server, which answers with the
     * access token and channel user data.
     */
    private void juheLogin() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", mIGPApi.getLoginToken());
            params.put("gameUin", mIGPApi.getLoginUin());
        } catch (Exception e) {
            // If reading the token or uin throws, the exception is only printed and the request
            // still goes out with whatever keys were already put.
            e.printStackTrace();
        }
        LittleApiImp.juheLogin(ConfigManager.instance().getAppId(),
                ConfigManager.instance().getJuheChannel(),
                params.toString(), null, null, new WebAPICallback() {

                    @Override
                    public void onSuccess(JSONObject resultJson) {
                        try {

                            int code = resultJson.getInt("code");
                            String msg = resultJson.getString("msg");
                            Log.v("JuheSdkImp", msg);
                            if (code == 0) {
                                JSONObject data = resultJson.getJSONObject("data");

                                // With no "token" key in data, mAccessToken keeps its earlier
                                // value, which is the empty string on first login.
                                if (data.has("token"))
                                    mAccessToken = data.getString("token");
                                // getString throws when channelUserName or channelUserId is
                                // missing, so such a reply ends in the JSON_EXCEPTION failure
                                // below.
                                String channelUserName = data.getString("channelUserName");
                                String channelUserId = data.getString("channelUserId");

                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                juHeLoginData.setAccessToken(mAccessToken);
                                juHeLoginData.setCode(code);
                                juHeLoginData.setUserId(channelUserId);
                                juHeLoginData.setUserName(channelUserName);
                                juHeLoginData.setMsg(msg);
                                // channelId is the fixed field value 27, not the value read from
                                // ConfigManager.
                                juHeLoginData.setChannelId(channelId);

                                // fastjson turns the login data object into a JSON string, which
                                // is what the game's login callback receives.
                                mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                            } else {
                                    // A nonzero code both shows the server's msg as a toast and
                                    // fails the login with SERVER_ERROR carrying that msg.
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
                    public void onFailure(int code, String error) {
                        // Transport failures pass the error text through under NETWORK_ERROR,
                        // ignoring the code the web layer supplied.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, error);
                    }
                });
    }

    /**
     * This hook and all the lifecycle, contact, user-center and switch-account hooks below are
     * left empty.
     */
    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {
    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    // 隐私协议弹窗
    public class Dialog_web_xieyi extends Dialog {

        private WebView webView;
        private String url;
        private Context context;

        /**
         * Holds the policy URL until onCreate, where the page is loaded.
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
            // Not cancelable, so Back and outside touches do nothing; the user has to press agree
            // or disagree.
            setCancelable(false);
            // The layout and the view ids below are looked up by name in the host package, so the
            // app must ship "juhexieyi" with "tv_agree", "tv_noagree" and "juhewv".
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            View agreeView = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag synchronously before init continues, so a
                            // later init reads false and goes straight to guoPanSdkInit.
                            sp.edit().putBoolean("GuoPanChannel", false).commit();
                            dismiss();
                            // Runs only after agreement; this is where the SDK starts up on the
                            // dialog path, and mInitCallback fires later from mInitObsv.
                            guoPanSdkInit();
                        }
                    });
                }
            });
            View noAgreeView = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            noAgreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // Refusal dismisses the dialog and asks the toolkit to exit the game;
                            // the flag stays true, so the dialog shows again on the next launch.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            this.webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            // Turns on JavaScript, DOM storage, the database, app cache and file access for the
            // policy page before it loads.
            WebSettings webSettings = this.webView.getSettings();
            // 设定允许访问文件
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            // 设定允许访问文件
            webSettings.setAllowFileAccess(true);
            // 设定允许访问文件
            webSettings.setAllowFileAccessFromFileURLs(true);
            // 默认缓存使用模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 支持数据库
            webSettings.setDatabaseEnabled(true);
            // 支持DOM存储
            webSettings.setDomStorageEnabled(true);
            // 支持APP CACHE
            webSettings.setAppCacheEnabled(true);
            // 支持JS
            webSettings.setJavaScriptEnabled(true);
            // 设置编码
            webSettings.setDefaultTextEncodingName("utf-8");
            // loadUrl comes after the settings above, so the page loads with them already applied.
            this.webView.loadUrl(this.url);

            // Sizes the window from the activity display's pixel size, after setContentView so the
            // window already exists.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Landscape uses the height for both sides: on 1920x1080, width = 1080*1.1 = 1188 and
            // height = 1080*0.9 = 972.
            if (screenWidth > screenHeight) {
                params.width = (int) (screenHeight * 1.1f);
                params.height = (int) (screenHeight * 0.9f);
            } else {
                // Portrait or square: on 1080x1920, width = 1080*0.8 = 864 and height = 1920*0.6 =
                // 1152.
                params.width = (int) (screenWidth * 0.8f);
                params.height = (int) (screenHeight * 0.6f);
            }
            this.getWindow().setAttributes(params);
        }

    }
}
