/*
 * Connects the Meizu game center SDK to the ISDKApi contract of the aggregation layer. init reads
 * the channel keys and shows a web privacy dialog until the player has agreed once, tracked by a
 * flag in the activity's preferences. Only after agreement does meizuinit create the game bar and
 * initialize the platform. Login goes through MzGameCenterPlatform, then trades the Meizu session
 * and uid with the aggregation server for a token and channel user id, kept in accessToken and
 * userId. pay depends on that state: it asks the server for a signed order, then hands the order
 * to payOnline. Later calls use the activity saved in init, so init has to succeed first.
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
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameRoleInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuImp implements ISDKApi {

    private static final String TAG = "MeizuImp";
    /**
     * Activity saved by init and used by every later platform call, dialog lookup and toast. It
     * stays null until init gets past its key check.
     */
    private Activity mActivity = null;
    /**
     * Token from the aggregation login. It is empty until a login response carries one, and it is
     * passed to order creation and to game data upload.
     */
    private String accessToken = "";
    private OnLoginCallback loginCallback = null;
    /**
     * Preferences of the init activity holding the privacy consent flag. init reads the flag and
     * the agree button writes it.
     */
    private SharedPreferences sp;

    /**
     * Channel id put into the login data. init, pay and the login listener declare locals with the
     * same name holding the ConfigManager channel, which is a separate value.
     */
    private int channelId = 8;

    private static MeizuImp imp;
    /**
     * Each of these overrides only forwards to the ISDKApi default.
     */
    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        ISDKApi.super.onSaveInstanceState(bundle);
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
    public void onConfigurationChanged(Configuration configuration) {
        ISDKApi.super.onConfigurationChanged(configuration);
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    @Override
    public String getChannelSDKVersion() {
        // Reports an empty string instead of a version.
        return "";
    }

    @Override
    public void init(final Activity activity, IFlashCallback iFlashInitCallback,Bundle bundle) {

        // Both keys come from the aggregation config. If either is null, init fails with
        // INIT_ERROR before any field is set, so mActivity and iFlashInitCallback are left as they
        // were.
        appId = JuHeToolUtils.getJuHeString("MZAppId");
        appKey = JuHeToolUtils.getJuHeString("MZAppKey");

        if(appId == null || appKey == null){
            JuHeToolUtils.juHeToast(activity,"请配置渠道参数！");
            iFlashInitCallback.onFailed(JUHE_RESULT.INIT_ERROR.code,JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        this.iFlashInitCallback = iFlashInitCallback;
        this.mActivity = activity;

        // The "meizu" flag defaults to true, so the privacy dialog appears whenever the key has
        // never been written. Only the agree button writes false.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("meizu", true);


        // The local channelId hides the field. This ConfigManager value is the one placed in the
        // policy page query.
        int juheAppId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();

        // The policy page is chosen by app id and channel id. Debug builds switch host but keep
        // the same query.
        String url = "https://juhe.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId="+juheAppId+"&channelId="+channelId;
        if(ConfigManager.instance().getIsDebug()){
            url = String.format("https://sdktest.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",juheAppId,channelId);
        }
        // When the flag is true, meizuinit is deferred until the player agrees, and the init
        // callback gets no answer before then. Declining exits the game, so that callback is never
        // answered.
        if (showPrivacyDialog) {//如果是true说明是第一次登陆，提示隐私协议
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
            dialog.show();
        } else {
            meizuinit();
        }
    }



    /**
     * Kept so that meizuinit can report success later, when it runs from the dialog's agree
     * handler instead of from init.
     */
    private IFlashCallback iFlashInitCallback;
    /**
     * Read by mzPayListener. Each pay call replaces it, so a result is reported to the most recent
     * caller.
     */
    private IFlashCallback iFlashPayCallback;
    /**
     * Blocks overlapping logins. It is set before the platform call and cleared at the start of
     * every mzLoginListener result, including the logout result.
     */
    private boolean isLogin = false;

    /**
     * Non-cancelable dialog that shows the privacy policy in a WebView with agree and decline
     * buttons. The layout and view ids are looked up by name in the host activity's package, so
     * juhexieyi, tv_agree, tv_noagree and juhewv must exist in the app's resources.
     */
    public class Dialog_web_xieyi extends Dialog {
        private WebView webView;
        private String url;
        private Context context;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back button cannot close the dialog without a choice and
            // leave init unfinished.
            setCancelable(false);
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("meizu","init1");
                            // commit writes synchronously, so the false flag is stored before init
                            // goes on. On the next launch init reads false and skips the dialog.
                            sp.edit().putBoolean("meizu", false).commit();
                            // meizuinit runs before dismiss, so the init callback fires while the
                            // dialog is still showing.
                            meizuinit();
                            dismiss();
                        }
                    });

                }
            });
            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // Declining does not touch the flag, so the dialog appears again on
                            // the next launch.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
            webSettings.setDatabaseEnabled(true); //开启数据库存储
            webSettings.setDomStorageEnabled(true); //开启DOM存储
            webSettings.setAppCacheEnabled(true); // /开启缓存
            webSettings.setJavaScriptEnabled(true); // 开启JavaScript支持
            webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
            webView.loadUrl(url);
            // 获取手机屏幕的宽高
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The size is set from the screen shape. Landscape 2340x1080 gives a dialog of 1188 by
            // 972 (1.10 and 0.9 of the height). Portrait 1080x2340 gives 864 by 1404 (0.8 of the
            // width, 0.6 of the height).
            if (widthPixels > heightPixels) {// 如果widthPixels大于heightPixels，则说明为横屏
                params.width = (int) (heightPixels * 1.10F);
                params.height = (int) (heightPixels * 0.9F);
            } else {
                params.width = (int) (widthPixels * 0.80F);
                params.height = (int) (heightPixels * 0.6F); // 高度设置为屏幕的0.6
            }
            getWindow().setAttributes(params);
        }
    }

    /**
     * The game bar is created and told the activity was created, then the platform is initialized
     * with the keys, then the authentication listener is set, and only then is success reported.
     * The lifecycle hooks below do nothing until the game bar exists here.
     */
    private void meizuinit(){
        mzGameBarPlatform = new MzGameBarPlatform(mActivity, 1);
        mzGameBarPlatform.onActivityCreate();
        MzGameCenterPlatform.init(mActivity,appId,appKey);
        MzGameCenterPlatform.setMzAuthenticateListener(mActivity,mzAuthenticateListener);
        iFlashInitCallback.onSuccess("success");

    }

    /**
     * Only logs the authentication result. Nothing else in this class reacts to it.
     */
    MzAuthenticateListener mzAuthenticateListener = new MzAuthenticateListener() {

        @Override
        public void onAuthenticateIDResult(int code, String msg) {
            Log.d(TAG, "onAuthenticateIDResult: msg = "+msg);
        }
    };


    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        Log.v(TAG, "调用了login");
        // A second call while a platform login is pending returns at once. The earlier callback is
        // kept and the new one is never answered.
        if (isLogin) {
            return;
        }
        isLogin = true;
        // Stored in the field because mzLoginListener reports through the field, not through this
        // parameter.
        this.loginCallback = loginCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "login: 1");
                MzGameCenterPlatform.login(activity,mzLoginListener);

            }
        });

    }

    /**
     * A single listener shared by login and logout. It branches on the platform code: 0 means
     * logged in, -1 means logged out, and any other code is passed through as a login failure.
     */
    MzLoginListener mzLoginListener = new MzLoginListener() {
        @Override
        public void onLoginResult(int code, MzAccountInfo mzAccountInfo, String message) {
            isLogin = false;
            switch (code) {
                case 0:
                    Log.d(TAG, "login: 2");
                    // The session and uid are sent to the aggregation server as the JSON object
                    // {"sessionId","uid"} for verification.
                    String uid = "";
                    String session = "";
                    try {
                        session = mzAccountInfo.getSession();
                        uid = mzAccountInfo.getUid();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionId", session);
                        jsonObject.put("uid", uid);
                        String content = jsonObject.toString();
                        // These locals are the aggregation integer ids. They hide the Meizu appId
                        // string field and the channelId field for the rest of this block.
                        int appId = ConfigManager.instance().getAppId();
                        final int channelId = ConfigManager.instance().getJuheChannel();
                        LittleApiImp.juheLogin(appId, channelId, content, null, null, new WebAPICallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                JSONObject result = new JSONObject();
                                try {
                                    // The server's code, which hides the platform code of the
                                    // outer switch. 0 means the server accepted the session.
                                    int code = data.getInt("code");
                                    final String msg = data.getString("msg");
                                    Log.v(TAG,"msg = " + msg);
                                    if (code == 0) {
                                        JSONObject loginInfo = data.getJSONObject("data");
                                        // The token is optional. If it is missing, accessToken
                                        // keeps its previous value, which is empty on a first
                                        // login.
                                        if (loginInfo.has("token")) {
                                            accessToken = loginInfo.getString("token");
                                        }
                                        String channelUserName = loginInfo.getString("channelUserName");
                                        String channelUserId = loginInfo.getString("channelUserId");
                                        // userId is saved for pay, where it becomes the uid of the
                                        // order and of MzBuyInfo.
                                        userId = channelUserId;
                                        JuHeLoginData loginData = new JuHeLoginData();
                                        loginData.setAccessToken(accessToken);
                                        loginData.setCode(code);
                                        loginData.setUserId(channelUserId);
                                        loginData.setUserName(channelUserName);
                                        loginData.setMsg(msg);
                                        // MeizuImp.this is needed because the local channelId
                                        // above hides the field. The login data gets the field
                                        // value, 8.
                                        loginData.setChannelId(MeizuImp.this.channelId);

                                        loginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                    } else {
                                        Log.d(TAG, "==============" + msg + "    " + appId);
                                        // The toast is posted to the UI thread. The failure is
                                        // still reported with SERVER_ERROR and the server's
                                        // message.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JuHeToolUtils.juHeToast(mActivity,msg);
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
                            public void onFailure(int code, String msg) {
                                Log.d(TAG, "==============" + msg + code + "    " + appId);
                                loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                    }
                    break;
                // -1 is the result that logout() produces through this same listener, so it
                // becomes onLogoutSuccess.
                case -1:
                    Log.d(TAG, "logout: 2");
                    loginCallback.onLogoutSuccess("");
                    break;
                default:
                    loginCallback.onLoginFailed(code, message);
                    break;
            }
        }
    };


    @Override
    public void logout() {
        Log.d(TAG, "logout: 1");
        // Passes mzLoginListener, so the logout result comes back through the -1 case.
        MzGameCenterPlatform.logout(mActivity,mzLoginListener);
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

    MzPayListener mzPayListener = new MzPayListener() {
        @Override
        public void onPayResult(int code, Bundle info, String msg) {

            // Code 0 reports success, code 2 (cancelled by the player) PAY_CANCEL, and other codes
            // report failure.
            switch (code) {
                case 0:
                    iFlashPayCallback.onSuccess("pay success");
                    break;
                case 2:
                    iFlashPayCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                    break;
                default:
                    iFlashPayCallback.onFailed(code, msg);
                    break;
            }
        }
    };
    /**
     * Meizu channel keys read in init. appId is sent as app_id in the order request and as the
     * appid of MzBuyInfo.
     */
    private String appId;
    private String appKey;
    /**
     * Set on each successful aggregation login and never cleared. It is null before the first one.
     */
    String userId;

    @Override
    public void pay(final Context context, PayInfo payInfo,final IFlashCallback payCallback) {
        // Set before the request so that mzPayListener can report the platform result later.
        iFlashPayCallback = payCallback;
        // Aggregation integer ids for the order call. They are separate from this.appId, the Meizu
        // key sent inside the JSON.
        int appId = ConfigManager.instance().getAppId();
        int channelId = ConfigManager.instance().getJuheChannel();
        String money = payInfo.getAmount();
        String productId = payInfo.getProductId();
        String productName = payInfo.getProductName();

        // The request describes a single unit, so buy_amount is 1 and both the unit price and the
        // total are the amount. For example, an amount of 6 gives product_per_price 6 and
        // total_price 6.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id",this.appId);
            jsonObject.put("uid",userId);
            jsonObject.put("product_id",productId);
            jsonObject.put("product_body",productName);
            jsonObject.put("product_subject",productName);
            jsonObject.put("product_unit","");
            jsonObject.put("buy_amount",1);
            jsonObject.put("product_per_price",money);
            jsonObject.put("total_price",money);
            jsonObject.put("pay_type",0);
            String json = jsonObject.toString();
           // The server creates the order and returns the fields Meizu needs, signed, in an
           // extension string.
           LittleApiImp.createOrder(accessToken, payInfo, appId, channelId, json, new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        int code = data.getInt("code");
                        if (code == 0) {
                            iFlashPayCallback = payCallback;
                            JSONObject result = data.getJSONObject("data");
                            // extension is a JSON text nested inside data, so it is parsed a
                            // second time to read the sign fields.
                            String extension = result.getString("extension");
                            JSONObject extensionJson = new JSONObject(extension);
                            String orderId = result.getString("juheOrderId");
                            // The value is not stored, but if the key is missing this throws and
                            // the order fails with JSON_EXCEPTION.
                            result.getString("payCallbackUrl");
                            String signType = extensionJson.getString("sign_type");
                            String sign = extensionJson.getString("sign");
                            String cpUserInfo = extensionJson.getString("user_info");

                            long createTime = extensionJson.getLong("create_time");
                            int payType = extensionJson.getInt("pay_type");

                            // Combines the fields the server signed (sign, sign type, create time,
                            // pay type, user info, order id) with the local product fields and the
                            // login userId.
                            final MzBuyInfo mzBuyInfo = new MzBuyInfo()
                                    .setBuyCount(1)
                                    .setCreateTime(createTime)
                                    .setCpUserInfo(cpUserInfo)
                                    .setOrderAmount(money)
                                    .setPerPrice(money)
                                    .setProductUnit("")
                                    .setProductBody(productName)
                                    .setProductId(productId)
                                    .setProductSubject(productName)
                                    .setSign(sign)
                                    .setSignType(signType)
                                    .setOrderId(orderId)
                                    .setAppid(MeizuImp.this.appId)
                                    .setUserUid(userId)
                                    .setPayType(payType);
                            // The platform payment starts on the UI thread. From here on, the
                            // result reaches the caller only through mzPayListener.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MzGameCenterPlatform.payOnline(mActivity,mzBuyInfo.toBundle(),mzPayListener);
                                }
                            });

                        } else {
                            // A server rejection is shown as a toast and passed on with the
                            // server's own code and message.
                            final String msg = data.getString("msg");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JuHeToolUtils.juHeToast(mActivity,msg);
                                }
                            });
                            payCallback.onFailed(code, msg);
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


        } catch (JSONException e) {
            e.printStackTrace();
            payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
        }



    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // The aggregation server gets the data first, with the current accessToken. Role info is
        // then sent to Meizu, with the server id used as the role zone.
        LittleApiImp.submitGameData(type,mActivity,accessToken,gameData);
        //游戏数据上传
        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        int roleLevel = gameData.getRoleLevel();
        String serverId = gameData.getServerId();
        gameData.getServerName();
        GameRoleInfo gameRole = new GameRoleInfo()
                .setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleZone(serverId)
                .setRoleLevel(roleLevel);
        try {
            MzGameCenterPlatform.submitRoleInfo(mActivity,gameRole.toBundle());
        } catch (ParamsException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    MzGameBarPlatform mzGameBarPlatform;

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * The game bar's lifecycle is forwarded only once meizuinit has created it. Before that,
     * pause, resume and destroy are ignored.
     */
    @Override
    public void onPause(Activity activity) {
        if(mzGameBarPlatform == null){
            return;
        }
        mzGameBarPlatform.onActivityPause();
    }

    @Override
    public void onResume(Activity activity) {
        if(mzGameBarPlatform == null){
            return;
        }
        mzGameBarPlatform.onActivityResume();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if(mzGameBarPlatform == null){
            return;
        }
        mzGameBarPlatform.onActivityDestroy();
    }

    /**
     * The platform shows its own exit flow. Only code 1 closes the game, and any other code leaves
     * it running.
     */
    @Override
    public void exitGame() {

        MzGameCenterPlatform.exitSDK(mActivity, new MzExitListener() {
            @Override
            public void callback(int  code, String msg) {
                if(code == 1){
                    JuHeToolUtils.juHeExitGame(mActivity);
                }
            }
        });
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
