/*
 * Adapts one channel's GameSdk to the ISDKApi contract used by the aggregation layer, covering
 * init, login, account switch, payment, exit and a few lifecycle hooks. init gates on a stored
 * preference flag: until the user agrees in the privacy dialog, initNubia does not run, so the
 * GameSdk is neither initialised nor given its logout and password-reset listeners. Login and
 * account switch pass the GameSdk session to LittleApiImp.juheLogin. The token from that reply is
 * kept in mAccessToken and reused by submitGameData and pay. Pay creates a server order first,
 * then hands the returned signature and timestamp to GameSdk.doPay. mActivity and sp are set by
 * init and mLoginCallback by login, so init must run before the other calls.
 */
package com.norretia.juhesdk.middle.channel;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;

import cn.nubia.nbgame.sdk.GameSdk;
import cn.nubia.nbgame.sdk.entities.AppInfo;
import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import com.alibaba.fastjson.JSON;
import com.norretia.juhesdk.app.JuHeApplication;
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NubiaImp implements ISDKApi {
    private Activity mActivity;
    private OnLoginCallback mLoginCallback;
    /**
     * Receives the GameSdk.initSdk result. That result may only arrive after the privacy dialog is
     * accepted, so the callback has to outlive the init call.
     */
    private IFlashCallback iFlashCallbackInit;
    /**
     * The activity's private preferences holding the "nubia" flag. It is read in init and written
     * by the dialog's agree button.
     */
    private SharedPreferences sp;

    /**
     * Copied into every JuHeLoginData built on login or account switch.
     */
    private int channelId = 18;
    /**
     * Replaced only when a juheLogin reply carries "token". submitGameData and createOrder send
     * whatever value it holds at call time, including this initial value if login has not
     * completed.
     */
    private String mAccessToken = "";
    /**
     * Set while the login window is open, so a second login call returns without opening another
     * one. It is cleared at the start of the login callback.
     */
    private boolean isLogin = false;
    /**
     * Request code handed to ActivityCompat.requestPermissions when the login window reports
     * result 22.
     */
    private static final int REQUEST_STORAGE_PERMISSION_LOGIN = 1000;

    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        this.mActivity = activity;
        this.iFlashCallbackInit = initCallback;

        //首次启动先展示隐私政策，同意后再初始化
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so on a first launch, with no stored key, the dialog is shown. The
        // agree button stores false, so later launches go straight to initNubia.
        boolean showPrivacyDialog = sp.getBoolean("nubia", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The test or production host is chosen by the debug flag, with appId and juheChannel
        // appended as query parameters. For example, appId 100 and channel 5 give a URL ending in
        // ?appId=100&channelId=5.
        String url;
        //游戏的隐私政策
        if (ConfigManager.instance().getIsDebug()) {
            url = "https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=" + appId + "&channelId=" + juheChannel;
        } else {
            url = "https://api.gateway.example/juhe/api/html/privacyPolicy.html?appId=" + appId + "&channelId=" + juheChannel;
        }

        // On the dialog path, init returns without calling initCallback. The callback fires only
        // after the user agrees and initSdk completes. Declining exits the game instead.
        if (showPrivacyDialog) {
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
            dialog.show();
        } else {
            initNubia();
        }
    }

    /**
     * The app id, key and orientation are read as strings and parsed with Integer.parseInt, so a
     * missing or non-numeric value throws NumberFormatException before initSdk runs. The two
     * listeners registered afterwards call mLoginCallback, which only login assigns.
     */
    private void initNubia() {
        //获取nubia的appId
        String appId = JuHeToolUtils.getJuHeString("NUBIA_APPID");
        //获取nubia的appKey
        String appKey = JuHeToolUtils.getJuHeString("NUBIA_APPKEY");
        //获取nubia游戏竖屏还是横屏
        String orientation = JuHeToolUtils.getOrientation();
        AppInfo appInfo = new AppInfo();

        //游戏的开发者Id
        appInfo.setAppId(Integer.parseInt(appId));
        //游戏的key
        appInfo.setAppKey(appKey);
        appInfo.setOrientation(Integer.parseInt(orientation));
        // initSdk receives the application context from JuHeApplication rather than the activity.
        // Result 0 maps to onSuccess, and any other code is passed to onFailed unchanged.
        GameSdk.initSdk(JuHeApplication.getContextObject(), appInfo, new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                String tempSessionId = data.getString("tempSessionId");
                String serverTime = data.getString("serverTime");
                String errorDescription = data.getString("errorDescription");

                if (resultCode == 0) {
                    iFlashCallbackInit.onSuccess("success");
                } else {
                    iFlashCallbackInit.onFailed(resultCode, "success");
                }
            }
        });

        // Every GameSdk logout event is forwarded to the game as onLogoutSuccess, whatever
        // resultCode holds.
        GameSdk.setLoginOutListener(new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                Log.d("TAG", "callback: 注销登录");
                Log.d("TAG", "openExitActivity: callback: 注销登录。。。。。。。。。。。。。。。。。。。。。。  GameSdk.isLogined() is" + GameSdk.isLogined());
                mLoginCallback.onLogoutSuccess("success");
            }
        });
        GameSdk.setFindPwdSuccessListener(new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                Log.d("TAG", "setFindPwdSuccessListener: start...");
                // The flag defaults to false when the bundle lacks it. Only a true value is
                // reported to the game, and it is reported as a logout.
                boolean isZteOrNubiaResetPwd = data.getBoolean("zteOrNubiaResetPwd", false);
                Log.e("TAG", "isZteOrNubiaResetPwd is " + isZteOrNubiaResetPwd);
                if (isZteOrNubiaResetPwd) {
                    //通知游戏开发者密码重置成功
                    mLoginCallback.onLogoutSuccess("success");
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        Log.v("Login", "调用了login");
        // Drops repeated calls while a login window is already open; the ignored call's callback
        // is never invoked.
        if (this.isLogin){
            return ;
        }
        this.mLoginCallback = loginCallback;
        this.isLogin = true;
        // Control runs from the GameSdk login window to its result code. On 0, the session fields
        // are sent to juheLogin. A server reply with code 0 then becomes a JuHeLoginData,
        // serialised by fastjson, for loginCallback.
        GameSdk.openLoginActivity(activity, new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                // Cleared before the result is examined, so every outcome, including failures and
                // result 22, allows login to be called again.
                isLogin = false;
                switch (resultCode) {
                    case 0:
                        // When result 0 arrives with a null bundle, loginCallback gets neither
                        // success nor failure.
                        if (data != null) {
                            //获取成功, do something
                            String uid = data.getString("uid");
                            String sessionId = data.getString("sessionId");
                            String gameId = data.getString("gameId");
                            JSONObject params = new JSONObject();
                            try {
                                params.put("sessionId", sessionId);
                                params.put("gameId", gameId);
                                params.put("uid", uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), params.toString(), null, null, new WebAPICallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        int code = jsonObject.getInt("code");
                                        String msg = jsonObject.getString("msg");
                                        Log.v("JuheSdkImp", msg);
                                        // On server code 0, the stored token is replaced only if
                                        // "token" is present, so an earlier token survives
                                        // otherwise. channelUserName and channelUserId are
                                        // required; a missing one throws JSONException, which is
                                        // reported as JSON_EXCEPTION.
                                        if (code == 0) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data.has("token")) {
                                                mAccessToken = data.getString("token");
                                            }
                                            String channelUserName = data.getString("channelUserName");
                                            String channelUserId = data.getString("channelUserId");
                                            JuHeLoginData loginData = new JuHeLoginData();
                                            loginData.setAccessToken(mAccessToken);
                                            loginData.setCode(code);
                                            loginData.setUserId(channelUserId);
                                            loginData.setUserName(channelUserName);
                                            loginData.setMsg(msg);
                                            loginData.setChannelId(channelId);

                                            loginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                        } else {
                                            // The toast is posted through runOnUiThread so it is
                                            // shown on the main thread whatever thread delivers
                                            // this reply.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JuHeToolUtils.juHeToast(mActivity, msg);
                                                }
                                            });
                                            // A non-zero server code is reported as SERVER_ERROR's
                                            // code with the server's msg; the server's own code is
                                            // dropped.
                                            loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                        }
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                        loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // The network layer's code and msg are both replaced by
                                    // NETWORK_ERROR's fixed values.
                                    loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
                                }
                            });
                        }
                        break;
                    // No login result is delivered for this code. Only the permission request is
                    // made, and onRequestPermissionsResult does nothing with its answer.
                    case 22:
                        requestStoragePermission(REQUEST_STORAGE_PERMISSION_LOGIN);
                        break;
                    // Example: result 5 is reported as NUBIA_ERROR.code with NUBIA_ERROR.msg
                    // followed by ":5".
                    default:
                        //获取失败, do something
                        loginCallback.onLoginFailed(JUHE_RESULT.NUBIA_ERROR.code,JUHE_RESULT.NUBIA_ERROR.msg + ":" + resultCode);
                }
            }
        });
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission(int requestType) {
        // 请求权限
        ActivityCompat.requestPermissions(mActivity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, requestType);
    }

    @Override
    public void logout() {
        // Uses the activity stored by init. No callback is passed, so this method itself reports
        // nothing to the game.
        GameSdk.logoutNubliaAndLogin(mActivity);

    }

    @Override
    public void switchAccount(final Activity activity) {
        // Does nothing until login has stored a callback.
        if (mLoginCallback == null){
            return ;
        }
        GameSdk.changeAdjunctAccount(activity, new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                // On success, the game first gets onLogoutSuccess, then a second juheLogin reports
                // success or failure for the new account. A non-zero result or a null bundle
                // reports nothing.
                if (resultCode == 0 && data != null) {
                    //注销成功
                    mLoginCallback.onLogoutSuccess("success");
                    //切换账户成功
                    String uid = data.getString("uid");
                    String sessionId = data.getString("sessionId");
                    JSONObject params = new JSONObject();
                    try {
                        // The credential JSON here holds only "session" and "uid", unlike login's
                        // sessionId, gameId and uid.
                        params.put("session", sessionId);
                        params.put("uid", uid);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), params.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            JSONObject result = new JSONObject();
                            try {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.has("token")) {
                                        mAccessToken = data.getString("token");
                                    }
                                    String channelUserName = data.getString("channelUserName");
                                    String channelUserId = data.getString("channelUserId");
                                    JuHeLoginData loginData = new JuHeLoginData();
                                    loginData.setAccessToken(mAccessToken);
                                    loginData.setCode(code);
                                    loginData.setUserId(channelUserId);
                                    loginData.setUserName(channelUserName);
                                    loginData.setMsg(msg);
                                    loginData.setChannelId(channelId);

                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                } else {
                                    // Unlike login, no toast is shown before the failure is
                                    // reported.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Keeps NETWORK_ERROR's code but forwards the network layer's own msg,
                            // whereas login substitutes NETWORK_ERROR.msg.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });

                }

            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int dataType) {
        // Sends the token currently held in mAccessToken, with dataType passed through unchanged.
        LittleApiImp.submitGameData(dataType, mActivity, mAccessToken, gameData);
    }

    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        final int appId = ConfigManager.instance().getAppId();
        final int juheChannel = ConfigManager.instance().getJuheChannel();

        String nubiaAppId = JuHeToolUtils.getJuHeString("NUBIA_APPID");
        String nubiaAppkey = JuHeToolUtils.getJuHeString("NUBIA_APPKEY");
        // The amount is parsed as a double and formatted with two decimals in Locale.US, so the
        // separator is always a dot. Example: "6" gives "6.00" and "9.999" gives "10.00". A
        // non-numeric amount throws from pay itself before any callback runs.
        double price = Double.parseDouble(payInfo.getAmount());
        final String priceStr = String.format(Locale.US, "%.2f", price);

        // This JSON is the channel-specific payload for createOrder. number is fixed at "1", and
        // product_des repeats the product name.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", GameSdk.getLoginUid());
            params.put("app_id", nubiaAppId);
            params.put("amount", priceStr);
            params.put("number", "1");
            params.put("product_name", payInfo.getProductName());
            params.put("product_des", payInfo.getProductName());
        }catch (Exception e){
            e.printStackTrace();
        }
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, params.toString(), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");

                    //回调服务端成功
                    if (code == 0) {
                        // The reply's extension field is itself a JSON string and is parsed a
                        // second time. Its cp_order_sign and data_timestamp go to doPay unchanged.
                        // juheOrderId becomes cp_order_id, tying the channel payment to the server
                        // order.
                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取订单号
                        String juheOrderId = data.getString("juheOrderId");
                        String extension = data.getString("extension");
                        JSONObject extensionJson = new JSONObject(extension);

                        String cpOrderSign = extensionJson.getString("cp_order_sign");
                        String dataTimestamp = extensionJson.getString("data_timestamp");
                        // Shadows the outer params. It is rebuilt as a map for doPay, with amount
                        // and price carrying the same formatted value and the session, uid and
                        // game id read from GameSdk at this moment.
                        HashMap<String, String> params = new HashMap<String, String>();

                        params.put("token_id", GameSdk.getSessionId());
                        params.put("uid", GameSdk.getLoginUid());
                        params.put("game_id", GameSdk.getLoginGameId());
                        params.put("app_id", nubiaAppId);
                        params.put("app_key", nubiaAppkey);
                        params.put("amount", priceStr);
                        params.put("price", priceStr);
                        params.put("number", "1");
                        params.put("product_name", payInfo.getProductName());
                        params.put("product_des", payInfo.getProductName());
                        params.put("cp_order_id", juheOrderId);
                        params.put("cp_order_sign", cpOrderSign);
                        params.put("data_timestamp", dataTimestamp);

                        // context must be an Activity. A ClassCastException here lands in the
                        // catch below, which reports JSON_EXCEPTION.
                        GameSdk.doPay(((Activity) context), params, new CallbackListener<String>() {

                            @Override
                            public void callback(int resultCode, String result) {
                                switch (resultCode) {
                                    case 0:  //0 支付成功
                                        payCallback.onSuccess("success");
                                        break;
                                    case 10002:
                                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
                                        break;
                                    case 10001: // 10001 取消支付
                                        payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                        break;
                                    // Example: result 10003 is reported as NUBIA_ERROR.code with
                                    // NUBIA_ERROR.msg followed by ":10003".
                                    default:
                                        payCallback.onFailed(JUHE_RESULT.NUBIA_ERROR.code, JUHE_RESULT.NUBIA_ERROR.msg + ":" + resultCode);
                                        break;
                                }
                            }


                        });
                    } else {
                        //回调服务端失败
                        final String msg = jsonObject.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        // Unlike login, the server's own code and msg are forwarded unchanged.
                        payCallback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    // Any exception from parsing the reply or preparing doPay ends here and is
                    // reported with JSON_EXCEPTION's fixed code and msg.
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Keeps the network layer's msg under NETWORK_ERROR's code.
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    /**
     * This hook and the other empty overrides below do nothing for this channel; they exist only
     * to satisfy ISDKApi.
     */
    @Override
    public void initSplashChannel(IFlashCallback iFlashCallback, Activity activity) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashCallback) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void exitGame() {
        // Returns silently if init has not stored an activity.
        if (mActivity== null){
            return;
        }
        // The game exits on any result from the exit window, whatever resultCode is.
        GameSdk.openExitActivity(mActivity, new CallbackListener<Bundle>() {
            @Override
            public void callback(int resultCode, Bundle data) {
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Shows the channel's overlay when the activity resumes. The matching hide call is sent
        // from onStop rather than onPause.
        GameSdk.sendShowbroadcast(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GameSdk.sendHidebroadcast(activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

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
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public String getChannelSDKVersion() {
        // Reports the version string given by GameSdk itself.
        return GameSdk.getVersion();
    }


    /**
     * An inner class because it uses the outer instance's mActivity, sp and initNubia.
     * setCancelable(false) keeps back and outside taps from closing it, leaving agree and decline
     * as the only ways out.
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
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            // The layout and view ids are looked up by name at run time, so "juhexieyi",
            // "tv_agree", "tv_noagree" and "juhewv" must exist in the app's resources. A missing
            // name yields 0, and the call that uses it fails.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            //同意
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag synchronously before initNubia runs, so the
                            // agreement is stored before the dialog closes.
                            sp.edit().putBoolean("nubia", false).commit();
                            initNubia();
                            dismiss();
                        }
                    });
                }
            });
            //取消
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag stays true, so the dialog appears again on the next launch.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            // Enables JavaScript, DOM storage, database, app cache and file access for the loaded
            // policy page.
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //支持缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true); //支持js
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The size is derived from the screen's shorter side in landscape. For 1920x1080 the
            // window is 1188 by 972. For portrait 1080x1920 it is 864 by 1152.
            if (screenWidth > screenHeight) {
                params.width = (int) (screenHeight * 1.1f);
                params.height = (int) (screenHeight * 0.9f);
            } else {
                params.width = (int) (screenWidth * 0.8f);
                params.height = (int) (screenHeight * 0.6f);
            }
            getWindow().setAttributes(params);
        }
    }
}
