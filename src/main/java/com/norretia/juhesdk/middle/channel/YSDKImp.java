/*
 * Connects the aggregated SDK interface (ISDKApi) to YSDK login, payment and anti-addiction. On
 * first run, init shows a privacy-policy web dialog and waits for the user to agree before
 * ysdkInit registers the YSDK listeners and reports success; the agreement is remembered in the
 * activity's preferences. login shows a QQ/WeChat chooser, and YSDK sends the result to
 * userListener.OnLoginNotify, which exchanges the YSDK identity with the backend through
 * LittleApiImp.juheLogin and keeps the returned token in accessToken. pay and submitGameData send
 * that token, so init must be called first, then login, before either of them.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.norretia.juhesdk.middle.view.YsdkLoginView;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDKImp implements ISDKApi {
    private static final String TAG = "YSDKImp";
    private static YSDKImp imp = null;
    /**
     * Set by both init and login and used for resource lookups, dialogs and toasts in every later
     * callback, so it must be non-null before any YSDK notification arrives.
     */
    private Activity mActivity = null;
    /**
     * Stays empty until a backend login response contains "token"; if a later response has no
     * "token", the previous value is kept and reported again.
     */
    private String accessToken = "";
    /**
     * Assigned only in login; logout and OnLoginNotify report through it, so login must run before
     * either of them.
     */
    private OnLoginCallback loginCallback = null;
    private IFlashCallback iFlashPayCallback;

    /**
     * Stored by init but only invoked from ysdkInit, which may run much later, from the privacy
     * dialog's agree button.
     */
    private IFlashCallback initCallback = null;
    /**
     * Fixed value that is copied as the channel id into each successful JuHeLoginData.
     */
    private int channelId = 10;

    /**
     * Sent as "accountType" in the login extension JSON; it keeps the last chooser selection (1
     * QQ, 2 WX) and starts at 1.
     */
    int accountType= 1;

    /**
     * 登录是否正在进行
     */
    private boolean isLogin = false;
    /**
     * Activity-private preferences whose boolean key "ysdk" stays true (the default) until the
     * user agrees to the privacy policy.
     */
    SharedPreferences sp;


    /**
     * Holds the most recent chooser dialog so that OnLoginNotify can dismiss it when any login
     * result arrives.
     */
    YsdkLoginView ysdkLoginView;
    /**
     * Channel config value read in init; null aborts init, otherwise it is forwarded unchanged in
     * both the login and the pay extension JSON.
     */
    String isSandbox;
    /**
     * Rebuilt on each pay call from the current YSDK login record; if building the JSON throws,
     * the value from the previous call (or null) is sent instead.
     */
    String extensionPay;
    /**
     * Stores the callback and activity even when a login is already running, so the pending YSDK
     * result goes to the latest callback; only the first call shows the chooser.
     */
    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        loginCallback = callback;
        mActivity = activity;
        Log.v("ysdk", "调用了showLoginView1");
        // isLogin is cleared only in OnLoginNotify, so repeated calls do nothing until YSDK
        // reports a result.
        if (isLogin) {
            return;
        }
        isLogin = true;
        showLoginView();
    }

    /**
     * Builds the chooser dialog; the click handler starts YSDK login for the tapped platform, and
     * the outcome returns asynchronously through userListener.
     */
    private void showLoginView() {
        Log.v("ysdk", "调用了showLoginView2");
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View ids are resolved by resource name in the host package on every click; a
                // click on any other view matches neither branch and is ignored.
                if (v.getId() == mActivity.getResources().getIdentifier("iv_qq", "id", mActivity.getPackageName())) {
                    Log.v("ysdk", "click qq");
                    // accountType is read later in OnLoginNotify (1 for QQ, 2 for WX), so
                    // it must be set before YSDKApi.login starts the flow.
                    accountType =1;
                    YSDKApi.login(ePlatform.QQ);
                } else if (v.getId() == mActivity.getResources().getIdentifier("iv_wx", "id", mActivity.getPackageName())) {
                    Log.v("ysdk", "click wx");
                    accountType = 2;
                    YSDKApi.login(ePlatform.WX);
                }
            }
        };
        // A new dialog is created on each call, replacing the earlier reference.
        ysdkLoginView= new YsdkLoginView(mActivity, clickListener);
        ysdkLoginView.show();
    }

    /**
     * Checks the channel config before anything else; on a null isSandbox it fails with INIT_ERROR
     * without storing the activity or callback.
     */
    @Override
    public void init(Activity activity, IFlashCallback callback, Bundle bundle) {
        isSandbox = JuHeToolUtils.getJuHeString("isSandbox");
        Log.v("ysdk", String.valueOf(isSandbox));
        if (isSandbox==null) {
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            callback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        mActivity = activity;
        initCallback = callback;

        // Activity.getPreferences is scoped to this activity class, so calling init from a
        // different activity reads a separate file and shows the dialog again.
        sp =  activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("ysdk",true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();

        // Debug and release use different hosts; appId and channel id are formatted into the query
        // string with %s.
        String url =  ConfigManager.instance().getIsDebug()?String.format( "https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",appId,juheChannel):
        String.format( "https://release.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",appId,juheChannel);
        // While the dialog is open, initCallback is not called; agreeing runs ysdkInit, and
        // declining exits the game.
        if(showPrivacyDialog){
            new Dialog_web_xieyi(activity,url).show();
        } else {
            ysdkInit();
        }
    }

    /**
     * Registers every listener right after YSDKApi.init and before reporting success, so login,
     * crash and anti-addiction notifications have a receiver as soon as the caller proceeds.
     */
    private void ysdkInit(){
        YSDKApi.init(false);// 初始化，isLandscape:是否为横屏
        YSDKApi.setUserListener(userListener);// （必接）设置用户状态监听器，如果回调，则需要处理登录态失效
        YSDKApi.setBuglyListener(buglyListener);// 登录/支付 Crash 信息回调
        YSDKApi.setAntiAddictListener(antiAddictListener);// （必接）防沉迷通知
        YSDKApi.setAntiRegisterWindowCloseListener(antiRegisterWindowCloseListener);// 注册防沉迷提示框关闭事件
        // 设置防沉迷日志开关
        YSDKApi.setAntiAddictLogEnable(false);
        initCallback.onSuccess("success");
        Log.v("ysdk", "init success");
    }

    /**
     * Ends anti-addiction timing before the YSDK logout, then reports success at once with an
     * empty string; also reached from the Login_User_Logout flag and from modal anti-addiction
     * notices.
     */
    @Override
    public void logout() {
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.logout();// 登出游戏
        Log.v("ysdk", "调用了注销登出");
        loginCallback.onLogoutSuccess("");
    }

    /**
     * Runs in three stages: read the YSDK login record, create an order on the backend with
     * accessToken, then start the YSDK purchase with data from the order response.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, final IFlashCallback callback) {

        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // getLoginRecord fills this empty object in place, so the fields below reflect the current
        // YSDK session.
        UserLoginRet ysdkLoginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(ysdkLoginRet);
        Log.d(TAG, "UserLoginRet = " + ysdkLoginRet.toString());
        JSONObject json = new JSONObject();
        try {
            json.put("openid", ysdkLoginRet.open_id);
            // Payment sends the pay token as openkey, whereas OnLoginNotify sends the access token
            // under the same key.
            json.put("openkey", ysdkLoginRet.getPayToken());
            json.put("pf", ysdkLoginRet.pf);
            json.put("pfkey", ysdkLoginRet.pf_key);
            json.put("isSandbox", isSandbox);
            extensionPay = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The backend order request carries the backend token from login plus extensionPay; its
        // result arrives in the WebAPICallback below.
        LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel,extensionPay, new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject result) {

                Log.v("ysdk", result.toString());

                int code = 0;
                String juheOrderId = "";
                String zoneId = "";
                String goodsTokenUrl = "";
                String extension;
                try {
                    code = result.getInt("code");

                    // Only code 0 continues to YSDK; any other code is reported back with the
                    // server's own code and message.
                    if (code == 0) {
                        iFlashPayCallback = callback;
                        JSONObject jsonObject = result.getJSONObject("data");
                        juheOrderId = jsonObject.getString("juheOrderId");
                        extension = jsonObject.getString("extension");

                        // "extension" is a JSON string nested inside data and is parsed a second
                        // time; a missing zoneId or goodsTokenUrl throws into the catch below,
                        // which reports JSON_EXCEPTION.
                        JSONObject extensionObject = new JSONObject(extension);
                        zoneId =  extensionObject.getString("zoneId");
                        goodsTokenUrl = extensionObject.getString("goodsTokenUrl");

                        // The drawable named juheysdkmoney is looked up by name, PNG-encoded at
                        // quality 100 and passed to buyGoods as raw bytes.
                        Bitmap bmp= BitmapFactory.decodeResource(mActivity.getResources(),
                                mActivity.getResources().getIdentifier("juheysdkmoney", "drawable", mActivity.getPackageName()));
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        //参数1：转换的图片格式，参数2：转换的质量（0到100），参数3：承载容器
                        bmp.compress(Bitmap.CompressFormat.PNG ,100,bos);
                        //转成二进制数组
                        byte[] appData  = bos.toByteArray();
                        // The purchase result comes back asynchronously in OnPayNotify, which uses
                        // the callback captured from this pay call.
                        YSDKApi.buyGoods(zoneId,goodsTokenUrl,appData,"", new PayListener(){
                            @Override
                            public void OnPayNotify(PayRet ret) {
                                Log.v("ysdk", ret.toString());
                                // When ret is 0, the payState is forwarded as the failure code (1,
                                // 2 or -1), and 0 means success; any other payState leaves the
                                // switch without a callback.
                                if (ret.ret == 0) {
                                    switch (ret.payState) {
                                        case 0:
                                            // 支付成功
                                            callback.onSuccess("success");
                                            break;
                                        case 2:
                                            // 支付异常
                                            callback.onFailed(2,ret.msg);
                                            break;
                                        case 1:
                                            // 支付取消
                                            callback.onFailed(1,ret.msg);
                                            break;
                                        case -1:
                                            // 支付结果未知
                                            callback.onFailed(-1,ret.msg);
                                            break;
                                    }
                                } else {
                                    // When ret is non-zero, flags 4001 and 4002 are passed through
                                    // unchanged and every other flag collapses to -1.
                                    switch (ret.flag) {
                                        case 4001:
                                            callback.onFailed(4001,ret.msg);
                                            break;
                                        case 4002:
                                            callback.onFailed(4002,ret.msg);
                                            break;
                                        default:
                                            callback.onFailed(-1,ret.msg);
                                            break;
                                    }
                                }
                            }
                        });
                    } else {
                        // The toast is posted through runOnUiThread so it shows whichever thread
                        // delivers the web callback; the caller is then told the server code and
                        // message.
                        final String msg = result.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        callback.onFailed(code,msg);
                    }

                } catch (Exception e) {
                    // Catches every exception in the success path, including missing JSON keys and
                    // image encoding, and reports them all as JSON_EXCEPTION.
                    e.printStackTrace();
                    callback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The transport's own code is replaced by NETWORK_ERROR, but its message is kept.
                callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });
    }

    /**
     * Forwards each activity result to YSDK unchanged.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Log.d("ysdk", "onActivityResult: ");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered in ysdkInit; YSDK calls it with login results, wake-up events and relation
     * queries.
     */
    UserListener userListener = new UserListener() {

        // Always dismisses the chooser and clears isLogin first, then branches on flag: 0 goes to
        // backend login, the Login_User_Logout flag triggers logout, the
        // Login_NeedRegisterRealName flag is only logged, and all others are reported as failures.
        public void OnLoginNotify(UserLoginRet ysdkLoginRet) {

            Log.v("ysdkLoginRet", "OnLoginNotify" + ysdkLoginRet.toString());

            if (ysdkLoginView != null) {
                ysdkLoginView.dismiss();
            }

            // Clearing the flag here lets the next login call show the chooser again, whatever the
            // outcome.
            isLogin = false;
            if (ysdkLoginRet.flag == 0) {
                Log.d("JuheSDKLogin", "==============" + ysdkLoginRet.flag);
                String openId = ysdkLoginRet.open_id;
                // The YSDK token is sent as openkey; only the server's "token" is stored in the
                // accessToken field.
                String ysdkAccessToken = ysdkLoginRet.getAccessToken();
                // The extension sent to the backend combines YSDK's open id and access token with
                // the chosen account type and the sandbox setting.
                JSONObject json = new JSONObject();
                try {
                    json.put("openid", openId);
                    json.put("openkey", ysdkAccessToken);
                    json.put("accountType", accountType);
                    json.put("isSandbox", isSandbox);
                    String extensionLogin = json.toString();
                    int appId = ConfigManager.instance().getAppId();
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), extensionLogin, null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            String token = "";
                            String channelUserName = "";
                            String channelUserId = "";
                            JSONObject jsonObject = new JSONObject();
                            try {
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    jsonObject = result.getJSONObject("data");
                                    // "token" is optional in the response, while channelUserName
                                    // and channelUserId are required; a missing required key
                                    // throws and is reported as JSON_EXCEPTION.
                                    if (jsonObject.has("token")) {
                                        token = jsonObject.getString("token");
                                        YSDKImp.this.accessToken = token;
                                    }
                                    channelUserName = jsonObject.getString("channelUserName");
                                    channelUserId = jsonObject.getString("channelUserId");

                                    JuHeLoginData juheLoginData = new JuHeLoginData();
                                    juheLoginData.setAccessToken(YSDKImp.this.accessToken);
                                    juheLoginData.setCode(code);
                                    juheLoginData.setUserId(channelUserId);
                                    juheLoginData.setUserName(channelUserName);
                                    juheLoginData.setMsg(msg);
                                    juheLoginData.setChannelId(channelId);
                                    // The login data is serialized to a JSON string with fastjson
                                    // before it is handed to the callback.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juheLoginData));
                                } else {

                                    Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });
                                    // A non-zero backend code is reported as SERVER_ERROR, with
                                    // the server's message kept and also shown as a toast.
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            Log.d("JuheSDKLogin", "==============" + msg + code + "    " + appId);
                            // A transport failure maps to NETWORK_ERROR and keeps the transport's
                            // message.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
                // 2 为游客登录
                if (ysdkLoginRet.getLoginType() != 2) {
                    // Runs as soon as juheLogin is issued, not when the backend answers, so
                    // anti-addiction timing starts for non-guest logins whatever the backend
                    // decides.
                    YSDKApi.setAntiAddictGameStart();
                }

            } else if (ysdkLoginRet.flag == 3103) {
                // Only logs; no result is passed to loginCallback for this flag.
                Log.d("Login_NeedRegisterRealName", "Login_NeedRegisterRealName: ");
            } else if (ysdkLoginRet.flag == 3105) {
                Log.d("Login_User_Logout", "Login_User_Logout: ");
                // Goes through the outer logout, which ends anti-addiction timing and reports
                // onLogoutSuccess to loginCallback.
                YSDKImp.this.logout();
            } else {
                // Every other flag is passed to loginCallback unchanged, together with YSDK's
                // message.
                Log.d("onLoginFailed", ysdkLoginRet.flag + ysdkLoginRet.msg);
                //登录失败
                loginCallback.onLoginFailed(ysdkLoginRet.flag, ysdkLoginRet.msg);
                //未实名
                if(ysdkLoginRet.flag== 3101){
                    // The notice cannot be cancelled, and its only button just closes it; login is
                    // not retried.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("游戏温馨提示");
                    builder.setMessage("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }

        // Wake-up and relation notifications are only logged.
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            Log.v("ysdk", "OnWakeupNotify" + wakeupRet.toString());

            int flag = wakeupRet.errorCode;// 返回码
        }

        public void OnRelationNotify(UserRelationRet relationRet) {
            Log.v("ysdk", "OnRelationNotify" + relationRet.toString());

            int flag = relationRet.errorCode;// 返回码
        }

    };

    /**
     * Supplies an empty byte array and a null message as extra crash data for YSDK crash reports.
     */
    BuglyListener buglyListener = new BuglyListener() {
        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }
    };

    /**
     * Both limit notifications go to executeInstruction only when ret.ret is 0; other results are
     * ignored.
     */
    AntiAddictListener antiAddictListener = new AntiAddictListener() {

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            if (ret.ret == 0) {
                executeInstruction(ret);
            }
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            if (ret.ret == 0) {
                executeInstruction(ret);
            }
        }

    };

    /**
     * Closing the anti-addiction registration window triggers nothing here.
     */
    AntiRegisterWindowCloseListener antiRegisterWindowCloseListener = new AntiRegisterWindowCloseListener() {
        @Override
        public void onWindowClose() {
        }

    };

    /**
     * Non-static inner dialog, so it can use the outer mActivity for resources and the outer sp
     * and ysdkInit when the user agrees.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context = null;
        private WebView webView;
        private  String url;

        /**
         * Only stores the URL; the layout, buttons and WebView are set up in onCreate.
         */
        public Dialog_web_xieyi(Context context,String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, because Android rejects window
            // features once content has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or outside taps cannot close it; the user has to agree or
            // decline.
            setCancelable(false);
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            View agreeView =   findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag synchronously before ysdkInit runs, so the
                            // next init skips the dialog and initializes directly.
                            sp.edit().putBoolean("ysdk",false).commit();
                            ysdkInit();
                            dismiss();
                        }
                    });

                }
            });
            View declineView =   findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            declineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Declining leaves the preference unchanged, so the dialog appears
                            // again on the next launch before the game exits.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            webView =  findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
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
            // Loads the debug or release policy page that init chose.
            webView.loadUrl(url);

            //获取屏幕尺寸
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager windowManager = mActivity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (width > height) {
                layoutParams.width = (int) (height * 1.1f);
                layoutParams.height = (int) (height * 0.9f);

            } else {
                layoutParams.width = (int) (width * 0.8f);
                layoutParams.height = (int) (height * 0.6f);
            }
            // Changes take effect only when set back on the window.
            getWindow().setAttributes(layoutParams);

        }

    }

    /**
     * Handles only instruction type 2 and ignores all other types; a modal value of 1 makes
     * acknowledging the notice log the user out.
     */
    private void executeInstruction(AntiAddictRet ret) {
        // Copied into a final local because the anonymous click listener reads it after this
        // method returns.
        final int modal = ret.modal;// 模态
        if (ret.type == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(ret.title);
            builder.setMessage(ret.content);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (modal == 1) {
                        logout();
                    }

                }
            });
            builder.setCancelable(false);
            builder.show();
            // Execution is reported with the current time right after the dialog is shown, not
            // when the user taps the button.
            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
        }

    }

    /**
     * Sends the role data to the backend with the current accessToken and reports it to YSDK,
     * passing 0L in both long slots and null as the last argument.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        LittleApiImp.submitGameData(type, mActivity, accessToken, gameData);
        YSDKApi.reportGameRoleInfo(gameData.getServerId(), gameData.getServerName(), gameData.getRoleId(), gameData.getRoleName(), 0L, gameData.getRoleLevel(), 0L, null);

    }

    /**
     * Asks for confirmation; only the positive button exits the game through JuHeToolUtils, and
     * cancel just closes the dialog.
     */
    @Override
    public void exitGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("你确定要离开吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Ends anti-addiction timing, the same step logout takes before its YSDK logout.
     */
    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.setAntiAddictGameEnd();
    }

    /**
     * The remaining lifecycle hooks do nothing for this channel.
     */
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
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Reports the version string of the bundled YSDK.
     */
    @Override
    public String getChannelSDKVersion() {
        return YSDKApi.getVersion();
    }

    /**
     * These ISDKApi operations have no behavior here, and the callbacks passed to getServerState
     * and initSplashChannel are never invoked.
     */
    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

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
}
