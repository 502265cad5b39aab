/*
 * Bridges the host's ISDKApi calls to the MetaApi SDK and a separate order/login backend reached
 * through LittleApiImp. init must run first: it stores the activity and preferences, then either
 * shows a privacy dialog or goes straight to initSdk, which starts MetaApi and registers the
 * account listener. login gets a uid/sid pair from MetaApi, forwards it to LittleApiImp.juheLogin,
 * and keeps the returned token in mAccessToken. pay and submitGameData then send that token to the
 * backend, and onDestroy removes the listener that initSdk added. Most lifecycle hooks are empty.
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
import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.common.MetaGameHelper;
import com.meta.android.mpg.common.callback.OnExitCallback;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.payment.callback.PayResultCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class g233Imp implements ISDKApi {

    private static final String TAG = "g233Imp";
    /**
     * Set by both init and login, and read by pay, exitGame, submitGameData and the dialog, so
     * init has to run before any of those.
     */
    private Activity mActivity;
    /**
     * Stays empty until a backend login reply carries a "token" field; pay and submitGameData send
     * whatever value it holds at that moment.
     */
    private String mAccessToken = "";
    /**
     * Fixed value that goes into every JuHeLoginData built on a successful login.
     */
    private int channelId = 40;
    /**
     * Assigned in init before the dialog can appear, because the dialog's agree button writes the
     * privacy flag through it.
     */
    SharedPreferences sp;
    /**
     * initCb receives the result of MetaApi initialisation; mPayCb is replaced on each pay call,
     * so only the latest caller gets the MetaApi payment result.
     */
    IFlashCallback initCb, mPayCb;

    OnLoginCallback mLoginCallback;


    /**
     * Registered in initSdk and removed in onDestroy; both an account change and a logout from the
     * floating ball are reported as a logout through the callback stored by login.
     */
    private AccountChangedListener mAccountChangedListener = new AccountChangedListener() {
        @Override
        public void onAccountChanged(UserInfo userInfo) {
            //这里接收到了账号变更消息
            Log.d(TAG, "账号变更通知=" + userInfo);
            mLoginCallback.onLogoutSuccess("success");
        }

        @Override
        public void onAccountLogout() {
            //这里接收到了悬浮球退出账号信息（点击悬浮球的账号切换，账号退出了）
            Log.d(TAG, "点击悬浮球的账号切换，账号退出了=");
            mLoginCallback.onLogoutSuccess("success");
        }
    };


    /**
     * Stores the activity and callback and then runs doLogin on the UI thread, so the fields are
     * already set when the MetaApi callbacks fire.
     */
    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        Log.d(TAG, "begin login");
        mActivity = activity;
        mLoginCallback = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                doLogin();

            }
        });


    }

    /**
     * Two-stage login: MetaApi authenticates the player, then the backend checks the uid/sid pair
     * and returns the token and channel user data; every exit path ends in exactly one
     * onLoginSuccess or onLoginFailed on mLoginCallback.
     */
    private void doLogin() {

        MetaApi.login(mActivity, new LoginResultCallback() {
            @Override
            public void loginSuccess(UserInfo userInfo) {

                Log.d(TAG, "loginSuccess");
                // The MetaApi uid becomes "uid" and the sid becomes "sid" in the JSON sent to the
                // backend.
                String userId = userInfo.uid;
                String token = userInfo.sid;

                Log.d(TAG, "登录成功:" + userId + "," + token);
                // 获取到用户信息后，再通知聚合
                try {
                    JSONObject params = new JSONObject();

                    // A failed put is only logged, so the request can still be sent with one or
                    // both fields missing.
                    try {
                        params.put("sid", token);
                        params.put("uid", userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // App and channel ids come from ConfigManager on every login, so changes to
                    // the config between calls take effect.
                    int appId = ConfigManager.instance().getAppId();
                    int juheChannelId = ConfigManager.instance().getJuheChannel();
                    // 通知聚合
                    LittleApiImp.juheLogin(appId, juheChannelId, params.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.v(TAG, result.toString());

                            try {
                                int code = result.getInt("code");
                                final String msg = result.getString("msg");
                                Log.v(TAG, msg);

                                // Only code 0 counts as success; any other code shows the server
                                // message as a toast and is passed on as SERVER_ERROR.
                                if (code == 0) {

                                    JSONObject dataObj = result.getJSONObject("data");
                                    // Without a "token" field the previous mAccessToken is kept,
                                    // but missing "channelUserName" or "channelUserId" throws and
                                    // ends in JSON_EXCEPTION.
                                    if (dataObj.has("token")) {
                                        mAccessToken = dataObj.getString("token");
                                    }
                                    String username = dataObj.getString("channelUserName");
                                    String channelUserId = dataObj.getString("channelUserId");

                                    JuHeLoginData loginData = new JuHeLoginData();
                                    loginData.setAccessToken(mAccessToken);
                                    loginData.setCode(code);
                                    loginData.setUserId(channelUserId);
                                    loginData.setUserName(username);
                                    loginData.setMsg(msg);
                                    loginData.setChannelId(channelId);

                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                } else {
                                    // The toast is posted to the UI thread because a toast needs a
                                    // looper thread, while the failure callback below runs at once
                                    // on the current thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });


                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }

                            } catch (JSONException e) {
                                // Covers a missing code, msg or data field in the reply; the
                                // caller gets JSON_EXCEPTION rather than no callback at all.
                                e.printStackTrace();
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d("JuheSDKLogin", "==============" + message + code + "    " + appId);
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, message);
                        }
                    });


                } catch (Exception e) {
                    // Catches anything else thrown while building or sending the request, such as
                    // from ConfigManager.
                    e.printStackTrace();
                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);

                }

            }

            @Override
            public void loginFail(int code, String msg) {
                Log.d(TAG, "loginFail code=" + code + " msg=" + msg);
                // The MetaApi code is not passed on; every MetaApi login failure is mapped to
                // NETWORK_ERROR with its message.
                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });

    }


    @Override
    public void logout() {
        // Only logs; the logout notices that reach the host come from mAccountChangedListener.
        Log.v(TAG, "调用了logout");
    }

    @Override
    public void init(Activity activity, IFlashCallback iFlashCallback, Bundle savedInstanceState) {
        mActivity = activity;
        initCb = iFlashCallback;
        Log.v(TAG, "初始化init开始");


        // Preferences scoped to this activity, so the agreement flag is stored per activity class.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog appears on every init until the user agrees and the
        // agree button stores false.
        boolean showPrivacyDialog = sp.getBoolean("g233_xieyi", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannelId = ConfigManager.instance().getJuheChannel();
        boolean isDebug = ConfigManager.instance().getIsDebug();
        String url;
        // The debug flag only chooses which host serves the privacy page; the query always carries
        // appId and channelId, e.g. appId=5, channelId=40 gives "?appId=5&channelId=40".
        if (isDebug) {
            url = String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannelId);
        } else {
            url = String.format("https://juhe.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannelId);
        }


        // When the dialog is shown, initSdk runs later from its agree button, so initCb gets no
        // result until the user answers.
        if (showPrivacyDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity, url).show();
                }
            });
        } else {
            initSdk();
        }

    }

    private void initSdk() {
        // The key is read through JuHeToolUtils by the name "G233_APPKEY"; it is logged as well.
        String appKey = JuHeToolUtils.getJuHeString("G233_APPKEY");
        Log.d(TAG, "initSdk: appkey=" + appKey);

        // Initialises with the Application instead of the activity; the result only reaches initCb
        // and never blocks the code that follows.
        MetaApi.initMetaSdk(mActivity.getApplication(), appKey, new InitCallback() {
            @Override
            public void onInitializeSuccess() {

                Log.d(TAG, "init success");
                initCb.onSuccess("success");
            }

            @Override
            public void onInitializeFail(int code, String msg) {
                Log.d(TAG, "init fail=" + msg);
                initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            }
        });


        // Registers right after starting initialisation and does not wait for onInitializeSuccess.
        register();


    }

    private void register() {
        //注册账号监听器
        MetaApi.registerAccountChangedListener(mAccountChangedListener);
    }


    @Override
    public void onDestroy(Activity activity) {
        // Balances the register call in initSdk; it runs even if initSdk never ran.
        unRegister();

    }

    private void unRegister() {
        MetaApi.unregisterAccountChangedListener(mAccountChangedListener);
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }


    @Override
    public void finish() {

    }


    @Override
    public void exitGame() {
        // MetaApi shows its own exit flow, and the process ends only when its callback confirms.
        MetaApi.exitGame(mActivity, new OnExitCallback() {
            @Override
            public void exitGame() {
                MetaGameHelper.exitGameProcess(mActivity);
            }
        });

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashCallback) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void showUserCenter() {
        Log.d(TAG, "调用了showUserCenter");
    }


    @Override
    public void onNewIntent(Intent intent) {

    }


    @Override
    public String getChannelSDKVersion() {
        // Fixed value; no version is read from MetaApi.
        return "0";
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void onAttachedToWindow() {

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback iFlashCallback) {

        mPayCb=iFlashCallback;

        int juheChannelId = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        Log.d(TAG, payInfo.toString());

        // Order creation uses the token saved at login; if login has not finished, the empty
        // string is sent.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannelId, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, result.toString());
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = result.getJSONObject("data");
                        String juheOrderId = dataObj.getString("juheOrderId");
                        // The value is read but not used, yet a missing "channelGoodsId" still
                        // throws and the caller gets JSON_EXCEPTION.
                        dataObj.getString("channelGoodsId");


                        // The backend order id becomes the CP order id, and the amount is turned
                        // into cents by BigDecimal, e.g. an amount of 6.5 becomes 650; intValue
                        // drops anything below a cent.
                        com.meta.android.mpg.payment.model.PayInfo metaPayInfo =
                                new com.meta.android.mpg.payment.model.PayInfo.Builder()
                                        .setCpOrderId(juheOrderId)//订单id
                                        .setProductCode(payInfo.getProductName())//商品编码
                                        .setProductName(payInfo.getProductName())//商品名称
                                        .setPrice(new BigDecimal(payInfo.getAmount())
                                                .multiply(new BigDecimal(100)).intValue())//商品金额，单位为分
                                        .setProductCount(1)
                                        .setCpExtra("")
                                        .build();

                        MetaApi.pay(mActivity, metaPayInfo, new PayResultCallback() {
                            @Override
                            public void onPayResult(int code, String msg) {
                                // MetaApi code 0 means success; any other code is passed to mPayCb
                                // unchanged, unlike the backend errors, which are mapped to
                                // JUHE_RESULT codes.
                                if (code == 0) {
                                    Log.d(TAG, "支付成功");
                                    mPayCb.onSuccess("pay success");
                                } else {
                                    Log.d(TAG, "支付失败: code=" + code + " msg=" + msg);
                                    mPayCb.onFailed(code, "支付失败:" + msg);
                                }

                            }
                        });


                    } else {
                        // A non-zero backend code reaches the original iFlashCallback as
                        // NETWORK_ERROR, with the server message also shown as a toast.
                        final String msg = result.getString("msg");

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });


                        iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    // Also catches failures from building the MetaApi PayInfo, such as an amount
                    // that BigDecimal cannot parse.
                    e.printStackTrace();
                    iFlashCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, msg);
                iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }


    @Override
    public void submitGameData(GameData gameData, int type) {
        // Forwards the report type with the current token; what it sends depends on LittleApiImp.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
    }

    @Override
    public String getOaid() {
        // Uses the interface's default implementation without change.
        return ISDKApi.super.getOaid();

    }


    /**
     * Inner class, so it shares the outer mActivity, sp and initSdk; it shows the privacy page and
     * lets the user either agree, which starts initSdk, or refuse, which exits the game.
     */
    public class Dialog_web_xieyi extends Dialog {
        private WebView webView;
        private Context context;
        private String url = "";

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;

        }

        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside touches cannot close it, so the user can only leave through one of
            // the two buttons.
            setCancelable(false);
            // The layout and view ids are looked up by name in the host package, so "juhexieyi",
            // "tv_agree", "tv_noagree" and "juhewv" must exist there.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is stored with commit before initSdk runs, so the
                                    // dialog will not appear again on the next init, even if
                                    // initialisation fails.
                                    sp.edit().putBoolean("g233_xieyi", false).commit();
                                    dismiss();
                                    initSdk();
                                }
                            });

                        }
                    });
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Refusing saves nothing, so the dialog appears again on the
                                    // next launch.
                                    dismiss();
                                    JuHeToolUtils.juHeExitGame(mActivity);
                                }
                            });

                        }
                    });
            // The WebView loads the URL built in init, which points to either the test or the
            // release host.
            this.webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            this.webView.loadUrl(url);


            // The dialog size is worked out from the activity's display each time the dialog is
            // created, so it follows the orientation at that moment.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int dialogWidth, dialogHeight;
            WindowManager.LayoutParams dialogParams = getWindow().getAttributes();

            // In landscape both sides come from the screen height, e.g. 1920x1080 gives 1188x972;
            // in portrait, 1080x1920 gives 864 wide by 1152 high.
            if (screenWidth > screenHeight) {
                // 横屏代码
                dialogWidth = (int) (screenHeight * 1.1F);
                dialogHeight = (int) (screenHeight * 0.9F);
                dialogParams.width = dialogWidth;
                dialogParams.height = dialogHeight;
            } else {
                // 竖屏代码
                dialogWidth = (int) (screenWidth * 0.8F);
                dialogHeight = (int) (screenHeight * 0.6F);
                dialogParams.width = dialogWidth;
                dialogParams.height = dialogHeight;
            }

            // The size has to be written back to the window for the new width and height to take
            // effect.
            getWindow().setAttributes(dialogParams);
        }


    }

}
