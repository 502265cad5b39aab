/*
 * Connects the game's ISDKApi calls to the LenovoGameApi channel SDK and to the aggregation server
 * reached through LittleApiImp. init reads the channel keys and, on first run, shows a privacy web
 * dialog; only after the user agrees does initLenovo start the channel SDK. login runs channel
 * auto-login, then a real-name check, then trades the lpsust value for a server session in
 * juHeLogin, which stores accessToken and reports through loginCallback. pay and submitGameData
 * send that token, so they carry an empty token until a server login returns one. init sets
 * mActivity, the keys and sp, and the login error branches, pay, the dialog and exitGame all use
 * them, so init should run first.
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
import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IAuthResult;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lenovo.payplus.uitils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state that each ISDKApi call reads and writes, so its fields persist
 * between init, login and pay.
 */
public class LenovoImp implements ISDKApi {
    private String lenovoAppId;
    private String lenovoAppkey;

    private Activity mActivity = null;
    /**
     * Stays "" until a successful server login whose data holds a token; pay and submitGameData
     * send whatever value is current.
     */
    private String accessToken = "";
    private OnLoginCallback loginCallback = null;
    /**
     * Sent as the channel id in every JuHeLoginData this class reports.
     */
    private int channelId = 7;

    /**
     * Holds the value handed back by doAutoLogin; juHeLogin puts it in the request body as the
     * only field.
     */
    String lpsust;
    String lenovoPi;

    private IFlashCallback iFlashInitCallback;
    /**
     * Per-activity preferences from init, read for the "lenovo" flag and cleared by the dialog's
     * agree button.
     */
    private SharedPreferences sp;

    private IFlashCallback iFlashPayCallback;

    @Override
    public void login(final Activity activity, OnLoginCallback callback) {
        this.loginCallback = callback;
        // Any doAutoLogin failure, whatever its cause, reaches the game as NETWORK_ERROR, and no
        // server request is made.
        LenovoGameApi.doAutoLogin(activity, new IAuthResult() {
            @Override
            public void onFinished(boolean ret, String value) {
                LogUtil.i("--doAutoLogin .ret" + ret);
                if (ret) {
                    lpsust = value;
                    // The real-name check gates the server login. Every outcome still calls
                    // juHeLogin, so a failed check does not block login; it only changes the
                    // arguments.
                    LenovoGameApi.doCheckRealAuth(activity, lpsust, new OnAuthVerifyListener() {
                        @Override
                        public void onBackSuccess(boolean isAuthened, int age, String pi) {
                            LogUtil.i("--doCheckRealAuth isAuthened=" + isAuthened + " age=" + age + " pi=" + pi);
                            try {
                                // Only lenovoPi takes the verify result, and juHeLogin still
                                // sends the lpsust token from doAutoLogin.
                                lenovoPi = pi;
                                // Age picks pageType. For example, age 17 gives juHeLogin(0, 17,
                                // 0) and age 18 gives juHeLogin(1, 18, 0).
                                if (age < 18) {
                                    juHeLogin(0, age,0);
                                } else {
                                    juHeLogin(1,age,0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // When the result can't be handled, fromMode 1 makes juHeLogin
                                // send null pageType and age instead of guessed values.
                                juHeLogin(0,0,1);
                            }
                        }

                        @Override
                        public void onBackFailed(int errCode, String msg) {
                            LogUtil.i("--doCheckRealAuth onBackFailed=" + errCode + msg);
                            // The check failing takes the same fromMode 1 path as an exception, so
                            // the server gets no age.
                            juHeLogin(0,0,1);
                        }

                    });
                } else {
                    callback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
                }
            }
        });
    }
    /**
     * Builds a body holding lpsust and posts it with appId and channel. fromMode 0 also sends
     * pageType and age, and any other value sends nulls for both. Both branches parse the reply
     * the same way: code 0 leads to onLoginSuccess, other codes lead to a toast and SERVER_ERROR,
     * parse errors to JSON_EXCEPTION and transport errors to NETWORK_ERROR.
     */
    public void juHeLogin(int pageType,int age,int fromMode){
        final int appId = ConfigManager.instance().getAppId();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lpsust", lpsust);
            if (fromMode == 0) {
                LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), jsonObject.toString(), pageType, age, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            int code = jsonObj.getInt("code");
                            final String msg = jsonObj.getString("msg");
                            Log.v("JuheSdkImp", msg);
                            if (code == 0) {
                                jsonObject = jsonObj.getJSONObject("data");
                                // The token is optional. If it is absent, the earlier accessToken
                                // is kept and reported again.
                                if (jsonObject.has("token")) {
                                    accessToken = jsonObject.getString("token");
                                }
                                // A reply with code 0 but no channelUserName or channelUserId
                                // throws here, so the game gets JSON_EXCEPTION instead of a
                                // half-filled login.
                                String username = jsonObject.getString("channelUserName");
                                String userId = jsonObject.getString("channelUserId");
                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                juHeLoginData.setAccessToken(accessToken);
                                juHeLoginData.setCode(code);
                                juHeLoginData.setUserId(userId);
                                juHeLoginData.setUserName(username);
                                juHeLoginData.setMsg(msg);
                                juHeLoginData.setChannelId(channelId);
                                loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                            } else {
                                Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
                                // runOnUiThread shows the toast on the UI thread whatever thread
                                // delivers the response. It relies on init having stored
                                // mActivity.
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
                    public void onFailure(int errCode, String msg) {
                        Log.d("JuheSDKLogin", "==============" + msg + errCode + "    " + appId);
                        loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                });
            } else {
                // Matches the fromMode 0 handler except that it passes null for pageType and age.
                LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), jsonObject.toString(), null,null, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            int code = jsonObj.getInt("code");
                            final String msg = jsonObj.getString("msg");
                            Log.v("JuheSdkImp", msg);
                            if (code == 0) {
                                jsonObject = jsonObj.getJSONObject("data");
                                if (jsonObject.has("token")) {
                                    accessToken = jsonObject.getString("token");
                                }
                                String username = jsonObject.getString("channelUserName");
                                String userId = jsonObject.getString("channelUserId");
                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                juHeLoginData.setAccessToken(accessToken);
                                juHeLoginData.setCode(code);
                                juHeLoginData.setUserId(userId);
                                juHeLoginData.setUserName(username);
                                juHeLoginData.setMsg(msg);
                                juHeLoginData.setChannelId(channelId);
                                loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                            } else {
                                Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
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
                    public void onFailure(int errCode, String msg) {
                        Log.d("JuheSDKLogin", "==============" + msg + errCode + "    " + appId);
                        loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init(Activity activity, IFlashCallback lenovoInitCallback, Bundle bundle) {
        // Both keys come from the aggregation config. If either one is missing, init fails before
        // anything is stored, so mActivity and iFlashInitCallback keep their old values.
        lenovoAppId= JuHeToolUtils.getJuHeString("lenovoAppId");
        lenovoAppkey= JuHeToolUtils.getJuHeString("lenovoAppkey");
        if (lenovoAppId==null||lenovoAppkey==null){
            JuHeToolUtils.juHeToast(activity,"请配置渠道参数！");
            lenovoInitCallback.onFailed(JUHE_RESULT.INIT_ERROR.code,JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        iFlashInitCallback=lenovoInitCallback;
        mActivity=activity;
        sp = activity.getPreferences(Activity.MODE_PRIVATE);
        // A missing flag defaults to true, so the dialog appears on first run and again until the
        // user agrees.
        boolean showPrivacyDialog = sp.getBoolean("lenovo", true);
        final int appId=ConfigManager.instance().getAppId();
        final int juheChannel=ConfigManager.instance().getJuheChannel();
        final String urlFormat;
        // The debug flag picks which host serves the privacy page.
        if(ConfigManager.instance().getIsDebug()){
            urlFormat="https://sdktest.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s";

        }else {
            urlFormat="https://juhe.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s";
        }
        // appId and juheChannel fill the two %s slots in order. For example, appId 100 and channel
        // 7 give "...?appId=100&channelId=7".
        String privacyUrl=String.format(urlFormat,appId,juheChannel);
        if (showPrivacyDialog) {
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, privacyUrl);
            dialog.show();
        } else {
            // Once the user has agreed, later launches skip the dialog and start the SDK at once.
            initLenovo();
        }
    }
    /**
     * Success is reported right after doInit without waiting for any result from it. Both the
     * dialog path and the direct path end here.
     */
    public void initLenovo(){
        LenovoGameApi.doInit(mActivity, lenovoAppId);
        iFlashInitCallback.onSuccess("success");
    }


    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void logout() {
        // No channel SDK call is made; logout only reports through the callback that login stored,
        // so login must have run first.
        loginCallback.onLogoutSuccess("");
    }


    @Override
    public void pay(final Context context, final PayInfo payInfo, IFlashCallback payCallback) {
        final int appId=ConfigManager.instance().getAppId();
        final int juheChannel=ConfigManager.instance().getJuheChannel();
        final String amount=payInfo.getAmount();
        // The server creates the order under the current accessToken. The channel payment starts
        // only after this call returns code 0.
        LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    final int code=jsonObject.getInt("code");
                    if(code==0){
                        iFlashPayCallback=payCallback;
                        JSONObject data=jsonObject.getJSONObject("data");
                        // juheOrderId becomes the channel's exorderno, which links the channel
                        // payment to the server order.
                        final String orderId=data.getString("juheOrderId");
                        final String channelGoodsId=data.getString("channelGoodsId");
                        GamePayRequest payRequest = new GamePayRequest();
                        payRequest.addParam("waresid", channelGoodsId);
                        payRequest.addParam("exorderno", orderId);
                        payRequest.addParam("appid", lenovoAppId);
                        // amount must parse as a whole number. For example, "6" gives a price of
                        // 600, while "6.00" throws, and the catch below reports that as
                        // JSON_EXCEPTION.
                        payRequest.addParam("price", Integer.parseInt(amount) * 100);
                        payRequest.addParam("cpprivateinfo", "");
                        /* ============ 启动支付 ============ */
                        LenovoGameApi.doPay(mActivity, lenovoAppkey, payRequest,
                                new IPayResult() {
                                    @Override
                                    public void onPayResult(int resultCode, String orderid, String extraInfo) {
                                        // 1001 reports success. 1003 reports nothing, so the game
                                        // gets no callback. Every other code is passed on as a
                                        // failure with extraInfo as the message.
                                        if (1001 == resultCode) {
                                            payCallback.onSuccess("success");
                                        } else if(1003!=resultCode){
                                            payCallback.onFailed(resultCode, extraInfo);
                                        }
                                    }
                                }
                        );
                    }else{
                        final String msg=jsonObject.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity,msg);
                            }
                        });
                        // Server rejections pass the server's own code, not a JUHE_RESULT code.
                        payCallback.onFailed(code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });
    }
    @Override
    public void submitGameData(GameData gameData,int type) {
        // The role and server fields are read by LittleApiImp from gameData together with the
        // current token and type.
        LittleApiImp.submitGameData(type,mActivity,accessToken,gameData);
        gameData.getRoleId();
        gameData.getRoleName();
        gameData.getRoleLevel();
        gameData.getServerId();
        gameData.getServerName();
    }

    @Override
    public void exitGame() {
        // The game is closed only when doQuit reports true. Otherwise the quit is dropped and the
        // game keeps running.
        LenovoGameApi.doQuit(mActivity, new IAuthResult() {
            @Override
            public void onFinished(boolean ret, String data) {
                if (ret) {
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        });
    }

    /**
     * Privacy dialog that decides whether the channel SDK is started. As an inner class it uses
     * the outer mActivity, sp and initLenovo.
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
            // Not cancelable, so back and outside taps can't close it; the only ways out are
            // agree, which starts the SDK, and decline, which exits.
            setCancelable(false);
            // The layout and ids are looked up by name at runtime from the host app's resources,
            // so those resource names must exist in the host package.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag before initLenovo runs, so a later init skips
                            // the dialog even if this launch ends early.
                            sp.edit().putBoolean("lenovo", false).commit();
                            initLenovo();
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
                            // Declining leaves the flag set, so the dialog shows again on the next
                            // launch.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });

            // JavaScript and DOM storage are turned on so the privacy page can run its scripts and
            // store data.
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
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

            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // For example, a 1920x1080 landscape screen gives 1188x972, and a 1080x1920 portrait
            // screen gives 864x1152.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (screenWidth > screenHeight) {  //横屏，宽高取屏幕高度的1.1和0.9倍
                params.width = (int) (screenHeight * 1.1f);
                params.height = (int) (screenHeight * 0.9f);
            } else { //竖屏，宽高取屏幕宽度的0.8倍和高度的0.6倍
                params.width = (int) (screenWidth * 0.8f);
                params.height = (int) (screenHeight * 0.6f);
            }
            // The size applies only once it is written back to the window, after the content view
            // is set.
            getWindow().setAttributes(params);

        }
    }
    // 不需要用得方法
    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    /**
     * Returns an empty string instead of a channel version.
     */
    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    /**
     * This hook and the lifecycle and intent hooks below forward nothing to the channel SDK.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }
}
