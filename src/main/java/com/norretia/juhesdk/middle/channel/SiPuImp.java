/*
 * Connects the aggregator's ISDKApi calls to the channel SDK, which is driven through
 * SPGameController. init shows a privacy-policy web dialog until the player agrees once, and
 * remembers the answer in activity preferences; only after agreement does it start the channel SDK
 * with a screen orientation. login runs the channel login, sends the returned token to the
 * aggregator server, and reports the server's answer to the game as JSON. The access token saved
 * there is reused by submitGameData and pay. pay creates an order on the aggregator server before
 * it hands that order id to channel payment, and lifecycle events are forwarded to the channel SDK
 * as they arrive.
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
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class SiPuImp implements ISDKApi {
    /**
     * Set by both init and login. onNewIntent, onRequestPermissionsResult, exitGame and the error
     * toasts all read it, so one of those two calls must run first.
     */
    private Activity mActivity;
    Bundle mSavedInstanceState;
    /**
     * Stays empty until a successful aggregator login returns a "token". It is replaced only when
     * the response carries one, so a missing token keeps the previous value. pay and
     * submitGameData send whatever it holds at the time.
     */
    private String mAccessToken = "";
    /**
     * Copied into every JuHeLoginData built on a successful login.
     */
    private int channelId = 34;
    OnLoginCallback mLoginCallback;
    IFlashCallback initCb;
    /**
     * Activity-private preferences, assigned in init. The privacy dialog's agree button also
     * writes to it, so that button only works after init has run.
     */
    SharedPreferences sp;

    @Override
    public void login(final Activity activity, final OnLoginCallback callback) {
        // These are stored before the posted Runnable runs, because doLogin's callbacks read the
        // fields, not the parameters.
        mActivity = activity;
        mLoginCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // The result is read in two separate switches: status 1 starts the server login and status
        // 404 reports a network error. Any other status reaches the game through no callback at
        // all.
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult loginResult) {
                int status = loginResult.getStatus();
                switch (status) {
                    case 1: {
                        String username = loginResult.getUsername();
                        // The timestamp is turned into a string so the server receives all three
                        // login fields as JSON strings.
                        String timestamp = "" + loginResult.getTimestamp();
                        String token = loginResult.getToken();
                        JSONObject loginParams = new JSONObject();
                        try {
                            loginParams.put("token", token);
                            loginParams.put("username", username);
                            loginParams.put("timestamp", timestamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final int appId = ConfigManager.instance().getAppId();
                        final int juheChannel = ConfigManager.instance().getJuheChannel();
                        // The channel credentials are checked by the aggregator server. Only its
                        // reply decides whether the game sees success or failure.
                        LittleApiImp.juheLogin(appId, juheChannel, loginParams.toString(), null, null, new WebAPICallback() {

                            @Override
                            public void onSuccess(JSONObject result) {
                                Log.v("sdkimp", result.toString());
                                JSONObject jo = new JSONObject();
                                try {
                                    // A missing "code", "msg", "data", "channelUserName" or
                                    // "channelUserId" throws JSONException. That is reported below
                                    // as JSON_EXCEPTION, not as a server error.
                                    int code = result.getInt("code");
                                    final String msg = result.getString("msg");
                                    Log.v("JuheSdkImp", msg);
                                    if (code == 0) {
                                        //获取data数据
                                        JSONObject data = result.getJSONObject("data");
                                        if (data.has("token")) {
                                            mAccessToken = data.getString("token");
                                        }
                                        String userName = data.getString("channelUserName");
                                        String userId = data.getString("channelUserId");
                                        //数据封装成juheLoginData
                                        JuHeLoginData loginData = new JuHeLoginData();
                                        loginData.setAccessToken(mAccessToken);
                                        loginData.setCode(code);
                                        loginData.setUserId(userId);
                                        loginData.setUserName(userName);
                                        loginData.setMsg(msg);
                                        loginData.setChannelId(channelId);
                                        //json序列化自定义类
                                        mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                    } else {
                                        // The toast is posted to the UI thread because this
                                        // callback is not assumed to arrive there. The failure
                                        // callback is invoked directly afterwards, without waiting
                                        // for the toast.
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
                                // The message, code and appId are logged together to help trace a
                                // failed request to the aggregator.
                                Log.d("JuheSDKLogin failure", "==============" + msg + code + "    " + appId);
                                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                            }
                        });
                    }
                    break;
                }
                int netStatus = loginResult.getStatus();
                switch (netStatus) {
                    case 404:
                        mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
                        break;
                }
            }
        });
        // The listener is registered again on every login, each time after the login request. It
        // reports logout through whatever mLoginCallback holds when the channel SDK fires it.
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                mLoginCallback.onLogoutSuccess("success");
            }
        });

    }

    @Override
    public void submitGameData(GameData gameData, int submitType) {
        // The aggregator server gets the original GameData first. The channel SDK gets its own
        // converted copy afterwards.
        LittleApiImp.submitGameData(submitType, mActivity, mAccessToken, gameData);
        // Submit types map to channel data types as CREATE to 1, LOGIN to 2 and LEVELUP to 3. Any
        // other type is sent as 0. For example, a level-up submit goes to the channel as type 3.
        int dataType = 0;
        if (submitType == Constants.SUBMIT_TYPE.CREATE.getValue())
            dataType = 1;
        else if (submitType == Constants.SUBMIT_TYPE.LOGIN.getValue())
            dataType = 2;
        else if (submitType == Constants.SUBMIT_TYPE.LEVELUP.getValue())
            dataType = 3;
        com.sp.sdk.entity.GameData spGameData = new com.sp.sdk.entity.GameData();
        spGameData.setDataType(dataType);
        spGameData.setGamemoney("0");
        // Numeric levels are turned into strings by concatenating them with an empty string,
        // because the channel entity takes text.
        spGameData.setLevel("" + gameData.getRoleLevel());
        spGameData.setPartyName("斧头帮");
        spGameData.setRolechangeTime(1547105540L);
        spGameData.setRoleCTime(gameData.getRoleCreateTime());
        spGameData.setRoleId(gameData.getRoleId());
        spGameData.setRoleName(gameData.getRoleName());
        spGameData.setRoleType("战士");
        spGameData.setServerid(gameData.getServerId());
        spGameData.setServerName(gameData.getServerName());
        spGameData.setVip("" + gameData.getVipLevel());
        SPGameController.getInstance().setGameData(spGameData, dataType);
    }

    @Override
    public void exitGame() {
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int code, String msg) {
                // Only code 1 closes the game. Any other result leaves the game running with no
                // callback.
                if (code == 1) {
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        SPGameController.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SPGameController.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SPGameController.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SPGameController.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SPGameController.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SPGameController.getInstance().onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        SPGameController.getInstance().onBackPressed(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The stored activity is passed on because this interface method gets no activity
        // argument.
        SPGameController.getInstance().onNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SPGameController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The stored activity is used for the same reason as in onNewIntent.
        SPGameController.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        final int juheChannel = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();
        // An order is first created on the aggregator server with the login token. The channel
        // payment is started only if that server returns code 0, so the channel receives the
        // aggregator's order id.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int code = data.getInt("code");
                    if (code == 0) {
                        JSONObject orderData = data.getJSONObject("data");
                        String juheOrderId = orderData.getString("juheOrderId");
                        String channelGoodsId = orderData.getString("channelGoodsId");
                        SPGameController.getInstance().pay(payInfo.getAmount(), juheOrderId, channelGoodsId, payInfo.getProductName(), new PayCallback() {
                            @Override
                            public void onResult(PayOrder payOrder) {
                                int status = payOrder.getStatus();
                                // Status 1 reports success and status 7 means payment is still in
                                // progress, which is only logged. Status 404, handled in the next
                                // switch, reports failure with the channel's own status and
                                // message. Any other status calls neither callback.
                                switch (status) {
                                    case 1:
                                        Log.d("sipu 支付", payOrder.getStatus() + "  " + payOrder.toString());
                                        payCallback.onSuccess("pay success");
                                        break;
                                    case 7:
                                        Log.d("sipu支付", payOrder.getStatus() + "  支付中");
                                        break;
                                }
                                int netStatus = payOrder.getStatus();
                                switch (netStatus) {
                                    case 404:
                                        Log.d("sipu 支付", "STATUS: " + payOrder.getStatus() + "MSG: " + payOrder.getMsg());
                                        payCallback.onFailed(payOrder.getStatus(), payOrder.getMsg());
                                        break;
                                }
                            }
                        });
                    } else {
                        // A non-zero server code is reported with the server's message but under
                        // the NETWORK_ERROR code, after a toast on the UI thread.
                        final String msg = data.getString("msg");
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

    @Override
    public void init(Activity activity, IFlashCallback initCb, Bundle savedInstanceState) {
        mActivity = activity;
        this.initCb = initCb;
        mSavedInstanceState = savedInstanceState;
        // The preference defaults to true, so on first launch, before any agreement is stored, the
        // privacy dialog is shown.
        sp = activity.getPreferences(Activity.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("sipu", true);
        final int appId = ConfigManager.instance().getAppId();
        final int juheChannel = ConfigManager.instance().getJuheChannel();
        final String url;
        // The debug flag picks the test gateway or the live gateway. Both policy URLs carry the
        // appId and aggregator channel as query parameters.
        if (ConfigManager.instance().getIsDebug())
            url = String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        else
            url = String.format("https://juhe.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        Log.v("sipu", "init");
        Log.v("sipu","gameId ="+MasterAPI.getInstance().getGameParams().getGameId());
        // The privacy dialog shows until the player agrees once; agreeing runs initSdk.
        if (showPrivacyDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(mActivity, url).show();
                }
            });
        } else {
            // Once agreement has been stored, the dialog is skipped and the channel SDK starts at
            // once.
            initSdk();
        }
    }

    private void initSdk() {
        String juHeOrientation = JuHeToolUtils.getOrientation();
        Log.d("juHeOrientation", "聚合屏幕值:" + juHeOrientation);
        boolean isHorizontal = true;
        // A null value or "0" keeps landscape, "1" selects portrait, and any other value also
        // stays landscape. For example, "1" gives isHorizontal false and screenOrientation 1,
        // while "2" gives screenOrientation 2.
        if (juHeOrientation != null && !juHeOrientation.equals("0")) {
            isHorizontal = juHeOrientation.equals("1") ? false : true;
        }
        int screenOrientation = isHorizontal ? 2 : 1;
        SPGameController.getInstance().onCreate(mActivity, mSavedInstanceState, screenOrientation, new InitCallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                Log.i("init", "  :" + msg);
                // Result 1 reports success and result 404 reports INIT_ERROR. Any other code
                // leaves initCb without an answer.
                switch (resultCode) {
                    case 1:
                        initCb.onSuccess("success");
                        break;
                }
                switch (resultCode) {
                    case 404:
                        initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        SPGameController.getInstance().logout();
    }


    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback flashCallback) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }


    /**
     * A non-cancelable dialog that shows the privacy-policy page. Agreeing stores the choice and
     * starts the channel SDK; refusing exits the game. Its layout and view ids are looked up by
     * name in the host app's resources, so "juhexieyi", "tv_agree", "tv_noagree" and "juhewv" must
     * exist there.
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
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog cannot be cancelled, the back button cannot close it without
            // choosing one of the two buttons.
            this.setCancelable(false);

            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag synchronously before the SDK starts, so the
                            // next init skips the dialog.
                            sp.edit().putBoolean("sipu", false).commit();
                            dismiss();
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
                            // Refusing stores nothing, so the dialog appears again on the next
                            // launch.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings settings = webView.getSettings();
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // In landscape the size is based on screen height. For example, 1920x1080 gives a
            // 1188x972 dialog. In portrait, 1080x1920 gives 864x1152.
            if (screenWidth > screenHeight) {
                lp.width = (int) (screenHeight * 1.1F);
                lp.height = (int) (screenHeight * 0.9F);
            } else {
                lp.width = (int) (screenWidth * 0.8F);
                lp.height = (int) (screenHeight * 0.6F);
            }
            // Without this call the computed size would not be applied, because the window
            // attributes must be set again after they are changed.
            getWindow().setAttributes(lp);
        }
    }

}
