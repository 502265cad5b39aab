/*
 * Connects the channel SDK (NBSDK) to the aggregation layer's ISDKApi. init registers one NBResult
 * listener. Every later channel event (init, login, pay, logout, exit) comes back to it as a
 * numeric code, and it routes each one to whichever callback init, login or pay stored last. A
 * channel login only completes after the channel uid and token are traded with the aggregation
 * server, which returns the access token that pay and submitGameData send later. pay creates a
 * server order before it opens the channel payment screen, so init must run first. Lifecycle hooks
 * pass straight through to the channel SDK.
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
import com.nbsdk.helper.NBPayInfo;
import com.nbsdk.helper.NBResult;
import com.nbsdk.helper.NBServerRoleSubmitTypes;
import com.nbsdk.main.NBSDK;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangMengImp implements ISDKApi {
    private static final String TAG = "ChangMengImp";
    /**
     * Set by both init and login. Used to post work to the UI thread, to show toasts, to close the
     * game and to look up resources inside the agreement dialog.
     */
    private Activity mActivity;
    /**
     * Set only by login, but the shared listener also uses it for logout success (code 400). login
     * must therefore have been called before any logout event arrives.
     */
    OnLoginCallback mLoginCallback;
    /**
     * Replaced on every pay call. Codes 300 and 301 always go to the most recent payment callback.
     */
    IFlashCallback mPayCb;
    /**
     * Read only by codes 100 and 101 in the listener, so init stores it before it calls initSdk.
     */
    IFlashCallback initCb;
    SharedPreferences sp;
    /**
     * Aggregation-server token. It starts empty and changes only when a server login reply carries
     * data.token. pay and submitGameData send its current value.
     */
    private String mAccessToken = "";
    /**
     * Copied unchanged into every JuHeLoginData this class builds.
     */
    private int channelId = 36;
    private String tag = ChangMengImp.class.getSimpleName();

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // The login result is not returned here. It arrives later as code 200 or 201 in the
        // listener that initSdk registered.
        Log.d(TAG, "begin login");
        // Both fields must be stored before doLogin is posted, because the listener reads
        // mLoginCallback when the channel answers.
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
     * 调用渠道SDK登录
     */
    private void doLogin() {

        // Only starts the channel login screen. The outcome reaches initSdk's listener, not this
        // method.
        NBSDK.getInstance().login();


    }

    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        // initCb is stored before initSdk so that the init result codes 100 and 101 can reach it.
        this.mActivity = activity;
        this.initCb = initCallback;
        Log.v(TAG,"初始化init开始");
        initSdk();
    }

    /**
     * 初始化渠道SDK，并处理其初始化、登录、支付、登出、退出的回调结果
     */
    private void initSdk() {
        // One listener handles all channel events for the life of the SDK. Codes not matched below
        // fall to default and are dropped without any callback.
        NBSDK.getInstance().init(mActivity, new NBResult() {

            @Override
            public void onResult(int resultCode, Map<String, String> resultMsg) {
                switch (resultCode) {
                    case 100: // 初始化成功
                        // pfid is only logged and compared. Either way the init callback receives
                        // the fixed string "success".
                        String pfid = resultMsg.get("pfid");
                        Log.d(TAG, "初始化成功:" + pfid);
                        if (pfid.equals("998")) {
                            initCb.onSuccess("success");
                        } else {
                            initCb.onSuccess("success");
                        }
                        break;

                    case 101: // 初始化失败
                        Log.d(TAG, "初始化失败：" + resultMsg.toString());
                        initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
                        break;

                    case 200: // 登录成功
                        // The channel's own uid and token are not given to the game. They are sent
                        // to the aggregation server, which makes the final login decision.
                        String uid = resultMsg.get("pfUid");
                        String token = resultMsg.get("pfToken");
                        Log.d(TAG, "登录成功:" + uid);
                        try {
                            // The request body is the JSON text {"token":…, "uid":…}. A failed put
                            // is only printed, so the request is still sent with whatever keys
                            // were set.
                            JSONObject params = new JSONObject();
                            try {
                                params.put("token", token);
                                params.put("uid", uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 调用聚合服务器的登录方式
                            final int appId = ConfigManager.instance().getAppId();
                            // The server's reply goes to the WebAPICallback below. onSuccess means
                            // a reply arrived; the "code" inside it decides whether the login
                            // succeeded.
                            LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), params.toString(), null,
                                    null, new WebAPICallback() {
                                        @Override
                                        public void onSuccess(JSONObject object) {
                                            try {
                                                final int code = object.getInt("code");
                                                final String msg = object.getString("msg");
                                                Log.v(TAG, msg);
                                                // Only code 0 counts as success. Any other code
                                                // shows the server's msg as a toast and reports
                                                // SERVER_ERROR with that same msg.
                                                if (code == 0) { // 登录成功
                                                    JSONObject data = object.getJSONObject("data");
                                                    // 登录-聚合-返回--------------------------数据
                                                    if (data.has("token")) {
                                                        mAccessToken = data.getString("token");
                                                    }
                                                    // 登录-渠道-返回--------------------------数据
                                                    String channelUserName = data.getString("channelUserName");
                                                    String channelUserId = data.getString("channelUserId");

                                                    JuHeLoginData loginData = new JuHeLoginData();
                                                    loginData.setAccessToken(mAccessToken);
                                                    loginData.setCode(code);
                                                    loginData.setUserId(channelUserId);
                                                    loginData.setUserName(channelUserName);
                                                    loginData.setMsg(msg);
                                                    loginData.setChannelId(channelId);

                                                    // The game receives the login data as a fastjson
                                                    // string holding the token, code, user id, user
                                                    // name, msg and channelId set above.
                                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));

                                                } else {
                                                    // Only the toast is posted to the UI thread. The
                                                    // failure callback runs at once on the thread that
                                                    // delivered the reply.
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
                                            // A transport failure is always reported as
                                            // NETWORK_ERROR. The server's own code is only logged.
                                            Log.d("JuheSDKLogin", "==============" + msg + code + "    " + appId);
                                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                                        }
                                    });
                        } catch (Exception e) {
                            // Catches exceptions thrown while building or sending the login
                            // request, as opposed to failures inside the reply handler.
                            e.printStackTrace();
                            mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }

                        break;

                    case 201: // 登录失败
                        Log.d(TAG, "登录失败:" + resultMsg.toString());
                        // The message passed on is the channel's raw result map as text.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.CHANGMENG_ERROR.code, resultMsg.toString());
                        break;

                    case 300: // 支付成功
                        // cpOrderId is the juheOrderId that pay handed to the channel, so the log
                        // ties the payment to the server order.
                        String orderId = resultMsg.get("cpOrderId");
                        Log.d(TAG, "支付成功:订单号:" + orderId);
                        mPayCb.onSuccess("success");
                        break;

                    case 301: // 支付失败
                        Log.d(TAG, "支付失败:" + resultMsg.toString());
                        mPayCb.onFailed(JUHE_RESULT.CHANGMENG_ERROR.code, resultMsg.toString());
                        break;

                    case 400: // 登出成功
                        Log.d(TAG, "登出成功");
                        // Logout success goes through the login callback. A failed logout (401) is
                        // only logged and no callback hears of it.
                        mLoginCallback.onLogoutSuccess("success");
                        break;

                    case 401: // 登出失败
                        Log.d(TAG, "登出失败:" + resultMsg.toString());
                        break;

                    case 500: // SDK退出成功
                        Log.d(TAG, "SDK已成功退出");
                        // The game process is closed here, after the channel reports that its own
                        // exit finished.
                        JuHeToolUtils.juHeExitGame(mActivity);
                        break;

                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void logout() {
        Log.v(TAG, "调用了logout");
        // The result arrives later in the listener as code 400 or 401.
        NBSDK.getInstance().logout();

    }

    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        // Stored first so that codes 300 and 301 can reach this payment's callback.
        mPayCb = payCallback;
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        Log.d(tag, payInfo.toString());
        // Stage one: create the order on the aggregation server using the current mAccessToken.
        // The channel payment screen opens only once the server returns juheOrderId and
        // channelGoodsId.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.d(tag, object.toString());
                try {
                    if (object.getInt("code") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        final String channelGoodsId = data.getString("channelGoodsId");

                        // Converts yuan to fen through BigDecimal and truncates with intValue: 6.5
                        // becomes 650, and 0.015 becomes 1.5 and then 1.
                        int amount = (new BigDecimal(payInfo.getAmount()).multiply(new BigDecimal(100))).intValue();

                        final NBPayInfo nbPayInfo = new NBPayInfo();
                        // The server's juheOrderId is used as the order id the channel sees, which
                        // comes back later as cpOrderId in code 300.
                        nbPayInfo.setCpOrderId(juheOrderId);
                        nbPayInfo.setGoodsId(channelGoodsId);
                        nbPayInfo.setGoodsName(payInfo.getProductName());
                        nbPayInfo.setGoodsDesc(payInfo.getProductName());
                        nbPayInfo.setOrderAmount(amount);

                        // Stage two: the channel payment UI is started on the UI thread, the same
                        // way doLogin is.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NBSDK.getInstance().pay(nbPayInfo);
                            }
                        });
                    } else {
                        // A non-zero server code means no channel payment starts. The user sees a
                        // toast, and the callback gets NETWORK_ERROR with the server's msg.
                        final String msg = object.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }

                } catch (Exception e) {
                    // A missing data field or an amount BigDecimal cannot parse ends here with
                    // JSON_EXCEPTION, and the payment screen never opens.
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(tag, msg);
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void showUserCenter() {
        // Only logs. The channel's user center is never opened.
        Log.d(tag, "调用了showUserCenter");
    }


    @Override
    public String getChannelSDKVersion() {
        return NBSDK.getInstance().getSDKVersion();

    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    @Override
    public void submitGameData(GameData data, int type) {
        // The aggregation server is told first with the same type. Only the types CREATE, LOGIN
        // and LEVELUP below are also passed on to the channel.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, data);
        HashMap<String, String> playerMap = new HashMap<>();
        playerMap.put("serverId", data.getServerId());
        playerMap.put("serverName", data.getServerName());
        playerMap.put("roleId", data.getRoleId());
        playerMap.put("roleName", data.getRoleName());
        // Level and creation time are turned into strings with + "". cpUid reuses the role id.
        playerMap.put("roleLevel", data.getRoleLevel() + "");
        playerMap.put("roleCreateTime", data.getRoleCreateTime() + "");
        playerMap.put("cpUid", data.getRoleId());
        if (type == Constants.SUBMIT_TYPE.CREATE.getValue()) {

            NBSDK.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, playerMap);

        } else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            NBSDK.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, playerMap);

        } else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            NBSDK.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ROLE_LEVELUP, playerMap);

        }
    }

    @Override
    public void exitGame() {
        // If isExitGame returns true, the channel's exit is called directly and closing the game
        // is left to the code-500 event. Otherwise the game shows its own confirmation dialog.
        if (NBSDK.getInstance().isExitGame()) {
            NBSDK.getInstance().exit();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle("你确定要离开吗？");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming calls the channel's exit, then closes the game directly instead
                    // of waiting for code 500.
                    NBSDK.getInstance().exit();
                    dialog.dismiss();
                    JuHeToolUtils.juHeExitGame(mActivity);

                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog; the game keeps running.
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    @Override
    public void onStart(Activity activity) {
        // Each lifecycle and system hook from here down passes its call to the channel SDK
        // singleton and ignores the Activity argument.
        NBSDK.getInstance().onStart();

    }

    @Override
    public void onRestart(Activity activity) {
        NBSDK.getInstance().onRestart();
    }

    @Override
    public void onPause(Activity activity) {
        NBSDK.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        NBSDK.getInstance().onResume();

    }

    @Override
    public void onStop(Activity activity) {
        NBSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        NBSDK.getInstance().onDestroy();

    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void initSplashChannel(IFlashCallback splashCallback, Activity activity){
    }


    @Override
    public void onNewIntent(Intent intent) {
        NBSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NBSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NBSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void finish() {
        NBSDK.getInstance().finish();

    }

    @Override
    public void onAttachedToWindow() {
        NBSDK.getInstance().onAttachedToWindow();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NBSDK.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        NBSDK.getInstance().onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        NBSDK.getInstance().onSaveInstanceState(outState);

    }


    /**
     * 查看隐私协议的网页弹窗
     */
    public class Dialog_web_xieyi extends Dialog {
        /**
         * The page shown in the WebView, loaded once in onCreate.
         */
        private String url;
        private Context context;
        private WebView webView;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        /**
         * Layout and view ids are found by name in the outer mActivity's package, so the layout
         * "juhexieyi" with the ids tv_agree, tv_noagree and juhewv must exist there. The dialog
         * cannot be cancelled, so only the two buttons close it.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
            this.setCancelable(false);
            this.setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes false under the "changmeng" key synchronously. The
                            // dialog is then dismissed before initSdk starts the channel SDK.
                            sp.edit().putBoolean("changmeng", false).commit();
                            dismiss();
                            initSdk();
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
                            // Refusing the agreement closes the dialog and then closes the game.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });


            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings settings = webView.getSettings();
            // JavaScript, file access, DOM storage and caching are turned on before the page is
            // loaded.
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
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = mActivity.getWindowManager();
            wm.getDefaultDisplay().getMetrics(metric);
            // The size comes from the host activity's display, not from the dialog's context.
            int screenWidth = metric.widthPixels;
            int screenHeight = metric.heightPixels;
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // In landscape the size follows the short side: on a 2400x1080 screen the dialog is
            // 1188 wide and 972 tall. In portrait the width follows the width: on 1080x2400 the
            // dialog is 864 by 1440.
            if (screenWidth > screenHeight) {
                attributes.width = (int) (screenHeight * 1.1f);
                attributes.height = (int) (screenHeight * 0.9f);
            } else {
                attributes.width = (int) (screenWidth * 0.8f);
                attributes.height = (int) (screenHeight * 0.6f);
            }
            getWindow().setAttributes(attributes);

        }

    }


}
