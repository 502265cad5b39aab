/*
 * Adapts the MiCommplatform game SDK to the ISDKApi contract for privacy consent, splash timing,
 * login, payment, game-data reporting and exit. init either shows a consent dialog or, once
 * consent is stored, calls onUserAgreed and reports success, and the dialog's agree button does
 * the same later. Login has two steps: the channel SDK signs in and returns to finishLoginProcess,
 * then that session is exchanged with the aggregation server for a token kept in mAccessToken. pay
 * and submitGameData send that token, so they expect a finished login. Activity, callbacks and
 * preferences are kept in fields shared by these steps and by the inner dialog.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.norretia.juhesdk.app.channel.MiApp;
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
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the OnLoginProcessListener passed to miLogin, so channel login results
 * arrive in finishLoginProcess on this same instance.
 */
public class MiImp implements ISDKApi, OnLoginProcessListener {
    Activity mActivity;
    OnLoginCallback mLoginCallback;
    /**
     * Empty until a server login returns a "token"; pay and submitGameData send whatever value is
     * held at call time.
     */
    String mAccessToken = "";
    /**
     * Only this field value is copied into JuHeLoginData; init and pay use a configured channel id
     * held in a local variable of the same name.
     */
    private int channelId = 14;

    /**
     * Set in init and read by the consent dialog, so init must run before the dialog is shown.
     */
    SharedPreferences sp;

    /**
     * Kept so the consent dialog, shown after init has returned, can report init success when the
     * user agrees.
     */
    IFlashCallback iFlashCallbackInit;

    /**
     * Stores the callback before starting the channel login, because finishLoginProcess and logout
     * report through mLoginCallback.
     */
    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        Log.v("miimp", "login");
        this.mLoginCallback = callback;
        mActivity = activity;
        MiCommplatform.getInstance().miLogin(activity, this);
    }

    /**
     * Reports success without calling the channel SDK, and relies on login having stored
     * mLoginCallback.
     */
    @Override
    public void logout() {
        mLoginCallback.onLogoutSuccess("success");
    }

    /**
     * Picks the privacy-policy page by the debug flag and fills in app id and channel id, e.g.
     * appId=100, channelId=14 gives "...?appId=100&channelId=14".
     */
    @Override
    public void init(Activity activity, IFlashCallback iFlashCallback, Bundle bundle) {
        iFlashCallbackInit = iFlashCallback;
        mActivity = activity;
        // getPreferences is scoped to the activity class, so the consent flag is stored per
        // activity that calls init.
        sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        // "xm" stays true until the user has accepted the privacy agreement
        boolean showPrivacyDialog = sp.getBoolean("xm", true);
        int gameId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        String url;
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://sdktest.sdkhost.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", gameId, channelId);
        } else {
            url = String.format("https://prod.sdkhost.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", gameId, channelId);
        }
        Log.v("miimp", "init");
        // The dialog is built on the UI thread; in this branch init returns without calling the
        // callback, which waits for the agree button.
        if (showPrivacyDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
                    dialog.show();
                }
            });

        } else {
            // Consent was stored on an earlier run, so the channel SDK is told at once and init
            // completes in the same call.
            MiCommplatform.getInstance().onUserAgreed(mActivity);
            iFlashCallback.onSuccess("success");
        }


    }

    /**
     * Creates a server order first, then starts the channel payment with the returned ids; the
     * result reaches payCallback once.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        Log.v("miimp", "pay");
        int gameId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        // Sends mAccessToken from the last server login; before any login it is the empty string.
        LittleApiImp.createOrder(mAccessToken, payInfo, gameId, channelId, null, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Only server code 0 carries "data" with the order id and the channel product
                    // code used below.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        String channelGoodsId = data.getString("channelGoodsId");
                        MiBuyInfo miBuyInfo = new MiBuyInfo();
                        miBuyInfo.setCpOrderId(juheOrderId);
                        miBuyInfo.setProductCode(channelGoodsId);
                        // Every purchase is made with a quantity of one; the product is chosen
                        // only by the channel goods id.
                        miBuyInfo.setCount(1);
                        // Casts the context to Activity, so callers must pass an Activity here.
                        MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int resultCode) {
                                switch (resultCode) {
                                    case 0:
                                        payCallback.onSuccess("success");
                                        break;
                                    // -18004 is reported as a player cancel; all other non-zero
                                    // codes become XIAOMI_ERROR with the raw code appended, e.g.
                                    // "...:-12".
                                    case -18004:
                                        payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                        break;
                                    default:
                                        //支付失败
                                        payCallback.onFailed(JUHE_RESULT.XIAOMI_ERROR.code, JUHE_RESULT.XIAOMI_ERROR.msg + ":" + resultCode);
                                        break;
                                }
                            }

                        });
                    } else {
                        // A server-side rejection is shown as a toast on the UI thread and also
                        // returned to the caller as NETWORK_ERROR with the server message.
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
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                //支付请求失败
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });

    }

    /**
     * Forwards the current activity and token; called before init or login, these are null and the
     * empty string.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {
    }

    /**
     * Silently does nothing if init or login never stored an activity.
     */
    @Override
    public void exitGame() {
        if (this.mActivity == null) {
            return;
        }
        MiCommplatform.getInstance().miAppExit(this.mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 closes the game; every other exit code leaves the game running.
                if (code == 10001) {
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    @Override
    public void showUserCenter() {
    }

    /**
     * Starts the polling loop in SplashHandler; the callback fires only after the channel splash
     * ends plus a fixed delay.
     */
    @Override
    public void initSplashChannel(IFlashCallback iFlashCallback, Activity activity) {
        this.splashCallBack = iFlashCallback;
        mHandler.sendEmptyMessage(MSG_CHECK_MISPLASH);

    }

    @Override
    public String getChannelSDKVersion() {
        return MiCommplatform.getSdkVersion();
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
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
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Written by initSplashChannel and read when MSG_FINISH_MY_SPLASH is handled.
     */
    private IFlashCallback splashCallBack;
    /**
     * Added after the channel splash is seen as finished, before splashCallBack is told.
     */
    private static final int SPLASH_TIME_MS = 2 * 1000; //ms
    private static final int CHECK_INTERVAL_MS = 200; //ms
    /**
     * Created with Handler's no-argument constructor, so it uses the Looper of the thread that
     * constructs MiImp.
     */
    private SplashHandler mHandler = new SplashHandler();
    private static final int MSG_CHECK_MISPLASH = 1000;
    private static final int MSG_FINISH_MY_SPLASH = 2000;

    /**
     * Polls MiApp.miSplashEnd every 200 ms, then waits 2 s. If the flag turns true at 500 ms,
     * checks run at 0, 200, 400 and 600 ms, and the callback fires near 2600 ms.
     */
    private class SplashHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_MISPLASH:
                    Log.v("mi", "MSG_CHECK_MISPLASH");
                    // Reads a static flag set outside this class; while it stays false the check
                    // is posted again each interval with no upper limit.
                    if (MiApp.miSplashEnd) {
                        this.sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
                    } else {
                        this.sendEmptyMessageDelayed(MSG_CHECK_MISPLASH, CHECK_INTERVAL_MS);
                    }
                    break;
                case MSG_FINISH_MY_SPLASH:
                    Log.v("mi", "initSplashChannel");

                    // Each initSplashChannel call leads to one success report, after the delay.
                    splashCallBack.onSuccess("success");
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        ISDKApi.super.onConfigurationChanged(config);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    /**
     * Only code 0 continues to the server exchange; other codes except -18006 fail the login right
     * away.
     */
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        if (code == 0) {
            final JSONObject loginParams = new JSONObject();
            try {
                // Session id and uid are sent as a JSON string, the loginParams argument of
                // juheLogin.
                loginParams.put("session", accountInfo.getSessionId());

                loginParams.put("uid", accountInfo.getUid());//用户id

            } catch (Exception e) {
                e.printStackTrace();
            }
            LittleApiImp.juheLogin(ConfigManager.instance().getAppId(),
                    ConfigManager.instance().getJuheChannel(), loginParams.toString(),
                    null, null, new WebAPICallback() {

                        @Override
                        public void onSuccess(JSONObject responseJSON) {
                            JSONObject responseData = new JSONObject();
                            try {
                                int code = responseJSON.getInt("code");
                                String msg = responseJSON.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    responseData = responseJSON.getJSONObject("data");
                                    // When the response has no "token", any token from an earlier
                                    // login stays in mAccessToken and is reported again.
                                    if (responseData.has("token")) {
                                        mAccessToken = responseData.getString("token");
                                    }
                                    // channelUserName and channelUserId are required; if either is
                                    // missing, getString throws and the JSON_EXCEPTION branch
                                    // reports failure.
                                    String juheUserName = responseData.getString("channelUserName");//用户名
                                    String juheUserId = responseData.getString("channelUserId");//用户id
                                    JuHeLoginData loginData = new JuHeLoginData();
                                    loginData.setAccessToken(mAccessToken);
                                    loginData.setCode(code);
                                    loginData.setUserId(juheUserId);
                                    loginData.setUserName(juheUserName);
                                    loginData.setMsg(msg);
                                    // The result is serialised with fastjson, so the caller gets
                                    // JuHeLoginData as a JSON string.
                                    loginData.setChannelId(channelId);
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                } else {
                                    // A non-zero server code is shown to the player as a toast and
                                    // also returned as SERVER_ERROR.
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
                        public void onFailure(int errCode, String errMsg) {
                            // Transport failures pass on the callback's message under
                            // NETWORK_ERROR, the same code used for failed order requests in pay.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errMsg);
                        }
                    }
            );
        } else if (-18006 != code) {
            // -18006 (login still in progress) is ignored
            //登录失败
            mLoginCallback.onLoginFailed(JUHE_RESULT.XIAOMI_ERROR.code, JUHE_RESULT.XIAOMI_ERROR.msg + ":" + code);
        }
    }

    /**
     * Consent dialog bound to the outer MiImp; its buttons use mActivity, sp and
     * iFlashCallbackInit, so init must have run first.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;

        /**
         * Only stores the url; loading and sizing are done in onCreate, when the dialog is first
         * shown.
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
            // Not cancelable, so back or an outside tap cannot close it; the player must press
            // agree or disagree.
            setCancelable(false);
            // The layout and view ids are looked up by name in the host app's package, so
            // resources named juhexieyi, tv_agree, tv_noagree and juhewv must exist there.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the flag with commit before reporting success, so a later
                            // init skips the dialog and calls onUserAgreed directly.
                            sp.edit().putBoolean("xm", false).commit();
                            MiCommplatform.getInstance().onUserAgreed(mActivity);
                            iFlashCallbackInit.onSuccess("success");
                            dismiss();
                        }
                    });

                }
            });
            // Declining never completes init; the dialog closes and the game exits.
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            // The policy page is loaded with JavaScript, DOM storage and caching on, using the
            // default cache mode.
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
            webView.loadUrl(url);


            // Sizes the window from the activity's display. Landscape 1920x1080 gives 1188x972
            // (1.1 and 0.9 of the height), and portrait 1080x1920 gives 864x1152 (0.8 of the
            // width, 0.6 of the height).
            DisplayMetrics dm = new DisplayMetrics();
            int mScreenHeight;
            int mScreenWidth;
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            // A square screen takes the portrait branch, because width must be strictly greater
            // than height for the landscape sizing.
            if (mScreenWidth > mScreenHeight) {
                wmlp.width = (int) (mScreenHeight * 1.1f);
                wmlp.height = (int) (mScreenHeight * 0.9f);
            } else {
                wmlp.width = (int) (mScreenWidth * 0.8f);
                wmlp.height = (int) (mScreenHeight * 0.6f);
            }
            getWindow().setAttributes(wmlp);
        }

    }

}
