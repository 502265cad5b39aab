/*
 * Adapts the ISDKApi contract to the YJSDKHelper calls. On first launch init shows a
 * privacy-policy dialog and starts YJSDKHelper only after the user agrees. Login chains the
 * YJSDKHelper login, an anti-addiction query and a server login that yields the access token; pay
 * creates a server order before calling YJSDKHelper.pay. Init must run first: it stores mActivity,
 * the preferences and the init callback, and initListener sets initFlag. Login needs initFlag and
 * stores mAccessToken, which pay and submitGameData send to the server, while lifecycle methods
 * forward to YJSDKHelper and show or hide the float view.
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
import com.sdk.helper.YJInfoListener;
import com.sdk.helper.YJPayInfo;
import com.sdk.helper.YJSDKHelper;
import com.sdk.pay.YJPayListener;
import com.sdk.usercenter.YJInitListener;
import com.sdk.usercenter.YJLoginListener;
import com.sdk.usercenter.YJRoleInfo;
import com.sdk.usercenter.YJSubmitRoleListener;
import com.sdk.usercenter.YJUserInfo;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the session; the listener fields below are single objects reused on every
 * init and login, so their results go to whichever callbacks were stored last.
 */
public class YeHuaImp implements ISDKApi {
    /**
     * Empty until the server login returns a token; pay and submitGameData send whatever it holds,
     * so before login they send the empty string, and a login response without a token keeps the
     * earlier value.
     */
    String mAccessToken="";
    /**
     * Reported as the channel id inside the login result JSON; the channel sent to the server
     * comes from ConfigManager.getJuheChannel instead.
     */
    int channelId=33;
    private static final String TAG = "YeHuaImp";
    private GameData mGameData;
    /**
     * Set only by initListener; it is false until YJSDKHelper init reports success, and login
     * refuses to start while it is false.
     */
    private boolean initFlag;
    private String mOrderKey="";
    Activity mActivity;
    OnLoginCallback mLoginCallback;
    YJUserInfo mUserinfo;
    private IFlashCallback mInitCallBack;
    private IFlashCallback mPayCallback;
    /**
     * Activity preferences opened in init; the key yehuachannel defaults to true, meaning the
     * privacy dialog has not been agreed to yet.
     */
    private SharedPreferences sp;
    private  YJInitListener initListener=new YJInitListener() {
        @Override
        public void onCallBack(boolean success)
        {
            // Stored before notifying, so a login started from inside the init callback already
            // sees the flag.
            initFlag = success;
           Log.d(TAG, "初始化状态：" + (success));
            if (success) {
                // mInitCallBack is assigned in init before yehuaSdkInit can run, so it is set by
                // the time this listener fires.
                mInitCallBack.onSuccess("onSuccess");
            } else {
                mInitCallBack.onFailed(JUHE_RESULT.YEHUA_ERROR.code, JUHE_RESULT.YEHUA_ERROR.msg + " msg:");
            }
        }
    };
    private YJLoginListener loginListener=new YJLoginListener() {
        @Override
        public void loginSuccess(YJUserInfo yjLoginInfo) {
            // Kept in a field because yehuaLogin runs later, from the anti-addiction callback, and
            // reads the id, name and session from it.
            mUserinfo=yjLoginInfo;
            // Login finishes only when the anti-addiction query returns code 0; any other code
            // fails the login with YEHUA_ERROR.
            YJSDKHelper.antiAddictionQuery(mActivity, new YJInfoListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    if (code==0){
                        Log.e(TAG,msg);
                        yehuaLogin();
                    }else{
                        Log.e(TAG, "实名认证失败：" + msg);
                        mLoginCallback.onLoginFailed(JUHE_RESULT.YEHUA_ERROR.code, JUHE_RESULT.YEHUA_ERROR.msg + ":" + msg);
                    }
                }
            });

        }
        // Exchanges the YJSDKHelper session for a server login: user id, name and session id go
        // out as userId, userName and token, and on code 0 the server's token, channelUserId and
        // channelUserName form the JuHeLoginData passed to onLoginSuccess as JSON. A non-zero code
        // toasts the server msg and fails with SERVER_ERROR; a missing response field throws
        // JSONException and fails with JSON_EXCEPTION.
        final void yehuaLogin(){

            long userId= mUserinfo.user_id;
            String userName=  mUserinfo.user_name;
            String  sessionId=  mUserinfo.session_id;

            Log.e(TAG, "登陆成功 : #userId=" + userId
                    + " #userName=" + userName);

            try {
                JSONObject loginParams = new JSONObject();

                try {
                    loginParams.put("userId", userId);
                    loginParams.put("userName", userName);
                    loginParams.put("token", sessionId);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // App id and channel both come from ConfigManager, so the server sees the
                // configured channel rather than channelId.
                LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), loginParams.toString(), null, null, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            final String msg = response.getString("msg");
                            Log.v("JuheSdkImp", msg);
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                // Checked with has, so a response without token keeps the previous
                                // mAccessToken; the two user fields below are read without a check
                                // and throw when absent.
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
                                mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                // Shown only after the server login succeeds; onResume shows it
                                // again only while YJSDKHelper.isLogin is true.
                                YJSDKHelper.showFloatView(mActivity);
                            } else {
                                // Posted with runOnUiThread so the toast is shown on the UI thread
                                // whichever thread delivers this response.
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
                    public void onFailure(int code,String msg) {
                        // Transport failures map to NETWORK_ERROR but keep the message from the
                        // request layer.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
            }
        }

        @Override
        public void logoutSuccess() {
            Log.e(TAG, "登出成功");
            // Hides the float view before reporting logout, undoing the show done after a
            // successful server login.
            YJSDKHelper.hideFloatView(mActivity);
            mLoginCallback.onLogoutSuccess("success");
        }

        @Override
        public void loginFail(String msg) {
            Log.e(TAG, "登陆失败 : "+msg);
            mLoginCallback.onLoginFailed(JUHE_RESULT.YEHUA_ERROR.code, JUHE_RESULT.YEHUA_ERROR.msg + ":" + msg);
        }

        @Override
        public void loginCancel() {
            Log.e(TAG, "logincancel");
            // A cancelled login is reported with the same YEHUA_ERROR code as a failed one, so
            // only the message tells them apart.
            mLoginCallback.onLoginFailed(JUHE_RESULT.YEHUA_ERROR.code, JUHE_RESULT.YEHUA_ERROR.msg + ":取消登录");
        }
    };
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // The callback is stored before the init check, but when init has not succeeded the method
        // only shows a toast and returns without calling it.
        this.mLoginCallback=loginCallback;
        if (!initFlag){
            JuHeToolUtils.juHeToast(activity, "初始化未通过！！！");
            return;
        }
        // The login is started on the UI thread; its outcome arrives through loginListener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJSDKHelper.login(activity,loginListener);
            }
        });

    }

    @Override
    public void logout() {
        // The result arrives through loginListener.logoutSuccess, which hides the float view and
        // calls the stored login callback.
        YJSDKHelper.logout(mActivity);
    }

    @Override
    public void init(Activity activity, IFlashCallback initCallBack, Bundle bundle) {
        mActivity=activity;
        this.mInitCallBack = initCallBack;
        // getPreferences is tied to this activity, so the stored agreement is found again only
        // through the same activity class.
        sp = activity.getPreferences(Activity.MODE_PRIVATE);
        // Defaults to true, so on first launch or after app data is cleared the dialog is shown;
        // tapping agree writes false, and later launches call yehuaSdkInit directly.
        boolean showPrivacyDialog = sp.getBoolean("yehuachannel", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String url ;
        // The debug flag only picks which host serves the privacy page; both urls carry the same
        // query, e.g. appId 1001 and channel 5 give ?appId=1001&channelId=5.
        if (ConfigManager.instance().getIsDebug()) {

            url =  String.format("https://sdktest.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        } else {
            url = String.format("https://juhe.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        Log.v("yehuachannel", "init");
        if (showPrivacyDialog) {
             // The dialog is shown on the UI thread, and SDK init waits for its agree button.
             mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                     new Dialog_web_xieyi(activity, url).show();
                }
            });


        } else {
            yehuaSdkInit();
        }

    }
    /**
     * Both the returning-user path in init and the agree button end here, and the result reaches
     * mInitCallBack through initListener.
     */
    private void yehuaSdkInit(){

        YJSDKHelper.init(mActivity, initListener);

    }

    @Override
    public void pay(Context context, final PayInfo payInfo,  final IFlashCallback payCallback) {
        // The YJSDKHelper pay callbacks read this field, while the order-creation branches below
        // call the payCallback parameter directly.
        this.mPayCallback=payCallback;
        int juheChannel=ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
       // Creates the server order first with the token stored by login; the YJSDKHelper payment
       // starts only when that call returns code 0.
       LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "",
           new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0){
                        JSONObject data = response.getJSONObject("data");
                        String  orderId = data.getString("juheOrderId");
                        String payCallbackUrl = data.getString("payCallbackUrl");
                        // Scales the amount by 100 in BigDecimal and longValue drops any fraction,
                        // so 6 becomes 600 and 6.005 gives 600.5 and then 600.
                        BigDecimal amount = (new BigDecimal(payInfo.getAmount())).multiply(new BigDecimal(100));
                        long money = amount.longValue();

                        YJPayInfo yjPayInfo = new YJPayInfo();
                        yjPayInfo.setProductName(payInfo.getProductName());
                        // money 的单位是分
                        yjPayInfo.setMoney(money);
                        // The server order id is passed as both order id and callback info, and
                        // the callback URL comes from the same server response.
                        yjPayInfo.setOrderId(orderId);
                        yjPayInfo.setCallBackInfo(orderId);
                        yjPayInfo.setCallbackURL(payCallbackUrl);
                        YJSDKHelper.pay(mActivity, yjPayInfo, new YJPayListener() {
                            @Override
                            public void paySuccess(String orderId) {
                                /**
                                 * 交易成功回调
                                 */
                                Log.e(TAG, "购买成功，订单号: " + orderId);
                                mPayCallback.onSuccess("success");
                            }

                            @Override
                            public void payFail(int code, String msg) {
                                /**
                                 * 交易失败回调
                                 */
                                Log.e(TAG, "购买失败，错误信息: code:" + code + "mgs:" + msg);
                                // Failures keep the message from YJSDKHelper but report the
                                // YEHUA_ERROR code, not the code that arrived with it.
                                mPayCallback.onFailed(JUHE_RESULT.YEHUA_ERROR.code, JUHE_RESULT.YEHUA_ERROR.msg + ":" + msg);
                            }

                        });
                    }else{
                        final String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        // A non-zero server code is toasted and then reported with the
                        // NETWORK_ERROR code and the server's msg.
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
                    }

                }catch (Exception e) {
                    // Catches any exception in the success path, such as a missing response field
                    // or an amount BigDecimal cannot parse, and reports JSON_EXCEPTION.
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData,int type) {
        // The latest game data is kept and sent to the server with the current access token before
        // YJSDKHelper receives the role info.
        this.mGameData = gameData;
        LittleApiImp.submitGameData(type,mActivity,mAccessToken,mGameData);
        YJRoleInfo roleInfo = new YJRoleInfo();
        roleInfo.setRoleId(gameData.getRoleId());
        roleInfo.setRoleName(gameData.getRoleName());
        // The level becomes text by concatenation, e.g. 15 becomes "15".
        roleInfo.setRoleLevel(gameData.getRoleLevel() + "");
        roleInfo.setServerId(gameData.getServerId());
        roleInfo.setServerName(gameData.getServerName());

        /**
         * roleType：1 - 游戏开始时的选区； 2 - 创建角色；3 - 角色升级
         */
        if (type == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            // Create maps to role type 2, login to 1 and level-up to 3; any other type sets no
            // role type, but the info is still submitted.
            roleInfo.setRoleType(2);
        } else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            roleInfo.setRoleType(1);
        }else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            roleInfo.setRoleType(3);
        }
       // The submit result is only logged; neither outcome reaches the caller.
       YJSDKHelper.submitRoleInfo(mActivity, roleInfo, new YJSubmitRoleListener() {
                    @Override
                    public void submitSuccess() {
                        Log.d(TAG, "提交成功");
                    }

                    @Override
                    public void submitFail(String msg) {
                        Log.d(TAG, "提交失败：" + msg);
                    }
                });



    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void exitGame() {
        // Uses the activity stored by init, not one passed in.
        YJSDKHelper.exit(mActivity);
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ISDKApi.super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {
    }
    @Override
    public void onPause(Activity activity) {

        // Pausing hides the float view; onResume shows it again only for a logged-in user.
        YJSDKHelper.onPause(activity);
        YJSDKHelper.hideFloatView(activity);

    }
    @Override
    public void onResume(Activity activity) {

        YJSDKHelper.onResume(activity);
        // Checked so a user who never logged in, or has logged out, does not get the float view
        // back on resume.
        if (YJSDKHelper.isLogin()){
            YJSDKHelper.showFloatView(activity);
        }

    }

    @Override
    public void onStop(Activity activity) {

        YJSDKHelper.onStop(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        YJSDKHelper.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }
    @Override
    public String getChannelSDKVersion() {
        // An empty string is returned, so no version is reported.
        return "";
    }

    /**
     * Privacy-policy dialog shown by init on first launch; it cannot be cancelled, so the user
     * must tap agree, which records the choice and starts the SDK, or decline, which exits the
     * game.
     */
    public class Dialog_web_xieyi extends Dialog {

        private WebView webView;
        private Context context;
        private String url;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
            setCancelable(false);//点击页面不消失
            // getIdentifier looks resources up by name in the activity's package, so the layout
            // juhexieyi and the ids tv_agree, tv_noagree and juhewv must exist there; an unknown
            // name yields 0.
            setContentView(mActivity.getResources()
                    .getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));//设置布局


            findViewById(mActivity.getResources()
                    .getIdentifier("tv_agree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // commit writes the flag synchronously before SDK init starts,
                                    // so the dialog is not shown on the next launch even if init
                                    // then fails.
                                    sp.edit().putBoolean("yehuachannel", false).commit();
                                    dismiss();
                                    yehuaSdkInit();//初始化sdk
                                }
                            });

                        }
                    });
            findViewById(mActivity.getResources()
                    .getIdentifier("tv_noagree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    // Declining never starts the SDK and leaves the flag true, so
                                    // the dialog returns on the next launch.
                                    JuHeToolUtils.juHeExitGame(mActivity);
                                }
                            });
                        }
                    });
            webView = findViewById(mActivity.getResources()
                    .getIdentifier("juhewv", "id", mActivity.getPackageName()));
            // 获取WebSettings对象
            WebSettings settings = webView.getSettings();
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);//数据库存储
            settings.setDomStorageEnabled(true);//DOM存储
            settings.setAppCacheEnabled(true);//缓存
            settings.setJavaScriptEnabled(true);//js
            settings.setDefaultTextEncodingName("utf-8");


            webView.loadUrl(url);

            DisplayMetrics dm = new DisplayMetrics();//获取窗口尺寸
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int outWidth = dm.widthPixels;
            int outHeight = dm.heightPixels;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Landscape sizes the dialog from the screen height, so 1920x1080 gives 1188 wide and
            // 972 high; portrait scales width and height separately, so 1080x1920 gives 864 wide
            // and 1152 high.
            if (outWidth > outHeight) {
                lp.width = (int) (outHeight * 1.1f); //设置宽度
                lp.height = (int) (outHeight * 0.9f); //设置高度
            } else {
                lp.width = (int) (outWidth * 0.8f); //设置宽度
                lp.height = (int) (outHeight * 0.6f); //设置高度
            }

            getWindow().setAttributes(lp);
        }
    }
}
