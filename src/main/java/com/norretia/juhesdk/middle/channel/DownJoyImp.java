/*
 * Adapts the Downjoy channel SDK to the ISDKApi interface that the aggregation layer calls. init
 * first shows a privacy-agreement dialog unless a stored flag shows it was already accepted, and
 * initSdk, which obtains the Downjoy instance, runs only after that, so login returns early while
 * the instance is absent. Login opens the channel dialog, then trades the channel umid and token
 * with the aggregation server for an access token that pay and submitGameData reuse. Pay creates a
 * server order first and feeds its signed extension fields into the channel payment dialog. The
 * Activity lifecycle hooks forward to the Downjoy instance while it exists, and onDestroy releases
 * it.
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
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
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
 * 当乐
 */

public class DownJoyImp implements ISDKApi {
    private static final String TAG = "DownJoyImp";
    /**
     * Access token returned by the aggregation server on login; it starts empty, so pay or
     * submitGameData called before a successful login send an empty token.
     */
    private String mAccessToken = "";
    /**
     * Activity from the latest init or login call; the dialogs, toasts, payment, exit and
     * onNewIntent calls all use this one rather than any Activity passed to later methods.
     */
    private Activity mActivity;
    /**
     * Callback of the latest pay call; a second pay before the first dialog answers replaces it,
     * so the earlier dialog then reports to the newer callback.
     */
    IFlashCallback mPayCb;
    /**
     * Kept because initSdk may run later, from the agreement dialog's agree button, and reports
     * completion here.
     */
    IFlashCallback initCb;
    /**
     * Also used by mLogoutListener, so logout results reach the callback given at login.
     */
    OnLoginCallback mLoginCallback;
    //登录信息
    private LoginInfo mLoginInfo;
    //大厅SDK的主实例类
    private Downjoy downjoy;
    /**
     * Fixed id copied into every JuHeLoginData returned on login success.
     */
    private int channelId = 42;

    /**
     * Stores the activity and callback, then runs doLogin through runOnUiThread because it opens a
     * dialog.
     */
    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        Log.d(TAG,"begin login");
        mActivity=activity;
        mLoginCallback=callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    /**
     * Returns without calling back when initSdk has not yet produced a Downjoy instance, so the
     * caller's callback never fires in that case.
     */
    private void doLogin() {
        if(downjoy==null){
            Log.d(TAG,"doLogin: downjoy获取不到");
            return;
        }
        downjoy.openLoginDialog(mActivity, new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int status, LoginInfo data) {
                // Success needs status 2000 and non-null data; the aggregation server's reply, not
                // this status alone, decides what the caller receives.
                if (status == 2000 && data != null) {  // 登录成功
                    mLoginInfo = data;//登录成功标签
                    String umid = data.getUmid();
                    String token = data.getToken();
                    Log.d(TAG, "登录成功回调-> " + data.toString());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("umid", umid);
                            jsonObject.put("token", token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The channel credentials go to juheLogin as a JSON string with the keys
                        // umid and token.
                        int appId = ConfigManager.instance().getAppId();
                        LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), jsonObject.toString(), null, null, new WebAPICallback() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                Log.v(TAG, object.toString());
                                try {
                                    int code = object.getInt("code");
                                    String msg = object.getString("msg");
                                    Log.v(TAG,msg);
                                    // Code 0 means the server accepted the login; any other code
                                    // is shown as a toast and reported as SERVER_ERROR with the
                                    // server's msg.
                                    if (code == 0) {
                                        JSONObject data = object.getJSONObject("data");
                                        // token is optional in the reply: when absent,
                                        // mAccessToken keeps its earlier value, empty on a first
                                        // login. channelUserName and channelUserId are required; a
                                        // missing one throws JSONException, reported as
                                        // JSON_EXCEPTION.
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
                                        // The toast is posted through runOnUiThread so it shows
                                        // whichever thread delivers this callback.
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
                                // A failed request maps to NETWORK_ERROR with the request's own
                                // msg; the logged appId is the one captured above.
                                Log.d("JuheSDKLogin", "==============" + msg + code + "    " + appId);
                                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                    }
                } else if (status == 2001 && data != null) { // 登录失败 进行相关错误提示显示
                    Log.d(TAG, "登录失败回调->" + data.getMsg());
                    mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, data.getMsg());
                } else if (status == 2002) { // 登录取消
                    Log.d(TAG, "登录取消回调");
                    mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, "取消登录");
                }
            }
        });
    }


    /**
     * Stores the activity and callback, then either shows the agreement dialog or goes straight to
     * initSdk, depending on the stored flag.
     */
    @Override
    public void init(Activity activity, IFlashCallback callback, Bundle bundle) {
        mActivity=activity;
        initCb=callback;
        Log.v(TAG,"初始化init开始");

        // getPreferences is scoped to this activity's class, so the agreement flag is remembered
        // per activity class, not app-wide.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Kept in a field so the dialog's agree handler can clear the same flag.
        this.sp=preferences;
        // Defaults to true, so the dialog appears on first run and keeps appearing until agree
        // writes false.
        boolean showPrivacyDialog = preferences.getBoolean("downjoy_xieyi",true);

        String url;
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The debug setting picks the test host; both hosts get the same query string, e.g. appId
        // 1001 and channel 5 give appId=1001&channelId=5.
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://test.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);

        } else {
            url = String.format("https://gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }

        // With the dialog shown, initSdk waits for the agree button; refusing exits the game and
        // initCb is never called.
        if(showPrivacyDialog){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity,url).show();
                }
            });
        }else {
            initSdk();
        }

    }
    /**
     * Set by init before the dialog can appear, and null until then.
     */
    SharedPreferences sp;

    /**
     * Inner, non-static class so its buttons reach the enclosing instance's mActivity, sp and
     * initSdk. Layout and view ids are resolved by name through getIdentifier against the
     * Activity's package, so that package must supply layout juhexieyi with views tv_agree,
     * tv_noagree and juhewv; getIdentifier returns 0 for a missing name.
     */
    public class Dialog_web_xieyi extends Dialog{
        private String url;

        private WebView webView;
        private Context context;
        public Dialog_web_xieyi(Context context,String url) {
            super(context);
            this.context = context;
            this.url=url;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题 一定要写在setContentView之前
            // Not cancelable, so back or an outside touch cannot close it; the user has to agree
            // or refuse.
            setCancelable(false);
            int layoutId = mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName());
            setContentView(layoutId);//填充协议框
            int agreeId = mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName());
            findViewById(agreeId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // commit writes the flag synchronously, so later init calls skip the
                            // dialog; the dialog is dismissed before initSdk starts.
                            sp.edit().putBoolean("downjoy_xieyi",false).commit();
                            dismiss();
                            initSdk();
                        }
                    });
                }
            });
            int noAgreeId = mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName());
            findViewById(noAgreeId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refusing dismisses the dialog and exits through juHeExitGame,
                            // without calling initCb.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            int webViewId = mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName());
            webView = findViewById(
                    webViewId
            );
            // JavaScript, DOM storage, database and file access are enabled before the policy page
            // at url is loaded.
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);//dom
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            //  设置宽高
            DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕宽、高用
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams params = this.getWindow().getAttributes(); // 获取对话框当前的参值
            // Landscape sizes from the height, portrait from both sides: a 1920x1080 landscape
            // screen gives 1188x972, and a 1080x1920 portrait screen gives 864x1152.
            if(width>height){
                params.width = (int) (height * 1.1F);
                params.height = (int) (height * 0.9F);
            }else {
                params.width = (int) (width * 0.8F);
                params.height = (int) (height * 0.6F);
            }
            this.getWindow().setAttributes(params); // 设置生效
        }

    }

    /**
     * Reads the four channel settings through getJuHeString. With no existing instance,
     * initDownjoy starts and initCb fires from onInitComplete; with one, initCb fires at once.
     */
    private void initSdk() {
        String merchantId = JuHeToolUtils.getJuHeString("DOWNJOY_MERCHANT_ID");
        String appId = JuHeToolUtils.getJuHeString("DOWNJOY_APP_ID");
        String appKey = JuHeToolUtils.getJuHeString("DOWNJOY_APP_KEY");
        String seq = JuHeToolUtils.getJuHeString("DOWNJOY_SERVER_SEQ_NUM");
        downjoy = Downjoy.getInstance();
        if(downjoy==null) {
            Log.e("ngsdkDemo", "initDownjoy");
            Downjoy.initDownjoy(mActivity, merchantId, appId, seq, appKey, new InitListener() {
                @Override
                public void onInitComplete() { // 初始化成功回调
                    downjoy = Downjoy.getInstance();
                    initCb.onSuccess("init success");
                }

            });
        }else {
            initCb.onSuccess("init success");
        }
        // These three calls run right after initDownjoy is started, without waiting for
        // onInitComplete, on the instance initDownjoy has made.
        downjoy = Downjoy.getInstance();
        downjoy.showDownjoyIconAfterLogined(true);
        downjoy.setInitLocation(1);
        // The logout listener lets a logout started on the channel side reach mLoginCallback.
        downjoy.setLogoutListener(mLogoutListener);
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback,Activity activity) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    /**
     * Delegates to the channel; the outcome arrives through mLogoutListener, not from this call.
     */
    @Override
    public void logout() {
        Log.v(TAG,"调用了logout");
        downjoy.logout(mActivity);
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Creates an order on the aggregation server with mAccessToken, then opens the channel payment
     * dialog with fields from the reply. Server and parsing failures go to the callback argument,
     * dialog results to mPayCb.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback callback) {
        mPayCb=callback;
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        Log.d(TAG,payInfo.toString());
        LittleApiImp.createOrder(mAccessToken,payInfo,appId,juheChannel,"",new WebAPICallback(){
            @Override
            public void onSuccess(JSONObject object) {
                Log.d(TAG,object.toString());
                try {
                    int code = object.getInt("code");
                    if (code==0){
                        JSONObject data = object.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        String channelGoodsId = data.getString("channelGoodsId");
                        // extension is a JSON string nested inside data and must hold ext, money
                        // and cpSign; a missing key throws and is reported as JSON_EXCEPTION.
                        String extension = data.getString("extension");
                        JSONObject extensionObject = new JSONObject(extension);
                        String ext = extensionObject.getString("ext");
                        String  moneyText = extensionObject.getString("money");
                        String cpSign = extensionObject.getString("cpSign");
                        // The product name fills both the productId and body arguments; the
                        // server's channelGoodsId is passed just before them.
                        String productId = payInfo.getProductName();
                        String body = payInfo.getProductName();
                        String roleId = payInfo.getRoleId();
                        String roleName = payInfo.getRoleName();
                        // money is parsed as a float, e.g. "6.00" gives 6.0; a non-numeric value
                        // throws NumberFormatException, caught below and reported as
                        // JSON_EXCEPTION.
                        float money = Float.parseFloat(moneyText);
                        // When no channel login has succeeded in this instance, the dialog is not
                        // opened and no callback reaches the caller.
                        if(mLoginInfo!=null) {
                            Log.d(TAG,"支付参数: mActivity="+String.valueOf(mActivity)+"\n"+" f_money="+String.valueOf(money)+"\n"+" productId="+channelGoodsId+"\n"+" body="+body+"\n"+" transNo="+juheOrderId+"\n"+" ext="+ext+"\n"+" zoneId=1\n zoneName=001\n roleId="+roleId+"\n roleName="+roleName+"\n cpSign="+cpSign+"\n");
                            //调起支付框
                            downjoy.openPaymentDialog(mActivity, money, channelGoodsId, productId, body, juheOrderId, ext, "1", "001", roleId, roleName, cpSign, new CallbackListener<String>() {
                                @Override
                                public void callback(int status, String data) {
                                    // 2000 reports success, 2001 passes the channel status on as
                                    // the error code, and 2002 maps to PAY_CANCEL; any other
                                    // status gives no callback.
                                    if (status == 2000) { // 支付成功
                                        Log.d(TAG,"成功支付回调->订单号："+data);
                                        mPayCb.onSuccess("pay success");
                                    } else if (status == 2001) {
                                        Log.d(TAG,"失败支付回调->error:"+data);
                                        mPayCb.onFailed(status,"支付失败:"+data);
                                    } else if (status == 2002) {
                                        Log.d(TAG,"取消支付回调->"+data);
                                        mPayCb.onFailed(JUHE_RESULT.PAY_CANCEL.code,JUHE_RESULT.PAY_CANCEL.msg);
                                    }
                                }
                            });
                        }
                    }else {
                        // A non-zero code is shown as a toast and reported with the NETWORK_ERROR
                        // code and the server's msg.
                        String msg = object.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity,msg);
                            }
                        });
                        callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG,msg);
                callback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });
    }

    /**
     * Only status 2000 from the exit dialog ends the game; any other status leaves it running.
     */
    @Override
    public void exitGame() {
        downjoy.openExitDialog(mActivity, new CallbackListener<String>() {
            @Override
            public void callback(int status, String data) {
                if (2000 == status) {
                    //点击退出
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        });
    }

    @Override
    public void finish() {

    }


    /**
     * Reports to the aggregation server first, then to the channel with the zone fixed at
     * "1"/"001". The update time is the current time in milliseconds, and the role level is sent
     * as a string, e.g. 12 becomes "12".
     */
    @Override
    public void submitGameData(GameData gameData, int dataType) {


        LittleApiImp.submitGameData(dataType,mActivity,mAccessToken,gameData);
        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        long roleCreateTime =gameData. getRoleCreateTime();
        long roleLevelUpdateTime = System.currentTimeMillis();
        String roleLevel =gameData.getRoleLevel()+"";
        int type = 0;
        // Login, create and level-up map to channel types 1, 2 and 3; any other data type is sent
        // with type 0.
        if (dataType == Constants.SUBMIT_TYPE.LOGIN.getValue()) {//登录
            type = 1;

        } else if (dataType == Constants.SUBMIT_TYPE.CREATE.getValue()) {//创建角色
            type = 2;
        } else if (dataType == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {//升级
            type = 3;
        }

        downjoy.submitGameRoleData("1", "001", roleId, roleName, roleCreateTime, roleLevelUpdateTime, roleLevel, type, new ResultListener() {
            @Override
            public void onResult(Object data) {
                // The result is compared with the string "true" and only logged; the caller gets
                // no callback.
                if ("true".equals(data))
                    Log.d(TAG,"信息上报成功");
                else
                    Log.d(TAG,"信息上报失败");
            }
        });
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }


    /**
     * Each lifecycle hook checks for null because it can run before initSdk has made the instance
     * or after onDestroy has cleared it.
     */
    @Override
    public void onStart(Activity activity) {
        if(downjoy!=null)
            downjoy.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if(downjoy!=null)
            downjoy.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if(downjoy!=null)
            downjoy.pause();
    }

    @Override
    public void onResume(Activity activity) {
        if(downjoy!=null)
            downjoy.resume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if(downjoy!=null)
        downjoy.onStop(activity);

    }

    /**
     * Clearing the field after destroy makes the later hooks skip the channel and makes doLogin
     * return early.
     */
    @Override
    public void onDestroy(Activity activity) {
        if(downjoy!=null) {
            downjoy.destroy();
            downjoy=null;
        }
    }

    @Override
    public void showUserCenter() {
        Log.d(TAG,"调用了showUserCenter");

    }

    /**
     * Forwards the stored mActivity, not an Activity from the caller.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if(downjoy!=null)
        downjoy.onNewIntent(mActivity,intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(downjoy!=null)
        downjoy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if(downjoy!=null)
        downjoy.onActivityResult(act,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Returns the fixed string "0".
     */
    @Override
    public String getChannelSDKVersion() {
        return "0";
    }

    @Override
    public void onBackPressed(Activity act) {

    }

    /**
     * Registered in initSdk. Success reports to the login callback; an error is only logged.
     */
    private LogoutListener mLogoutListener = new LogoutListener() {

        @Override
        public void onLogoutSuccess() { // 退出登录成功
            Log.d(TAG, "注销成功回调onLogoutSuccess: " );
            mLoginCallback.onLogoutSuccess("success");
        }

        @Override
        public void onLogoutError(String msg) { // 退出登录失败
            Log.d(TAG, "注销失败回调 onLogoutError: "+msg);
        }
    };

}
