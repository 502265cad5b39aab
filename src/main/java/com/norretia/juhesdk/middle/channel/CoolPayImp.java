/*
 * Adapts the channel's account and payment SDKs to the ISDKApi interface that the rest of the
 * program calls. init checks the channel configuration and creates the auth-code client. On first
 * run it shows a privacy-agreement dialog; otherwise it goes straight to creating the pay client,
 * and either path ends by reporting to the init callback. login trades a channel authorization
 * code for a server session through LittleApiImp.juheLogin, keeping the server token and a
 * CoolYunAccessInfo for later calls. pay creates a server order with that token and then hands the
 * order to the channel pay SDK, so the calls must come in the order init, login, pay.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.yulong.account.auth.AuthCodeApi;
import com.yulong.account.auth.OnAuthCodeListener;
import com.yulong.account.common.info.ErrorInfo;
import com.yulong.android.paysdk.api.CoolpayApi;
import com.yulong.android.paysdk.base.IPayResult;
import com.yulong.android.paysdk.base.common.CoolPayResult;
import com.yulong.android.paysdk.base.common.CoolYunAccessInfo;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state is shared across the asynchronous callbacks: init sets the activity and the SDK
 * clients, login fills the token and account info, and pay and submitGameData read them.
 */
public class CoolPayImp implements ISDKApi {
    /**
     * Stays null until init gets past its configuration check; the toasts in the login and pay
     * callbacks and the dialog all go through it.
     */
    private Activity mActivity = null;
    private static CoolPayImp imp = null;
    private AuthCodeApi mAuthCodeApi;
    private CoolpayApi mCoolpayApi;
    /**
     * Stays empty until a login response carries a token; createOrder and submitGameData send
     * whatever value it holds at call time.
     */
    private String accessToken = "";
    private OnLoginCallback loginCallback = null;
    /**
     * Fixed value copied into every successful login result as its channel id.
     */
    private int channelId = 5;
    private IFlashCallback iFlashCallbackInit;
    /**
     * Read from the COOLPAYAPPID setting in init; both SDK clients are created with it, and it is
     * stamped into every pay request.
     */
    private String coolPayAppId;
    /**
     * Activity-scoped preferences holding the "coolpay" flag, which records whether the privacy
     * dialog still has to be shown.
     */
    private SharedPreferences sp;
    /**
     * A value of "1" selects orientation 1 for the pay SDK and anything else selects 0; init stops
     * when it is null, so pay relies on init having succeeded.
     */
    String juHeOrientation;

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void login(Activity activity, OnLoginCallback juHeLoginCallback) {
        // The callback is stored before the request goes out because every outcome of getAuthCode,
        // including cancellation, reports through this field.
        loginCallback = juHeLoginCallback;
        getAuthCode();
    }

    /**
     * Runs a three-stage chain: the channel returns an authorization code, the server exchanges it
     * for a session, and the result reaches loginCallback; each stage has its own failure path.
     */
    private void getAuthCode() {

        mAuthCodeApi.getAuthCode(new OnAuthCodeListener() {
            @Override
            public void onSuccess(String authorizationCode) {
                Log.d("TAG", "getAuthCode: onSuccess");
                try {
                    // The server login expects the authorization code wrapped as a JSON string of
                    // the form {"code": ...} in its data argument.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", authorizationCode);
                    String data = jsonObject.toString();
                    int appId = ConfigManager.instance().getAppId();
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), data, null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // A new account info is created on every server reply, before the
                                // code is checked, and it replaces the one from any earlier login.
                                accountInfo = new CoolYunAccessInfo();
                                int code = response.getInt("code");
                                String message = response.getString("msg");
                                Log.v("JuheSdkImp", message);
                                // Code 0 is the only success; any other code shows the server's
                                // msg as a toast and fails the login with SERVER_ERROR, carrying
                                // that msg.
                                if (code == 0) {
                                    JSONObject dataJson = response.getJSONObject("data");
                                    // The token key is optional; without it, accessToken keeps the
                                    // value from any earlier login.
                                    if (dataJson.has("token")) {
                                        accessToken = dataJson.getString("token");
                                    }
                                    String channelUserName = dataJson.getString("channelUserName");
                                    String channelUserId = dataJson.getString("channelUserId");
                                    // extension arrives as a JSON string nested inside data, so it
                                    // is parsed a second time to reach channelAccessToken, which
                                    // the pay SDK needs together with the channel user id as open
                                    // id.
                                    JSONObject extension = new JSONObject(dataJson.getString("extension"));
                                    String channelAccessToken = extension.getString("channelAccessToken");
                                    accountInfo.setAccessToken(channelAccessToken);
                                    accountInfo.setOpenId(channelUserId);
                                    JuHeLoginData juheLoginData = new JuHeLoginData();
                                    // The game receives the server token here, not the channel
                                    // access token, serialized with fastjson.
                                    juheLoginData.setAccessToken(accessToken);
                                    juheLoginData.setCode(code);
                                    juheLoginData.setUserId(channelUserId);
                                    juheLoginData.setUserName(channelUserName);
                                    juheLoginData.setMsg(message);
                                    juheLoginData.setChannelId(channelId);
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juheLoginData));
                                } else {
                                    // Only the toast is posted to the UI thread; the failure
                                    // callback runs directly on whatever thread delivered the
                                    // response.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, message);
                                        }
                                    });
                                    Log.d("JuheSDKLogin", "==============" + message + "    " + appId);
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any missing key, including channelUserName or an extension
                                // without channelAccessToken, ends here as JSON_EXCEPTION.
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String result) {
                            Log.d("JuheSDKLogin", "==============" + result + code + "    " + appId);
                            // Transport-level failures are reported as NETWORK_ERROR with the raw
                            // result text, and the HTTP-side code is dropped.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This catch only covers building the request JSON; parsing failures inside
                    // the response handler are caught separately.
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            // Errors and cancellation fail the login with NETWORK_ERROR.
            public void onError(ErrorInfo errorInfo) {
                Log.d("TAG", "getAuthCode: onError errorInfo=" + errorInfo);
                loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, String.valueOf(errorInfo));
            }

            public void onCancel() {
                Log.d("TAG", "getAuthCode: onCancel");
                loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, "取消登录");
            }
        });
    }


    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void logout() {
        // Success is reported right away without waiting on the channel, through the callback from
        // the most recent login call.
        mAuthCodeApi.logout();
        loginCallback.onLogoutSuccess("");
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void init(final Activity activity, IFlashCallback iJuHeFlashCallback, Bundle savedInstanceState) {
        juHeOrientation = JuHeToolUtils.getOrientation();
        coolPayAppId = JuHeToolUtils.getJuHeString("COOLPAYAPPID");
        // If either setting is missing, init shows a toast, fails with INIT_ERROR and returns
        // before mActivity or the init callback are stored.
        if (juHeOrientation == null || coolPayAppId == null) {
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            iJuHeFlashCallback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        mActivity = activity;
        this.iFlashCallbackInit = iJuHeFlashCallback;

        // The auth client gets its onCreate call here because the lifecycle hooks skip it while it
        // is null.
        mAuthCodeApi = AuthCodeApi.createAuthCodeApi(activity, coolPayAppId);
        mAuthCodeApi.activityOnCreate();//初始化了
        // The flag defaults to true, so a fresh install or cleared data shows the agreement dialog
        // before anything else.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("coolpay", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        boolean isDebug = ConfigManager.instance().getIsDebug();
        // The debug setting picks between the test and production hosts; both pages receive appId
        // and juheChannel as query parameters.
        String url = isDebug?String.format("https://sdktest.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel):String.format("https://gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        if (showPrivacyDialog) {  //第一次初始化
            // While the dialog is up, the init callback is held back: agree completes init through
            // initCoolPay, and disagree exits the game without calling it.
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
            dialog.show();
        } else {
            //coolpay Api
            initCoolPay();
        }
    }


    /**
     * Reached either directly from init or from the dialog's agree button; it creates the pay
     * client and reports to the callback saved by init.
     */
    private void initCoolPay() {
        mCoolpayApi = CoolpayApi.createCoolpayApi(mActivity, coolPayAppId);
        if (mAuthCodeApi == null || mCoolpayApi == null) {
            iFlashCallbackInit.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
        } else {
            iFlashCallbackInit.onSuccess("init success");
        }
    }

    /**
     * A non-cancelable web page with agree and disagree buttons; layout and view ids are resolved
     * by name at runtime, so the app's resources must define juhexieyi, tv_agree, tv_noagree and
     * juhewv.
     */
    public class Dialog_web_xieyi extends Dialog {
        private String url;
        private WebView webView;
        private Context context;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps cannot close the dialog, so the user must choose one of the
            // two buttons.
            setCancelable(false);
            int layout = mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName());
            setContentView(layout);
            int agree = mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName());
            findViewById(agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is written synchronously with commit before initCoolPay
                            // runs, so the next launch skips the dialog.
                            sp.edit().putBoolean("coolpay", false).commit();
                            initCoolPay();
                            dismiss();
                        }
                    });
                }
            });
            int noAgree = mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName());
            findViewById(noAgree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // Declining closes the dialog and exits the game; init never reports
                            // success in this case.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            int juhewv = mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName());
            webView = findViewById(juhewv);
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
            // The size follows the screen's aspect: at 1920x1080 landscape the dialog is 1188x972,
            // and at 1080x1920 portrait it is 864x1152.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (screenWidth > screenHeight) {
                lp.width = (int) (1.1F * screenHeight);
                lp.height = (int) (0.9F * screenHeight);

            } else {
                lp.width = (int) (0.8F * screenWidth);
                lp.height = (int) (0.6F * screenHeight);
            }
            // The attributes are applied after setContentView so the computed size replaces the
            // layout's default window size.
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    /**
     * Created by the login response handler and extended by pay with the server name and role
     * name, so pay depends on a prior login reply.
     */
    CoolYunAccessInfo accountInfo;

    @Override
    public void pay(final Context context, PayInfo payInfo, IFlashCallback iFlashCallback) {
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String productName = payInfo.getProductName();
        String amount = payInfo.getAmount();
        // The order is created on the server first; the channel payment starts only after the
        // server returns code 0 with an order id and goods id.
        LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    Log.d("TAG", "支付成功 createOrder: " + code);
                    if (code == 0) {
                        int orientation = 0;
                        if (juHeOrientation.equals("1")) {
                            orientation = 1;
                        }
                        JSONObject dataJson = response.getJSONObject("data");
                        String juheOrderId = dataJson.getString("juheOrderId");
                        String channelGoodsId = dataJson.getString("channelGoodsId");
                        com.yulong.android.paysdk.base.common.PayInfo coolPayInfo = new com.yulong.android.paysdk.base.common.PayInfo();
                        coolPayInfo.setAppId(coolPayAppId);
                        coolPayInfo.setName(productName);
                        // The goods id assigned by the server is sent as the pay point, and the
                        // server order id becomes the CP order so the two records can be matched.
                        coolPayInfo.setPoint(channelGoodsId);
                        coolPayInfo.setQuantity(1);
                        coolPayInfo.setCpOrder(juheOrderId);
                        // amount is a decimal string scaled by 100 and truncated to an int: "6.00"
                        // gives 600 and "0.015" gives 1; a non-numeric amount throws and is
                        // reported as JSON_EXCEPTION.
                        coolPayInfo.setPrice(new BigDecimal(amount).multiply(new BigDecimal(100)).intValue());

                        accountInfo.setAreaServer(payInfo.getServerName());
                        accountInfo.setGameNickname(payInfo.getRoleName());

                        // The pay SDK runs on the activity saved by init rather than the context
                        // passed in, with the orientation chosen above.
                        mCoolpayApi.startPay(mActivity, coolPayInfo, accountInfo, new IPayResult() {
                            @Override
                            public void onResult(CoolPayResult coolPayResult) {
                                // A null result reaches neither callback, so the caller gets no
                                // outcome for that payment.
                                if (coolPayResult != null) {
                                    Log.d("coolpayApi onResult", coolPayResult.toString());
                                    String result = coolPayResult.getResult();
                                    int code = coolPayResult.getResultStatus();
                                    // Status 0 is success; any other status is passed on unchanged
                                    // as the failure code, with the SDK's result text.
                                    if (code == 0) {
                                        iFlashCallback.onSuccess("pay success");
                                        JuHeToolUtils.juHeToast(mActivity, "支付成功");
                                    } else {
                                        JuHeToolUtils.juHeToast(mActivity, "支付失败");
                                        iFlashCallback.onFailed(code, result);
                                    }
                                }
                            }
                        }, orientation);
                    } else {
                        final String message = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, message);
                            }
                        });
                        // Unlike login, a non-zero order code is passed to the caller as-is rather
                        // than mapped to SERVER_ERROR.
                        iFlashCallback.onFailed(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iFlashCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String result) {
                // Order-creation transport failures become NETWORK_ERROR with the raw result text.
                iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, result);
                Log.d("TAG", "支付失败 onFailure: " + result);
            }
        });
    }

    @Override
    public void submitGameData(GameData juHeGameData, int type) {
        // Reporting is delegated entirely to the server, using the session token held at call
        // time.
        LittleApiImp.submitGameData(type, mActivity, accessToken, juHeGameData);
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void exitGame() {
        // The dialog is built on the activity saved by init; only the positive button exits the
        // game, and the negative one just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("你确定要离开吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashCallback) {

    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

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
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * These lifecycle methods forward to mAuthCodeApi, which exists only after a successful init;
     * each skips it until then (the game's first resume reaches onResume before init).
     */
    @Override
    public void onStart(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnStart();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnPause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnResume();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnStop();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are forwarded only once init has created the auth client, matching
        // the other lifecycle hooks.
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnConfigurationChanged(newConfig);
        }
    }
}
