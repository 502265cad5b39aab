/*
 * Adapts a channel SDK, reached through SMPlatformManager, to the ISDKApi interface, forwarding
 * init, login, pay, role reporting and exit to it, while login and pay also go through
 * LittleApiImp calls to the juhe server. init first shows a privacy dialog and stores the player's
 * agreement in the activity's preferences under "xiaoqichannel"; only when that flag is false does
 * xiaoqiSdkInit run and answer the init callback. login exchanges the channel token key for a juhe
 * token, kept in mAccessToken and later sent by pay and submitGameData, and for the channel user
 * id, kept in mGameGuid. mActivity is shared by every callback and is set by init and login, so
 * init must run before pay falls back to it or exitGame and sendGameInfo use it.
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
import com.smwl.smsdk.abstrat.SMInitListener;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.abstrat.SMLoginOutListener;
import com.smwl.smsdk.abstrat.SMPayListener;
import com.smwl.smsdk.app.SMPlatformManager;
import com.smwl.smsdk.bean.RoleInfo;
import com.smwl.smsdk.bean.SMUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 小七折扣SDK
 */
public class XiaoqiImp implements ISDKApi {

    private static final String TAG = "XiaoqiImp";
    /**
     * Juhe token from the login response; it stays empty until a successful login whose data
     * carries "token", and is sent with createOrder and submitGameData.
     */
    private String mAccessToken = "";
    private Activity mActivity;
    private IFlashCallback mInitCallback;
    private GameData mGameData;
    /**
     * Channel user id taken from the juhe login response; sendGameInfo passes it to the channel
     * SDK as game_guid.
     */
    private String mGameGuid;
    /**
     * Reported as the channel id in every JuHeLoginData; server calls use ConfigManager's juhe
     * channel instead of this field.
     */
    private int channelId = 28;
    /**
     * Activity-scoped preferences holding the privacy-agreement flag; assigned in init, so the
     * dialog's agree handler depends on init having run first.
     */
    private SharedPreferences sp;

    /**
     * No splash step for this channel; the flash callback is never invoked.
     */
    @Override
    public void initSplashChannel(IFlashCallback flashCallback, Activity activity) {

    }


    /**
     * Stores the activity and callback, builds the privacy page URL, then either shows the
     * agreement dialog or starts SDK init directly. The callback is not called here; it fires only
     * from xiaoqiSdkInit's listener, and the decline button calls the exit helper instead.
     */
    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        mActivity = activity;
        mInitCallback = initCallback;

        // 获取Preferences保存数据
        sp = activity.getPreferences(Context.MODE_PRIVATE);

        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The debug flag picks the test or production host; both formats take appId then
        // juheChannel for their two %s placeholders.
        String privacyUrlFormat = ConfigManager.instance().getIsDebug() ?"https://sdktest.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s" :"https://gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s";
        // For example, appId 1001 and juheChannel 5 give a query of appId=1001&channelId=5.
        String  url = String.format(privacyUrlFormat, appId, juheChannel);
        Log.d(TAG, "init: 1");
        // The flag defaults to true when absent, so a first run shows the dialog; only the agree
        // button writes false, after which later calls go straight to SDK init.
        if (sp.getBoolean("xiaoqichannel",true)) {
            // Posting to the UI thread lets init be called from any thread while the dialog is
            // still created on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     new Dialog_web_xieyi(activity,url).show();
                }
            });
        }else {
            xiaoqiSdkInit();
        }
    }

    /**
     * Non-cancelable privacy-policy dialog: a WebView shows the policy page, one button records
     * consent and starts SDK init, the other exits. The layout and view ids are looked up by name
     * at runtime, so the app's resources must define the juhexieyi layout with tv_agree,
     * tv_noagree and juhewv.
     */
    public class Dialog_web_xieyi extends Dialog {

        private Context context;
        private WebView webView;
        private String url;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps cannot dismiss it, so the player must choose one of
            // the two buttons.
            setCancelable(false);
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            View agreeView = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * xiaoqichannel = true 没有同意隐私协议
                             * xiaoqichannel = false 同意隐私协议
                             */
                            sp.edit().putBoolean("xiaoqichannel", false).commit();
                            // commit writes synchronously, so the flag is persisted before the
                            // dialog closes and SDK init starts.
                            dismiss();
                            xiaoqiSdkInit();
                        }
                    });
                }
            });

            View declineView = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            declineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Declining closes the dialog and hands off to the exit helper; the
                            // init callback is never called on this path.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });

            // 获取WebView
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            // 获取WebView的设置对象
            WebSettings webSettings = webView.getSettings();
            // 允许文件URL跨域访问
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            // 允许访问文件系统
            webSettings.setAllowFileAccess(true);
            // 允许加载文件系统中的文件
            webSettings.setAllowFileAccessFromFileURLs(true);
            // 设置缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 启用数据库
            webSettings.setDatabaseEnabled(true);
            // 启用DOM存储
            webSettings.setDomStorageEnabled(true);
            // 启用应用缓存
            webSettings.setAppCacheEnabled(true);
            // 允许执行JavaScript
            webSettings.setJavaScriptEnabled(true);
            // 设置默认文本编码
            webSettings.setDefaultTextEncodingName("utf-8");
            // 加载网络URL
            webView.loadUrl(url);

            //设置窗口大小
            DisplayMetrics dm = new DisplayMetrics();
            // Uses the activity's display size so the dialog is sized relative to the whole
            // screen.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Landscape uses 1.1 by 0.9 of the screen height, so 1920x1080 gives 1188x972;
            // otherwise 0.8 of the width by 0.6 of the height, so 1080x1920 gives 864x1152. A
            // square screen takes the second branch.
            if (width > height) {
                params.width = (int) (height * 1.1F);
                params.height = (int) (height * 0.9F);
            } else {
                params.width = (int) (width * 0.8F);
                params.height = (int) (height * 0.6F);
            }
            // Changes to the attributes object take effect only once passed back through
            // setAttributes.
            getWindow().setAttributes(params);
        }
    }

    /**
     * Reads the app key from the string resource named XIAOQI_APPKEY and initializes the channel
     * SDK on the UI thread, mapping its success or failure onto the init callback. If the resource
     * is missing, getIdentifier returns 0 and getString throws before the SDK is reached.
     */
    private void xiaoqiSdkInit() {

        Activity activity = mActivity;
        String appKey = activity.getResources().getString(activity.getResources().getIdentifier("XIAOQI_APPKEY", "string", activity.getPackageName()));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SMPlatformManager.getInstance().init(mActivity, appKey, new SMInitListener() {
                    @Override
                    public void onSuccess() {
                        mInitCallback.onSuccess("success");
                    }

                    @Override
                    public void onFail(String reason) {
                        // The failure message is XIAOQI_ERROR's msg, a colon, then the SDK's
                        // reason.
                        mInitCallback.onFailed(JUHE_RESULT.XIAOQI_ERROR.code, JUHE_RESULT.XIAOQI_ERROR.msg + ":" + reason);
                    }
                });
            }
        });
    }

    /**
     * Opens the channel SDK's login UI, then trades the returned token key with the juhe server
     * for a juhe token and the channel user identity. loginCallback gets either success with
     * JuHeLoginData serialized by fastjson or failure with a SERVER_ERROR, JSON_EXCEPTION,
     * NETWORK_ERROR or XIAOQI_ERROR code. The same listener also reports logout success, so
     * loginCallback must stay usable after login finishes.
     */
    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        // Replaces the activity saved by init; later pay fallbacks, toasts, role reports and exit
        // use this one.
        mActivity = activity;
        Log.d(TAG, "login: 1");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SMPlatformManager.getInstance().login(mActivity, new SMLoginListener() {
                    @Override
                    public void onLoginSuccess(SMUserInfo data) {
                        Log.d(TAG, "login: 2");
                        JSONObject params = new JSONObject();
                        // If the token key is null, put removes the key and the server call still
                        // goes ahead with an empty object.
                        try {
                            params.put("tokenKey", data.getTokenkey());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Server login uses the configured juhe appId and channel rather than the
                        // channelId field.
                        LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), params.toString(), null, null, new WebAPICallback() {

                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    int code = result.getInt("code");
                                    String msg = result.getString("msg");
                                    Log.v("JuheSdkImp", msg);
                                    // Code 0 is success; any other code shows the server's msg as
                                    // a toast and reports SERVER_ERROR with that msg.
                                    if (code == 0) {
                                        JSONObject dataObject = result.getJSONObject("data");
                                        // token is optional: without it mAccessToken keeps its
                                        // previous value, which is empty on a first login.
                                        if (dataObject.has("token")) {
                                            mAccessToken = dataObject.getString("token");
                                        }
                                        // channelUserName and channelUserId are required;
                                        // getString throws JSONException when either is absent,
                                        // which ends in JSON_EXCEPTION below.
                                        String username = dataObject.getString("channelUserName");
                                        String gameGuid = dataObject.getString("channelUserId");

                                        mGameGuid = gameGuid;
                                        JuHeLoginData juHeLoginData = new JuHeLoginData();
                                        juHeLoginData.setAccessToken(mAccessToken);
                                        juHeLoginData.setCode(code);
                                        juHeLoginData.setUserId(gameGuid);
                                        juHeLoginData.setUserName(username);
                                        juHeLoginData.setMsg(msg);
                                        juHeLoginData.setChannelId(channelId);
                                        loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                    } else {
                                        // The toast is posted to the UI thread, and the failure
                                        // callback runs right away without waiting for it.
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
                            public void onFailure(int code, String errorMsg) {
                                // Transport failures map to NETWORK_ERROR; the incoming code is
                                // replaced and only errorMsg is kept.
                                loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(String reason) {
                        Log.d(TAG, "onLoginFailed: 2");
                        loginCallback.onLoginFailed(JUHE_RESULT.XIAOQI_ERROR.code, JUHE_RESULT.XIAOQI_ERROR.msg + ":" + reason);
                    }

                    // A cancelled login only logs; loginCallback receives neither success nor
                    // failure.
                    @Override
                    public void onLoginCancell(String s) {
                        Log.d(TAG, "onLoginCancell: 1");
                    }

                    @Override
                    public void onLogoutSuccess() {
                        Log.d(TAG, "onLogoutSuccess: 1");
                        loginCallback.onLogoutSuccess("success");
                    }
                });
            }
        });

    }

    /**
     * Account switching does nothing for this channel.
     */
    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void logout() {
        // Only the channel SDK is told to log out; mAccessToken and mGameGuid keep their values.
        SMPlatformManager.getInstance().logout();
    }

    /**
     * Creates a juhe order with the stored token, then hands the order id, signature and guid from
     * the server's extension data to the channel SDK's pay screen. A non-Activity context falls
     * back to mActivity. payCallback gets success, PAY_CANCEL, XIAOQI_ERROR, NETWORK_ERROR or
     * JSON_EXCEPTION.
     */
    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();

        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = mActivity;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            int code = result.getInt("code");
                            if (code == 0) {
                                JSONObject dataObject = result.getJSONObject("data");
                                String juheOrderId = dataObject.getString("juheOrderId");
                                dataObject.getString("payCallbackUrl");
                                String extension = dataObject.getString("extension");
                                // extension is itself a JSON string and is parsed again for
                                // game_sign and game_guid; this guid comes from the order, not
                                // from mGameGuid.
                                JSONObject extensionJson = new JSONObject(extension);
                                String gameSign = extensionJson.getString("game_sign");
                                String gameGuid = extensionJson.getString("game_guid");
                                com.smwl.smsdk.bean.PayInfo sdkPayInfo = new com.smwl.smsdk.bean.PayInfo();
                                sdkPayInfo.setExtends_info_data("");
                                sdkPayInfo.setGame_level(String.valueOf(payInfo.getRoleLevel()));
                                sdkPayInfo.setGame_role_id(payInfo.getRoleId());
                                sdkPayInfo.setGame_role_name(payInfo.getRoleName());
                                sdkPayInfo.setGame_area(payInfo.getServerName());
                                sdkPayInfo.setGame_guid(gameGuid);
                                sdkPayInfo.setGame_orderid(juheOrderId);
                                // Locale.US keeps a dot as the decimal separator with two places,
                                // so "6" becomes "6.00" and "12.5" becomes "12.50". A null or
                                // non-numeric amount throws and lands in the catch as
                                // JSON_EXCEPTION.
                                String price = String.format(Locale.US, "%.2f", Double.parseDouble(payInfo.getAmount()));
                                sdkPayInfo.setGame_price(price);
                                sdkPayInfo.setNotify_id("-1");
                                sdkPayInfo.setSubject(payInfo.getProductName());
                                sdkPayInfo.setGame_sign(gameSign);
                                // The SDK pay screen is opened on mActivity, not on the activity
                                // resolved from the context.
                                SMPlatformManager.getInstance().pay(mActivity, sdkPayInfo, new SMPayListener() {
                                    @Override
                                    public void onPaySuccess(Object o) {
                                        payCallback.onSuccess("success");
                                    }

                                    @Override
                                    public void onPayCancell(Object o) {
                                        payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                    }

                                    @Override
                                    public void onPayFailed(Object o) {
                                        payCallback.onFailed(JUHE_RESULT.XIAOQI_ERROR.code, JUHE_RESULT.XIAOQI_ERROR.msg + ":" + (String) o);
                                    }
                                });

                            } else {
                                // A non-zero code shows the server msg as a toast and reports
                                // NETWORK_ERROR with it, where login reports SERVER_ERROR for the
                                // same case.
                                String msg = result.getString("msg");

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JuHeToolUtils.juHeToast(mActivity, msg);
                                    }
                                });
                                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);

                            }

                        } catch (Exception e) {
                            // Catches every exception, including number parsing, so any malformed
                            // response or amount is reported as JSON_EXCEPTION.
                            e.printStackTrace();
                            payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Role data is reported to the juhe server first and then to the channel SDK. sendGameInfo
     * uses mGameGuid from the login response, which is null if no login has succeeded.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        // Stored so sendGameInfo can read it; it must be set before that call.
        mGameData = gameData;
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
        sendGameInfo();

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback serverStateCallback) {

    }

    @Override
    public void exitGame() {
        // The channel SDK asks for exit confirmation; only a confirmed exit finishes mActivity and
        // runs the exit helper, while cancel and failure leave the game running.
        SMPlatformManager.getInstance().exitApp(new SMLoginOutListener() {
            @Override
            public void loginOutSuccess() {
                mActivity.finish();
                JuHeToolUtils.juHeExitGame(mActivity);
            }

            @Override
            public void loginOutCancel() {
            }

            @Override
            public void loginOutFail(String s) {
            }
        });
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getChannelSDKVersion() {
        // No version string is reported for this channel.
        return "";
    }

    /**
     * This channel does nothing for back presses or for any of the lifecycle hooks that follow.
     */
    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * Builds the channel SDK's role record from the last submitted GameData and sends it. A null
     * or empty role name is replaced with a fixed default, and stage, combat power and recharge
     * amount are always sent as "-1". mGameData must already be set, which submitGameData does
     * just before calling.
     */
    private void sendGameInfo() {
        String roleName = mGameData.getRoleName();
        if (roleName == null || roleName.length() == 0) {
            roleName = "角色1";
        }
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setGame_area(mGameData.getServerName());
        roleInfo.setGame_area_id(mGameData.getServerId());
        roleInfo.setRoleStage("-1");
        roleInfo.setRoleCE("-1");
        roleInfo.setRoleRechargeAmount("-1");
        // The level becomes text through string concatenation, as the role record's setter takes a
        // string.
        roleInfo.setRoleLevel(mGameData.getRoleLevel() + "");
        roleInfo.setGame_guid(mGameGuid);
        roleInfo.setGame_role_id(mGameData.getRoleId());
        roleInfo.setGame_role_name(roleName);
        SMPlatformManager.getInstance().smAfterChooseRoleSendInfo(mActivity, roleInfo);

    }
}
