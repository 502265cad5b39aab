/*
 * Adapts the aggregated SDK's ISDKApi calls to the Ld channel SDK (LdSdkManger), pairing each
 * channel step with a backend request made through LittleApiImp. init shows a privacy dialog on
 * first launch; once the user agrees, ldInit asks for the Ld authorization and starts the Ld SDK,
 * reporting to the stored init callback. login opens the Ld login view and exchanges the returned
 * uid and sign with the backend for an access token, which pay and submitGameData later send. init
 * must run first, because every later Ld call and toast uses the Activity it stores rather than
 * the one passed in.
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
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class LdImp implements ISDKApi {
    /**
     * Set only in init; login, pay, submitGameData, exitGame and the lifecycle hooks all use this
     * Activity, ignoring their own Activity arguments.
     */
    private Activity mActivity;
    private OnLoginCallback mLoginCallback;
    private IFlashCallback mInitCallback;
    private static final String TAG = "LdImp";
    /**
     * Stays empty until a backend login reply carries "token"; pay and submitGameData send
     * whatever value it holds at that moment.
     */
    private String mAccessToken = "";
    /**
     * Fixed channel number reported in JuHeLoginData; it is separate from the aggregated channel
     * read from ConfigManager.
     */
    private int channelId = 24;
    private GameData gameData;
    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    /**
     * Filled by the Ld login callback and later sent as the uid in submitGameData; it is null
     * until the first login callback arrives.
     */
    private String mUid=null;
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
        // Ld login codes are handled as 0 success, 1 failure, and 2 or 3 logout; any other code
        // produces no callback at all.
        LdSdkManger.getInstance().showLoginView(mActivity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                // Assigned before the code is checked, so a failure or logout callback also
                // overwrites the stored uid.
                mUid = uid;
                Log.i(TAG, "demo:登录返回--" + "\ncode:" + code + "\nuid: " + uid + "\ntimestamp:" + timestamp + "\ndesc:" + desc);

                if(code == 0) {
                    // Payload for the backend exchange: the Ld sign is sent as userToken and the
                    // Ld uid as userUid.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userToken", sign);
                        jsonObject.put("userUid", mUid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), jsonObject.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The backend reply carries code, msg and data; only code 0 counts
                                // as success, and a missing key throws JSONException, which is
                                // reported as JSON_EXCEPTION.
                                int code = obj.getInt("code");
                                String msg = obj.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    jsonObject = obj.getJSONObject("data");
                                    // "token" is optional, and without it mAccessToken keeps its
                                    // previous value; channelUserName and channelUserId are
                                    // required.
                                    if (jsonObject.has("token"))
                                        mAccessToken = jsonObject.getString("token");
                                    String channelUserName = jsonObject.getString("channelUserName");
                                    String channelUserId = jsonObject.getString("channelUserId");

                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(channelUserName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);

                                    // The login result is handed to the caller as a fastjson
                                    // string of JuHeLoginData.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // The toast goes through runOnUiThread so that it shows on the
                                    // UI thread whatever thread delivers onSuccess.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });
                                    // A non-zero backend code is reported as SERVER_ERROR with the
                                    // server's own message.
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A transport failure discards the backend code and always reports
                            // NETWORK_ERROR with the message.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                }else if(code == 1){
                    // The Ld description is appended to the error text, giving "<LD_ERROR
                    // msg>:<desc>".
                    loginCallback.onLoginFailed(JUHE_RESULT.LD_ERROR.code,JUHE_RESULT.LD_ERROR.msg + ":" + desc);
                }else if(code == 2){
                    // mLoginCallback is the same object as loginCallback, so codes 2 and 3 both
                    // reach the caller as a logout.
                    mLoginCallback.onLogoutSuccess("success");
                }else if(code == 3){
                    mLoginCallback.onLogoutSuccess("success");
                }
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        this.mActivity = activity;
        this.mInitCallback = initCallback;
        // Preferences private to this Activity; the dialog's agree button writes its flag through
        // this same object.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // The flag defaults to true, so the dialog appears on every launch until the agree button
        // stores false.
        boolean showPrivacyDialog = sp.getBoolean("ldsdk", true);
        int appId = ConfigManager.instance().getAppId();
        // This local variable shadows the channelId field and holds the aggregated channel from
        // ConfigManager.
        int channelId = ConfigManager.instance().getJuheChannel();
        // 正式
        String url = String.format("https://api.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId + "", channelId + "");
        // 测试
        if(ConfigManager.instance().getIsDebug()) {
            // The debug flag switches only the host; appId and channelId are always passed as
            // string query parameters.
            url = String.format("https://sdk-test.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId + "", channelId + "");
        }
        // Exactly one path runs: on the dialog path ldInit waits for the agree click, and
        // declining exits without calling the init callback.
        if(showPrivacyDialog){
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
            dialog.show();
        }else {
            ldInit();
        }
    }

    private void ldInit() {
        // Each value is a string resource found by name; getIdentifier returns 0 for a missing
        // name, and getString then throws Resources.NotFoundException.
        String gameId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("LD_GAMEID", "string", mActivity.getPackageName()));
        String gameKey = mActivity.getResources().getString(mActivity.getResources().getIdentifier("LD_APPKEY", "string", mActivity.getPackageName()));
        String channelId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("LD_CHANNELID", "string", mActivity.getPackageName()));
        String sunChannelId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("LD_SUN_CHANNELID", "string", mActivity.getPackageName()));
        final LdInfo ldInfo = new LdInfo();
        ldInfo.gameId = gameId;
        ldInfo.channel = channelId;
        ldInfo.sunChannel = sunChannelId;
        ldInfo.appSecret = gameKey;

        // Ld initialization is gated on this authorization; refusal finishes the Activity and the
        // init callback is never called.
        LdSdkManger.getInstance().checkUserEmpower(mActivity, "第三方信息共享清单网页链接", new UserEmpowerCallback() {
            @Override
            public void callback(boolean isAgree) {
                if(isAgree){
                    // 初始化
                    LdSdkManger.getInstance().init(mActivity, ldInfo, new InitCallBack() {
                        @Override
                        public void callback(int code, String desc) {
                            Log.i(TAG, "demo:初始化返回" + "--code: " + code + " ,desc: " + desc);
                            // Only code 0 counts as success; every other code maps to LD_ERROR,
                            // and the Ld description is dropped.
                            if(code == 0) {
                                mInitCallback.onSuccess("success");
                            }else {
                                mInitCallback.onFailed(JUHE_RESULT.LD_ERROR.code, JUHE_RESULT.LD_ERROR.msg);
                            }
                        }
                    });
                }else {
                    mActivity.finish();
                }
            }
        });

    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        // The amount is multiplied by 100 and truncated by intValue into an integer string, so an
        // amount of 6 becomes "600".
        String amount = new BigDecimal(payInfo.getAmount()).multiply(new BigDecimal(100)).intValue() + "";

        String productName = payInfo.getProductName();
        // The description reuses the product name.
        String productDesc = payInfo.getProductName();  // 商品描述
        String payLevel = payInfo.getRoleLevel() + "";  //购买者角色等级
        String payRoleId = payInfo.getRoleId();
        String payRoleName = payInfo.getRoleName();
        String payServerId = payInfo.getServerId();
        String payServerName = payInfo.getServerName();

        String guidePayType = "";
        // The order is created with the token from the backend login, so pay needs a successful
        // login first or it sends an empty token.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, guidePayType, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    int code = obj.getInt("code");
                    if (code == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        // The backend order id and channel goods id become the Ld orderId and
                        // productId; if either key is missing, the call fails through the catch
                        // below.
                        String juheOrderId = data.getString("juheOrderId");
                        String channelGoodsId = data.getString("channelGoodsId");
                        // 参数设置
                        LdPayInfo ldPayInfo = new LdPayInfo();
                        ldPayInfo.orderId = juheOrderId;
                        ldPayInfo.amount = amount;
                        ldPayInfo.productId = channelGoodsId;   //商品id
                        ldPayInfo.productDesc = productDesc;
                        ldPayInfo.productName = productName;
                        ldPayInfo.roleId = payRoleId;
                        ldPayInfo.roleName = payRoleName;
                        ldPayInfo.serverId = payServerId;
                        ldPayInfo.serverName = payServerName;
                        // Ld payment code 0 reports success and 1 reports failure with its
                        // description; other codes give the caller no result.
                        LdSdkManger.getInstance().showChargeView(mActivity, ldPayInfo, new PayCallback() {
                            @Override
                            public void callback(int code, String uid, String orderNo, String timestamp, String desc) {
                                Log.i(TAG, "code:" + code + " uid: " + uid + " timestamp " + timestamp + " decs " + desc);
                                if(code == 0) {
                                    payCallback.onSuccess("success");
                                }else if(code == 1) {
                                    payCallback.onFailed(JUHE_RESULT.LD_ERROR.code,JUHE_RESULT.LD_ERROR.msg + ":" + desc);
                                }
                            }
                        });
                    } else {
                        String msg = obj.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        // Here a non-zero backend code is reported as NETWORK_ERROR, unlike login,
                        // which uses SERVER_ERROR.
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
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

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
    public void submitGameData(GameData gameData, int submitType) {
        this.gameData = gameData;
        // The backend report is sent for every submit type before any Ld call.
        LittleApiImp.submitGameData(submitType, mActivity, mAccessToken, gameData);
        LdGameInfo ldGameInfo = new LdGameInfo();
        // This is the uid from the most recent Ld login callback, so it is null if no login has
        // happened yet.
        ldGameInfo.uid = mUid; //登陆回调中获取的uid
        ldGameInfo.serverId = gameData.getServerId();
        ldGameInfo.serverName = gameData.getServerName();
        ldGameInfo.roleId = gameData.getRoleId();
        ldGameInfo.roleName = gameData.getRoleName();
        ldGameInfo.level = gameData.getRoleLevel() + "";
        ldGameInfo.vipLevel = gameData.getVipLevel();


        // Only LOGIN is forwarded to Ld enterGame, and its result is just logged; CREATE and
        // LEVELUP stop after the backend report.
        if(submitType == Constants.SUBMIT_TYPE.CREATE.getValue()){

        }else if(submitType == Constants.SUBMIT_TYPE.LOGIN.getValue()){
            LdSdkManger.getInstance().enterGame(mActivity, ldGameInfo, new EntryCallback() {
                @Override
                public void callback(int code, String desc) {
                    Log.i(TAG, "登录角色, code(" + code + ") desc:" + desc);
                }
            });
        }else if(submitType == Constants.SUBMIT_TYPE.LEVELUP.getValue()){

        }
    }

    @Override
    public void exitGame() {
        // Ld exit code 0 finishes the Activity and ends the process; any other code leaves the
        // game running.
        LdSdkManger.getInstance().showExitView(mActivity, new ExitCallBack() {
            @Override
            public void onFinish(int code, String des) {
                if(code == 0){
                    mActivity.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ISDKApi.super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause(Activity activity) {
        // The Ld floating view is hidden on pause and shown again in onResume, always on the
        // Activity stored by init.
        LdSdkManger.getInstance().hideFlowView(mActivity);
    }

    @Override
    public void onResume(Activity activity) {
        LdSdkManger.getInstance().showFloatView(mActivity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // The Ld SDK is released first, and then the whole process is ended.
        LdSdkManger.getInstance().DoRelease(mActivity);
        System.exit(0);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void initSplashChannel(IFlashCallback initCallback, Activity activity) {

    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }
    /**
     * Assigned in init; the dialog writes through it, so the dialog only works after init has run.
     */
    private SharedPreferences sp;
    /**
     * This is a non-static inner class, so it can use the outer mActivity, sp and ldInit.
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
            // Not cancelable, so neither the back key nor a touch outside can dismiss it; the user
            // must press one of the two buttons.
            this.setCancelable(false);
            // The layout and the view ids are looked up by name at runtime, so resources with
            // these names must exist in the app package.
            this.setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag before ldInit starts, so it stays set even if
                            // initialization later fails, and the next launch skips the dialog.
                            sp.edit().putBoolean("ldsdk", false).commit();
                            ldInit();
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
                            // Declining leaves the flag untouched, so the dialog appears again on
                            // the next launch.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });

            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings setting = webView.getSettings();
            setting.setAllowUniversalAccessFromFileURLs(true);
            setting.setAllowFileAccess(true);// 设置允许访问文件数据
            setting.setAllowFileAccessFromFileURLs(true);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            setting.setDatabaseEnabled(true);
            setting.setDomStorageEnabled(true);
            setting.setAppCacheEnabled(true);
            setting.setJavaScriptEnabled(true);
            setting.setDefaultTextEncodingName("utf-8");
            // The address is the privacy page chosen in init, production or debug.
            webView.loadUrl(url);

            // The dialog size is derived from the default display's pixel metrics.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // In landscape the width is 1.1 times the height and the height is 0.9 times the
            // height; for example, 1920×1080 gives 1188×972.
            if (screenWidth > screenHeight) {
                params.width = (int) (screenHeight * 1.1F);
                params.height = (int) (screenHeight * 0.9F);
            } else {
                // In portrait the size is 0.8 of the width by 0.6 of the height; for example,
                // 1080×1920 gives 864×1152.
                params.width = (int) (screenWidth * 0.8F);
                params.height = (int) (screenHeight * 0.6F);
            }
            getWindow().setAttributes(params);
        }
    }
}
