/*
 * Connects the aggregated SDK interface to the OperateCenter channel SDK. SDK startup waits behind
 * a one-time privacy dialog, and the channel's state and uid are traded at the server for an
 * access token that later orders use. init must run first: it either shows Dialog_web_xieyi, whose
 * agree button calls gInitSDK, or calls gInitSDK directly, and only gInitSDK assigns mOpeCenter.
 * mState and mUid are shared between the SDK listeners, login and switchAccount, while
 * mAccessToken is written by login and read by pay and submitGameData. Results reach the game
 * through the callbacks given to init, login and pay, with failures mapped to JUHE_RESULT codes.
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

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.User;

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

import org.json.JSONException;
import org.json.JSONObject;

public class G4399Imp implements ISDKApi {
    private static final String TAG = "G4399Imp";
    /**
     * Set by init and replaced by each login call; used for UI-thread posts, resource lookups and
     * SDK calls.
     */
    private Activity mActivity;
    private IFlashCallback mInitCallback;
    /**
     * Aggregated token from the server login; it stays empty until a login response contains
     * token, and pay and submitGameData send it as they find it.
     */
    private String mAccessToken = "";
    /**
     * Channel credentials cached from the init listener, switchAccount or the SDK's current
     * account; null means not known, and the SDK logout and switch listeners set both back to
     * null.
     */
    private String mUid;
    private String mState;
    private OperateCenter mOpeCenter;
    private OnLoginCallback mLoginCallback;
    /**
     * Fixed value copied into every JuHeLoginData built here; init and pay use the ConfigManager
     * channel through locals of the same name instead.
     */
    private int channelId = 16;
    /**
     * Holds the gfirst consent flag; assigned in init and written by the dialog's agree button.
     */
    private android.content.SharedPreferences sp;

    /**
     * Reuses an existing channel session when it can: if the SDK reports a logged-in user and both
     * state and uid are known, they go straight to the server. Otherwise the SDK login UI is shown
     * and its result is sent the same way.
     */
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // Kept so that logout, switchAccount and the SDK's logout and switch listeners can report
        // to this same callback later.
        mLoginCallback = loginCallback;
        mActivity = activity;
        // state 是登录凭证，日志中不输出其内容
        Log.d(TAG,"调用login1： state:"+ (mState != null ? "***" : null) + "uid:" + mUid);
        // Relies on mOpeCenter from gInitSDK, so login needs init, and on a first launch the
        // user's consent, to have happened first.
        if (mOpeCenter.isLogin()){
            Log.d(TAG,"调用login2： state:"+ (mState != null ? "***" : null) + "uid:" + mUid);
            // The current account is read only when both values are unknown; if just one is null,
            // the check below fails and control falls through to the interactive login.
            if (mState == null && mUid == null){
                // 已登录但未记录账号信息，从当前账号获取
                User currentAccount = mOpeCenter.getCurrentAccount();
                mUid = currentAccount.getUid();
                mState = currentAccount.getState();
                Log.d(TAG,"调用login3： state:"+ (mState != null ? "***" : null) + "uid:" + mUid);
            }
            if (mState != null && mUid != null){
                JSONObject channelParams = new JSONObject();
                try {
                    channelParams.put("state",mState);
                    channelParams.put("uid",mUid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d(TAG,"调用login4： state:"+ (mState != null ? "***" : null) + "uid:" + mUid);
                // Sends appId, the ConfigManager channel and the JSON {"state":…,"uid":…} to the
                // server; the response handling below is repeated in the interactive path.
                LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), channelParams.toString(), null, null, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject data = new JSONObject();
                        try {
                            // A response missing code or msg, or a code-0 response missing data,
                            // channelUserName or channelUserId, throws JSONException and is
                            // reported as JSON_EXCEPTION.
                            int code = response.getInt("code");
                            final String msg = response.getString("msg");
                            Log.v("JuheSdkImp",msg);
                            if (code == 0){
                                data = response.getJSONObject("data");
                                // 更新AccessToken
                                if (data.has("token")) {
                                    mAccessToken = data.getString("token");
                                }
                                String channelUserName = data.getString("channelUserName");
                                String channelUserId = data.getString("channelUserId");
                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                juHeLoginData.setAccessToken(mAccessToken);
                                juHeLoginData.setCode(code);
                                juHeLoginData.setUserId(channelUserId);
                                juHeLoginData.setUserName(channelUserName);
                                juHeLoginData.setMsg(msg);
                                juHeLoginData.setChannelId(channelId);
                                loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                            }else {
                                //提示错误信息
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JuHeToolUtils.juHeToast(mActivity, msg);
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
                    public void onFailure(int errorCode, String msg) {
                        loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                });
                // Once the server request is sent, the interactive login below is skipped.
                return;
            }
        }
        Log.d(TAG,"调用login5： state:"+ (mState != null ? "***" : null) + "uid:" + mUid);
        // The SDK shows its own login; the returned state and uid are sent to the server in locals
        // and are not stored in mState or mUid.
        mOpeCenter.login(activity,new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User result) {
                Log.d(TAG,"调用login6： success:" + resultCode );
                if (success){
                    String state = result.getState();
                    String uid = result.getUid();
                    JSONObject channelParams = new JSONObject();
                    try {
                        channelParams.put("state",state);
                        channelParams.put("uid",uid);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), channelParams.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            JSONObject data = new JSONObject();
                            try {
                                int code = response.getInt("code");
                                final String msg = response.getString("msg");
                                Log.v("JuheSdkImp",msg);
                                if (code == 0){
                                    data = response.getJSONObject("data");
                                    // 更新AccessToken
                                    if (data.has("token")) {
                                        mAccessToken = data.getString("token");
                                    }
                                    String channelUserName = data.getString("channelUserName");
                                    String channelUserId = data.getString("channelUserId");
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(channelUserName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                }else {
                                    //提示错误信息
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                }else {
                    // An SDK-side failure carries its result code in the message, e.g. resultCode
                    // 3 gives G4399_ERROR.msg + ":3".
                    loginCallback.onLoginFailed(JUHE_RESULT.G4399_ERROR.code, JUHE_RESULT.G4399_ERROR.msg + ":" + resultCode);
                }
            }
        });
    }

    /**
     * Returns at once before gInitSDK has set mOpeCenter. Otherwise it ends the SDK session on the
     * UI thread and reports success to the callback that login stored; this method does not reset
     * mState or mUid.
     */
    @Override
    public void logout() {
        Log.d(TAG,"调用logout：1");
        if (mOpeCenter == null) {//未初始化
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOpeCenter.logout();//注销当前帐号的登录状态
                mLoginCallback.onLogoutSuccess("success");
                Log.d(TAG,"调用logout：2");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Delegates to the ISDKApi default behaviour.
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reads gfirst (true when absent) to decide whether the privacy dialog comes first. The init
     * callback fires only from gInitSDK's listener, so on a first launch it waits until the user
     * agrees.
     */
    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        mActivity = activity;
        mInitCallback = initCallback;
        // getPreferences returns a file private to this activity class, so the gfirst flag is
        // tracked per activity class, not app-wide.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("gfirst", true);
        int appId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        String url;
        // The debug flag only picks the host; both URLs carry the ints as decimal query values,
        // e.g. appId 1001 and channel 5 give ?appId=1001&channelId=5.
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://test.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, channelId);
        }else {
            url = String.format("https://release.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",appId, channelId);
        }
        Log.v("G4399Imp","init");
        if (showPrivacyDialog) {
            // 首次启动时弹窗显示隐私协议网页
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // From here on the dialog owns the next step: agree starts the SDK, decline
                    // exits the game.
                    Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity,url);
                    dialog.show();
                }
            });
        }else {
            // Consent was stored on an earlier launch, so the SDK starts straight away.
            gInitSDK();
        }
    }

    /**
     * Builds the SDK config from resources looked up by name in the host app, then starts the SDK;
     * because mOpeCenter is assigned here, methods that test it for null treat null as not
     * initialised.
     */
    private void gInitSDK() {
        mOpeCenter = OperateCenter.getInstance();
        // G4399_APPKEY and ORIENTATION must exist as string resources in the app package;
        // getIdentifier returns 0 for an unknown name and getString then throws.
        String appKey = mActivity.getResources().getString(mActivity.getResources().getIdentifier("G4399_APPKEY","string", mActivity.getPackageName()));
        String orientationText = mActivity.getResources().getString(mActivity.getResources().getIdentifier("ORIENTATION","string",mActivity.getPackageName()));
        int orientation=0;
        // Any text other than "0" selects orientation 1, e.g. "0" gives 0 while "1" or "2" give 1.
        if (!orientationText.equals("0")){
            orientation=1;
        }
        OperateConfig conf = new OperateConfig.Builder(mActivity).setDebugEnabled(false).
                setGameKey(appKey).
                setOrientation(orientation).
                setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_FOUR).
                setPopWinPosition(OperateConfig.PopWinPosition.POS_LEFT).
                setSupportExcess(true).compatNotch(true).build();
        mOpeCenter.setConfig(conf);
        // The listener stays registered with the SDK, so its logout and switch methods can fire
        // long after init has finished.
        mOpeCenter.init(mActivity, new OperateCenter.OnInitGlobalListener() {
            @Override
            public void onInitFinished(boolean success, User result) {
                Log.d(TAG, "onInitFinished init success");
                // The init callback hears success before the flag is checked; only the cached
                // state and uid depend on it.
                mInitCallback.onSuccess("init success");
                if (success){
                    // Caching these lets a later login skip the SDK UI when the SDK already holds
                    // a session.
                    mState = result.getState();
                    mUid = result.getUid();
                }
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter) {
                Log.d(TAG, "onUserAccountLogout 1 fromUserCenter = " + fromUserCenter);
                // Values are reset only inside this check, once login has stored a callback; after
                // that the next login reads them again from the SDK's current account or its login
                // UI.
                if (mLoginCallback != null){
                    mLoginCallback.onLogoutSuccess("success");
                    mState=null;
                    mUid = null;
                    Log.d(TAG, "onUserAccountLogout 2 fromUserCenter = " + fromUserCenter);
                }
            }

            @Override
            public void onSwitchUserAccountFinished(boolean fromUserCenter, User result) {
                Log.d(TAG, "onSwitchUserAccountFinished 1 fromUserCenter = " + fromUserCenter);
                // Handled like an account logout: the game receives onLogoutSuccess and the cached
                // credentials are dropped.
                if (mLoginCallback != null){
                    mLoginCallback.onLogoutSuccess("success");
                    mState=null;
                    mUid = null;
                    Log.d(TAG, "onSwitchUserAccountFinished 2 fromUserCenter = " + fromUserCenter);
                }
            }
        });
    }

    /**
     * Creates a server order with the token from the last login, then has the SDK charge it under
     * the server's juheOrderId; payCallback gets onSuccess only when the SDK reports a successful
     * recharge.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        int channelId = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, channelId, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        // context must be an Activity, and the amount must parse as an int.
                        // "6.00" would throw and be reported below as JSON_EXCEPTION.
                        mOpeCenter.recharge(
                                (Activity) context,//当前Activity
                                Integer.parseInt(payInfo.getAmount()),//金额
                                juheOrderId,//订单号
                                payInfo.getProductName(),//商品名称
                                new OperateCenter.OnRechargeFinishedListener() {//充值结果回调
                                    // An SDK failure carries both code and message, e.g. code 2
                                    // with "cancel" becomes msg + ":2 | msg:cancel".
                                    @Override
                                    public void onRechargeFinished(boolean success, int resultCode,
                                                                   String message) {
                                        if (success) {
                                            payCallback.onSuccess("success");
                                        } else {
                                            payCallback.onFailed(JUHE_RESULT.G4399_ERROR.code, JUHE_RESULT.G4399_ERROR.msg + ":" + resultCode + " | msg:" + message);
                                        }
                                    }
                                }
                        );
                    }else {
                        // A non-zero server code is toasted and reported under NETWORK_ERROR with
                        // the server's own message.
                        String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }

                } catch (Exception e) {
                    // The catch takes any Exception, so a ClassCastException from casting context
                    // is reported as JSON_EXCEPTION as well.
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    /**
     * Sends the role data and current token to the server for every submit type; only for LOGIN
     * does it also pass the server id to the SDK, which needs gInitSDK to have run.
     */
    @Override
    public void submitGameData(GameData gameData,int submitType) {
        LittleApiImp.submitGameData(submitType, mActivity, mAccessToken,gameData);

        if (submitType == Constants.SUBMIT_TYPE.LOGIN.getValue()){
            mOpeCenter.setServer(gameData.getServerId());
        }
    }

    /**
     * Lets the SDK decide whether to quit and exits only when it answers true; before init or
     * without an activity it does nothing.
     */
    @Override
    public void exitGame() {
        if(mActivity != null && mOpeCenter != null){
            mOpeCenter.shouldQuitGame(mActivity, new OperateCenter.OnQuitGameListener() {
                @Override
                public void onQuitGame(boolean shouldQuit) {
                    if(shouldQuit){
                        JuHeToolUtils.juHeExitGame(mActivity);
                    }
                }
            });
        }
    }

    /**
     * Switch results are reported like a logout: on success the new state and uid are cached and
     * the game receives onLogoutSuccess, so a following login can reuse them when the SDK reports
     * a session. A failed switch reports nothing.
     */
    @Override
    public void switchAccount(Activity activity) {
        if (mOpeCenter == null) {
            return;//未初始化
        }
        //切换账号接口 结果回调同注销
        mOpeCenter.switchAccount(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User result) {
                if (success) {
                    mState = result.getState();
                    mUid = result.getUid();
                    if (mLoginCallback != null) {
                        mLoginCallback.onLogoutSuccess("success");
                    }
                }
            }
        });
    }

    /**
     * Read through a static call, so it does not depend on gInitSDK.
     */
    @Override
    public String getChannelSDKVersion() {
        return OperateCenter.getVersion();
    }

    /**
     * These lifecycle hooks have empty bodies, so pause, resume, activity results, destruction and
     * the other forwarded events are ignored by this channel.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }
    /**
     * User centre, splash, server state and contact requests are no-ops here; any callback passed
     * in is never invoked.
     */
    @Override
    public void showUserCenter() {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void getServerState(Activity activity,IFlashCallback callback) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    /**
     * Inner, not static: it reads the outer mActivity for resources and threads and writes the
     * outer sp, so it must be built after init has set both.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;
        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context=context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside taps cannot close it; the user has to
            // pick agree or decline.
            this.setCancelable(false);
            // The layout juhexieyi is resolved by name in the app package at runtime.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout",mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id",mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes gfirst synchronously before the SDK starts, so the dialog is
                    // skipped on the next launch even if this init then fails.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //同意协议
                            sp.edit().putBoolean("gfirst", false).commit();
                            dismiss();
                            // Starting the SDK here is what later fires the init callback passed
                            // to init.
                            gInitSDK();
                        }
                    });
                }
            });
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id",mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //不同意协议
                            dismiss();
                            // Declining never starts the SDK, so the init callback is never
                            // called.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            // juhewv, tv_agree and tv_noagree are resolved by name like the layout, so the host
            // layout must declare those ids.
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id",mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Loads the privacy URL built in init; the settings above turn on JavaScript and DOM
            // storage for that page.
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Landscape sizes both sides from the height: 1920x1080 gives a 1188x972 window.
            // Portrait takes 80% of the width and 60% of the height: 1080x1920 gives 864x1152.
            if (screenWidth > screenHeight){
                //横屏
                layoutParams.width = (int) (screenHeight * 1.1f);
                layoutParams.height = (int) (screenHeight * 0.9f);
            }else {
                //竖屏
                layoutParams.width = (int) (screenWidth * 0.8f);
                layoutParams.height = (int) (screenHeight * 0.6f);
            }
            getWindow().setAttributes(layoutParams);
        }
    }
}
