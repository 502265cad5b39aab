/*
 * Adapts a third-party payment and user-center SDK to the ISDKApi interface. init reads a consent
 * flag from the activity's private preferences. On first run it shows a privacy web dialog whose
 * agree button clears the flag and calls initSdk; otherwise initSdk runs at once. initSdk builds
 * the PaymentCenterInstance, registers the login, verification, trade and logout callbacks,
 * obtains the user-center controller and only then reports init success. A channel login is
 * exchanged through LittleApiImp.juheLogin for an access token that pay and submitGameData later
 * send to the server, and the user center's floating window follows login state and activity
 * resume and pause.
 */
package com.norretia.juhesdk.middle.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All callers share one instance, so every asynchronous SDK callback reports to whichever activity
 * and callbacks were stored by the most recent login, init or pay call.
 */
public class mumayiImp implements ISDKApi{

    private final static String TAG = "mumayiImp";

    /**
     * Holds the server token from a successful juheLogin. It stays empty until then, and pay and
     * submitGameData send whatever value it currently holds.
     */
    private String mAccessToken = "";
    /**
     * Copied into every JuHeLoginData sent on a successful login.
     */
    private int channelId = 41;
    /**
     * Activity from the latest login or init call; dialogs, UI-thread posts and SDK calls all use
     * it.
     */
    private Activity mActivity;
    OnLoginCallback mLoginCallback;
    /**
     * Set by pay and read by the trade callbacks registered in initSdk, so a trade result reaches
     * the callback of the latest pay call.
     */
    IFlashCallback mPayCb;
    IFlashCallback initCb;

    /**
     * Stays null until initSdk runs, and doLogin and pay dereference it, so init must have
     * finished, including first-run consent, before either is used.
     */
    private PaymentCenterInstance mInstance= null;
    private PaymentUsercenterContro mUserCenter = null;
    /**
     * User name from the last successful channel login, passed to the user center when logging
     * out.
     */
    private String uname = null;
    /**
     * Set on channel login success and cleared on logout success; onResume shows the floating
     * window only while it is true.
     */
    private boolean islogin = false;
    /**
     * Kept from init so the consent dialog can write the flag into the same preferences that init
     * read.
     */
    SharedPreferences sp;
    /**
     * Stores the activity and callback, then posts the channel login screen to the UI thread. The
     * outcome arrives later through the ILoginCallback registered in initSdk, not through this
     * method.
     */
    @Override
    public void login(final Activity activity, OnLoginCallback loginCallback) {
        Log.d(TAG,"begin login");
        this.mActivity = activity;
        this.mLoginCallback = loginCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }
    /**
     * 调起木蚂蚁登录界面
     */
    private void doLogin() {
        mInstance.go2Login(mActivity);
    }

    /**
     * initCallback gets success only when initSdk completes. If the user declines the privacy
     * dialog, the game exits and the callback is never called.
     */
    @Override
    public void init(final Activity activity, final IFlashCallback initCallback, Bundle bundle) {
        this.mActivity = activity;
        this.initCb = initCallback;
        Log.v(TAG,"初始化init开始");
        //首次启动需先同意隐私协议
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the dialog. Agreeing stores false, and later
        // launches skip straight to initSdk.
        boolean showPrivacyDialog = sp.getBoolean("mumayi_xieyi",true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String privacyUrl;
        // The debug flag only picks the test or production host. Both URLs carry the app id and
        // the aggregation channel as query parameters.
        if (ConfigManager.instance().getIsDebug()) {
        	privacyUrl = String.format("https://sdktest.sdkgateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",appId,juheChannel);
        } else{
        	privacyUrl = String.format("https://prod.sdkgateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",appId,juheChannel);
        }
        // Posted to the UI thread because init may be called from another thread, and a Dialog has
        // to be created and shown on a looper thread.
        if(showPrivacyDialog){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity, privacyUrl).show();
                }
            });
        } else{
            initSdk();
        }
    }

    /**
     * Reached either directly from init or from the consent dialog's agree handler on the UI
     * thread. Every callback is registered before the user center is fetched and initCb is told of
     * success.
     */
    private void initSdk(){
        String appKey = JuHeToolUtils.getJuHeString("MUMAYI_APPKEY");

        mInstance = PaymentCenterInstance.getInstance(mActivity);
        //true为开启测试模式，false为关闭测试模式
        mInstance.setTestMode(true);
        //appID这里为MUMAYI_APPKEY，利润分成填空字符串
        mInstance.initial(appKey, "");
        // The login chain is: channel result JSON, then server login with the channel token and
        // uid, then JuHeLoginData serialized with fastjson and passed to mLoginCallback.
        mInstance.setLoginCallBack(new ILoginCallback() {
            @Override
            public void onLoginSuccess(String loginResult) {
               Log.d(TAG,"登录成功：--->"+loginResult);
               try{
                   JSONObject json = new JSONObject(loginResult);
                   String loginState = json.getString("login_state");
                   // Only a login_state of "success" goes on to the server login. Any other value
                   // returns without calling mLoginCallback. A missing field throws and is reported
                   // as JSON_EXCEPTION.
                   if (loginState != null && loginState.equals("success")) {
                       String uid = json.getString("uid");
                       String  token = json.getString("token");
                       // uname and islogin are set before the server login, so they stay set even
                       // if the server later rejects the login.
                       uname = json.getString("uname");
                       islogin = true;

                       // mUserCenter is only assigned at the end of initSdk, hence the null check
                       // before showing the floating window.
                       if(mUserCenter != null){
                           mUserCenter.showFloat();
                       }
                       // The server login receives this object as a JSON string holding the
                       // channel token and uid.
                       JSONObject loginParams = new JSONObject();
                       try {
                           loginParams.put("token", token);
                           loginParams.put("uid", uid);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       int appId = ConfigManager.instance().getAppId();
                       // onSuccess parses the server reply; onFailure reports NETWORK_ERROR with
                       // the server's message.
                       LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), loginParams.toString(), null, null, new WebAPICallback() {
                           @Override
                           public void onSuccess(final JSONObject result) {
                               Log.v(TAG, result.toString());
                               try {
                                   int code = result.getInt("code");
                                   final String msg = result.getString("msg");

                                   Log.v(TAG, msg);
                                   // Only code 0 is accepted. Any other code shows msg as a toast
                                   // on the UI thread and reports SERVER_ERROR with the same text.
                                   if (code == 0) {
                                       JSONObject data = result.getJSONObject("data");
                                       // The token field is optional; without it mAccessToken
                                       // keeps its previous value, which is empty on a first
                                       // login. channelUserName and channelUserId are required,
                                       // and a missing one throws into the JSON_EXCEPTION branch.
                                       if (data.has("token")) {
                                           mAccessToken = data.getString("token");
                                       }
                                       String userName = data.getString("channelUserName");
                                       String userId = data.getString("channelUserId");
                                       JuHeLoginData juHeLoginData = new JuHeLoginData();
                                       juHeLoginData.setAccessToken(mAccessToken);
                                       juHeLoginData.setCode(code);
                                       juHeLoginData.setUserId(userId);
                                       juHeLoginData.setUserName(userName);
                                       juHeLoginData.setMsg(msg);
                                       juHeLoginData.setChannelId(channelId);
                                       mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));

                                   } else {
                                       mActivity.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               JuHeToolUtils.juHeToast(mActivity, msg);
                                           }
                                       });

                                       // The toast is posted to the UI thread, while the failure
                                       // callback runs at once on the current thread.
                                       mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code,msg);
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                                   mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                               }
                           }

                           @Override
                           public void onFailure(int code, final String message) {
                               Log.d("JuheSDKLogin", "==============" + message + code + "    " + appId);
                               mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, message);
                           }
                       });
                   }
               }catch (JSONException e){
                   Log.d(TAG,"解析登陆回调异常"+e.toString());
                   e.printStackTrace();
                   mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
               }
            }

            // Every channel-side login failure is reported as NETWORK_ERROR with an empty message;
            // loginState and reason are not passed on.
            @Override
            public void onLoginFail(String loginState, String reason) {
                //登录失败时调用这个方法
                Log.d(TAG,"loginFail");
                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, "");
            }
        });
        //用户实名认证回调，仅输出日志
        mInstance.setVerificationCallback(new IVerificationCallback() {
            // Maps the string states "0" to "3" to the same numbers and any other string to -1,
            // then only logs a summary; nothing reaches the game. For example, "2" appends the
            // in-progress text, and "5" becomes -1 and appends the unknown-state text.
            @Override
            public void onVerification(String state, String userCard, String uniqueId, String extra) {
                //当返回状态为0时，代表此用户尚未进行实名认证！
                int stateCode = -1;
                switch (state) {
                    case "0":
                        stateCode = 0;
                        break;
                    case "1":
                        stateCode = 1;//用户认证成功
                        break;
                    case "2":
                        stateCode = 2;//用户认证中
                        break;
                    case "3":
                        stateCode = 3;//用户认证失败！
                        break;
                    default:
                        break;
                }

                String result = "真实姓名:" + state + "，身份证号码:" + userCard + "，中宣部实名认证系统中用户唯一标识:" + uniqueId + "，认证状态：";
                switch (stateCode) {
                    case 0:
                        result += "用户未认证！";
                        break;
                    case 1:
                        result += "用户认证成功！";
                        break;
                    case 2:
                        result += "用户认证中！";
                        break;
                    case 3:
                        result += "用户认证失败！";
                        break;
                    default:
                        result += "未知认证状态！";
                        break;
                }
                Log.d(TAG, "用户认证相关信息：" + result);
            }
        });

        mInstance.findUserInfo();
        mInstance.checkFloatPermission();
        ////充值回调
        mInstance.setTradeCallback(new ITradeCallback() {
            // Only status 1 reaches mPayCb, as success, and then refreshes the user state. Status
            // 0 and any other status are only logged, so the pay callback gets no result for them.
            @Override
            public void onTradeSuccess(String msg, int status, Intent intent) {
                //status为1,表示充值成功
                if (status == 1){
                    //充值成功,
                	Log.d(TAG,"支付成功"+msg);
                	mPayCb.onSuccess("pay success");
                    mUserCenter.checkUserState(mActivity);
                } else if (status == 0) {
                    //充值失败
                    Log.d(TAG,"支付失败"+msg);
                }
            }

            // The SDK's status is passed through unchanged as the failure code.
            @Override
            public void onTradeFail(String msg, int status, Intent intent) {
                //充值失败回调
            	Log.d(TAG,"支付失败: code="+status+" msg="+msg);
            	mPayCb.onFailed(status,"支付失败:"+msg);
            }
        });
        //用户登出回调
        mInstance.setLogoutCallback(new ILogoutCallback() {
            // A logout counts only when loginOutCode equals "success": the game is notified,
            // islogin is cleared and the floating window closes. A missing field throws a
            // JSONException that is only printed, and any other value changes nothing.
            @Override
            public void onLogoutSuccess(String logoutResult) {
            	Log.d(TAG,"onLogoutSuccess: "+logoutResult);

                try {
                    JSONObject json = new JSONObject(logoutResult);
                    if (json.getString("loginOutCode").equals("success")){
                        mLoginCallback.onLogoutSuccess("logout success");
                        islogin=false;
                        if (mUserCenter != null){
                            mUserCenter.closeFloat();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogoutFail(String logoutResult) {
                Log.d(TAG,"onLogoutFail: "+logoutResult);
            }
        });

        // Fetched after every callback is registered. The success reported to initCb tells the
        // caller that login and pay may now be used.
        mUserCenter = mInstance.getUsercenterApi(mActivity);
        mUserCenter.getForumInfo();
        initCb.onSuccess("success");
    }

    @Override
    public String getChannelSDKVersion() {
        return "0";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onBackPressed(Activity activity) {
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {
        
    }

    @Override
    public void onStop(Activity activity) {
        
    }

    /**
     * The result comes back through the ILogoutCallback registered in initSdk, which notifies
     * mLoginCallback. uname is the name from the last successful channel login, or null if there
     * has been none.
     */
    @Override
    public void logout() {
        Log.v(TAG,"调用了logout");
        mUserCenter.loginout(mActivity,uname);

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
        
    }
    /**
     * 支付
     */
    @Override
    public void pay(Context context, final PayInfo payParams,  IFlashCallback payCb) {
        // Payment takes two steps: the server creates an order using the access token, then the
        // user center pays using the returned juheOrderId. The final result comes through the
        // trade callback, which reads the mPayCb stored here.
        this.mPayCb = payCb;
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        Log.d(TAG,payParams.toString());
        LittleApiImp.createOrder(mAccessToken, payParams, appId, juheChannel,"",new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject object) {
                Log.d(TAG, object.toString());
                try {
                    int code = object.getInt("code");
                    // A non-zero code shows the server message as a toast and reports
                    // NETWORK_ERROR. Any parse exception in this branch reports JSON_EXCEPTION.
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        // getString throws when channelGoodsId is absent, so such a reply ends in
                        // the JSON_EXCEPTION branch before any payment starts.
                        data.getString("channelGoodsId");

                         // The role's server, name and level are set on the instance before the
                         // user center's pay call, so they are in place when the order is placed.
                         mInstance.setUserArea(payParams.getServerName());//游戏的区域名称，例如HN代表华南
                         mInstance.setUserName(payParams.getRoleName());//用户名称
                         mInstance.setUserLevel(payParams.getRoleLevel()); //用户等级
                         mUserCenter.pay(mActivity,payParams.getProductName(),payParams.getAmount(),juheOrderId);

                    }else{
                        final String msg = object.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCb.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payCb.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, message);
                payCb.onFailed(JUHE_RESULT.NETWORK_ERROR.code, message);
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // Sends the current access token, which is empty if no server login has succeeded.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken,  gameData);
    }

    @Override
    public void switchAccount(Activity activity) {
        
    }

    /**
     * Unlike login and init, this does not post to the UI thread, so the caller's thread must be
     * able to show a dialog. Confirming closes the floating window, finishes the instance and
     * exits through JuHeToolUtils; cancelling only dismisses the dialog.
     */
    @Override
    public void exitGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("你确定要离开吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUserCenter.closeFloat();
                mInstance.finish();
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

    @Override
    public void onNewIntent(Intent intent) {
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        
    }

    @Override
    public void showUserCenter() {
        Log.d(TAG,"调用了showUserCenter");
    }

    @Override
    public void initSplashChannel(IFlashCallback flashCallback, Activity activity) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    /**
     * Together with onPause, this ties the floating window to activity visibility: it is shown on
     * resume only while logged in, and onPause closes it without checking login state.
     */
    @Override
    public void onResume(Activity activity) {
        if(islogin){
            if(mUserCenter != null){
                mUserCenter.showFloat();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(mUserCenter != null){
            mUserCenter.closeFloat();
        }
    }

    @Override
    public void onAttachedToWindow() {
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
    }

    @Override
    public void finish() {
        
    }

    /**
     * Privacy consent dialog for first-run init. The layout and the view ids are looked up by name
     * at runtime in the activity's package, so juhexieyi, tv_agree, tv_noagree and juhewv must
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

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside touches cannot skip the choice; only the
            // two buttons close the dialog.
            setCancelable(false);
            Resources resources = mActivity.getResources();

            setContentView(resources.getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            View agreeButton = findViewById(resources.getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously before initSdk runs, so consent is
                            // stored even if initialization fails afterwards.
                            sp.edit().putBoolean("mumayi_xieyi", false).commit();
                            Dialog_web_xieyi.this.dismiss();
                            initSdk();
                        }
                    });

                }
            });
            View declineButton = findViewById(resources.getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Declining stores nothing, so the dialog appears again at the next
                            // init.
                            Dialog_web_xieyi.this.dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            webView = findViewById(resources.getIdentifier("juhewv", "id", mActivity.getPackageName()));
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

            WindowManager wm = mActivity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics); //获取当前屏幕的大小，赋值到一个属性里
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            //以下是对于Dialog框本身设置宽度和高度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // In landscape both dimensions are based on the height: a 1920x1080 screen gives a
            // 1188 by 972 dialog. In portrait, 1080x1920 gives 864 by 1152.
            if (width > height){
                params.width = (int) (height * 1.1F);
                params.height = (int) (height * 0.9F);
            }else{
                params.width = (int) (width * 0.8F); //宽度是屏幕宽度的0.8
                params.height = (int) (height * 0.6F);
            }

            //设置Dialog框的宽度和高度的属性，改变默认之前的
            getWindow().setAttributes(params);

        }
    }
}
