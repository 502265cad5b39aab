/*
 * Connects the aggregation layer's ISDKApi calls to the channel SDK. init shows a privacy-policy
 * web dialog until the user has agreed once, a choice stored in the activity's private
 * preferences, and then initialises the channel SDK and reports to the stored init callback. login
 * exchanges the channel's access token for an aggregation token through LittleApiImp.juheLogin and
 * keeps it in mAccessToken. pay and submitGameData then send that token to the server, so they
 * carry an empty token if no login has succeeded. pay creates a server order first and passes its
 * order id and goods id to the channel SDK's pay.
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
import android.os.Handler;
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
import com.garmevan.sdk.GarmeVanSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongChenImp implements ISDKApi {

    /**
     * Stays null until init runs. The privacy dialog, pay's error toast, submitGameData and
     * exitGame all use it, so init must be called before any of them.
     */
    private Activity mActivity;
    /**
     * Starts empty and is replaced only by a login response with code 0 whose data has a "token"
     * key. A later successful login without that key keeps the earlier value.
     */
    private String mAccessToken = "";
    private int channelId = 22;
    private String tag = ZhongChenImp.class.getSimpleName();
    /**
     * Set in init. Its "zhongchen" flag decides whether the privacy dialog is shown and is written
     * only by the agree button.
     */
    SharedPreferences sp;

    /**
     * Stores the activity and callback, then either shows the privacy dialog or initialises the
     * channel SDK at once. initCb is only called later, from initSdk, after the user agrees or
     * when the flag was already cleared.
     */
    @Override
    public void init(Activity activity, IFlashCallback initCb, Bundle savedInstanceState) {
        mActivity = activity;
        // Must be assigned before the else branch below, because initSdk runs synchronously there
        // and its callbacks read this field.
        this.initCb = initCb;


        sp = activity.getPreferences(Context.MODE_PRIVATE);

        // The default of true means a fresh install, or an activity with no saved flag, always
        // sees the dialog first.
        boolean showPrivacyDialog = sp.getBoolean("zhongchen", true);

        int appId = ConfigManager.instance().getAppId();
        // The privacy URL gets the configured channel, not the channelId field's 22.
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String url;
        // The debug setting picks the test host. Both hosts get appId and juheChannel as query
        // parameters.
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://test.privacy-host.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        } else
            url = String.format("https://privacy-host.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);

        Log.v("zhongchen", "init");
        if (showPrivacyDialog) {
            //尚未同意政策，先展示协议
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity, url).show();

                }
            });
        } else {
            initSdk();

        }
    }

    /**
     * A dialog that shows the privacy page in a WebView with agree and decline buttons. It is an
     * inner class so its handlers can reach mActivity, sp and initSdk of the enclosing instance.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        private WebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With cancel disabled, the back key cannot close the dialog. One of the two buttons
            // must be pressed to leave it.
            setCancelable(false);

            // The layout and views are found by resource name at runtime, so "juhexieyi",
            // "tv_agree", "tv_noagree" and "juhewv" must exist in the app package. If a name is
            // missing the lookup gives 0 and the calls that follow fail.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            View agreeView = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit() writes the flag synchronously before the SDK starts. The
                            // next init therefore skips the dialog and calls initSdk directly.
                            sp.edit().putBoolean("zhongchen", false).commit();
                            dismiss();
                            initSdk();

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
                            dismiss();
                            // Declining leaves the flag unchanged and never calls initCb, so the
                            // dialog appears again on the next launch.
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
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Loads the URL built in init.
            webView.loadUrl(url);
            //动态获取屏幕宽高
            DisplayMetrics displayMetrics = new DisplayMetrics(); // 实例化DisplayMetrics对象
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels; // 获取屏幕的宽度
            int heightPixels = displayMetrics.heightPixels; // 获取屏幕的高度
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框窗口属性
            // In landscape the window is sized from the height alone: 1920x1080 gives width 1188
            // and height 972. In portrait, 1080x1920 gives width 864 and height 1152. A square
            // screen takes the else branch.
            if (widthPixels > heightPixels) {
                layoutParams.width = (int) (heightPixels * 1.1F); // 设置窗口的宽
                layoutParams.height = (int) (heightPixels * 0.9F); // 设置窗口的高
            } else {
                layoutParams.width = (int) (widthPixels * 0.8F); // 设置窗口的宽
                layoutParams.height = (int) (heightPixels * 0.6F); // 设置窗口的高
            }
            getWindow().setAttributes(layoutParams); // 更新设置
        }
    }

    /**
     * Derives the orientation flag and initialises the channel SDK. Success always reports
     * "success" whatever message the channel sends. Failure drops the channel's code and reports
     * INIT_ERROR's code and message.
     */
    private void initSdk() {
        String orientation = JuHeToolUtils.getOrientation();
        boolean isLandscape = false;
        // isLandscape is false only when the orientation string is exactly "1" (portrait); null,
        // "0" and every other value give true.
        if (orientation == null || orientation.equals("0") || !orientation.equals("1")) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        GarmeVanSDK.init(mActivity, isLandscape, new com.garmevan.sdk.IFlashCallback() {

            @Override
            public void onSuccess(String msg) {
                initCb.onSuccess("success");
            }

            @Override
            public void onFailed(int code) {
                initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            }
        });
    }

    /**
     * Callback for the init result. It is written only by init and read only inside initSdk's
     * callbacks.
     */
    IFlashCallback initCb;

    /**
     * Does nothing, and the given callback is never invoked.
     */
    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    //触发登录的函数
    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        // Login has two stages. The channel SDK logs the user in and returns JSON, and its
        // accessToken is then sent to the aggregation server, whose reply becomes the
        // JuHeLoginData passed to loginCallback. The same channel callback also carries logout and
        // message events for as long as the channel keeps it.
        GarmeVanSDK.login(activity, new com.garmevan.sdk.OnLoginCallback() {
            @Override
            public void onLoginSuccess(String msg) {
                Log.v("yofiimp", msg);
                //从yofi登录回调中取出accessToken
                String token = "";
                try {
                    JSONObject loginJson = new JSONObject(msg);
                    // If the channel JSON is malformed or has no "accessToken", a JSONException
                    // skips the server call and the outer catch reports JSON_EXCEPTION.
                    token = loginJson.getString("accessToken");
                    JSONObject loginParams = new JSONObject();
                    try {
                        loginParams.put("accessToken", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final int appId = ConfigManager.instance().getAppId();

                    int juheChannel = ConfigManager.instance().getJuheChannel();
                    // The request body is the JSON object {"accessToken": token}, with null for
                    // the two optional arguments.
                    LittleApiImp.juheLogin(appId, juheChannel, loginParams.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.v("yofiimp", response.toString());
                            JSONObject data = new JSONObject();
                            try {
                                int code = response.getInt("code");
                                String msg = response.getString("msg");
                                Log.v("JuheSdkImp", msg);

                                // Code 0 means success. The "token" key is optional, but
                                // "channelUserName" and "channelUserId" are required. If either is
                                // missing, the catch below reports JSON_EXCEPTION instead of a
                                // success.
                                if (code == 0) {
                                    data = response.getJSONObject("data");
                                    if (data.has("token")) {
                                        mAccessToken = data.getString("token");
                                    }
                                    String userName = data.getString("channelUserName");
                                    String channelUserId = data.getString("channelUserId");
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(userName);
                                    juHeLoginData.setMsg(msg);
                                    // Uses the field value 22, not the configured juheChannel.
                                    juHeLoginData.setChannelId(channelId);

                                    // fastjson serialises the bean's properties into the JSON
                                    // string the game receives.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // The toast is posted to the UI thread. The failure callback
                                    // below runs straight away, without waiting for the toast.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(activity, msg);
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
                        public void onFailure(int code, String reason) {
                            Log.d("JuheSDKLogin", "==============" + reason + code + "    " + appId);
                            // The server's failure code is only logged. The game always gets
                            // NETWORK_ERROR's code together with the reason text.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, reason);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }

            }

            @Override
            public void onLoginFailed(int code) {
                // The channel's own failure code is dropped, and NETWORK_ERROR's code and message
                // are reported instead.
                loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
            }

            @Override
            public void onLogoutSuccess(String message) {
                Log.d("TAG", "onLogoutSuccess: garmevan_logout_success");
                // Forwards the channel's logout to the game 1000 ms later, on the looper of the
                // thread that received it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        System.out.println("---------->我是handler的延迟操作");
                        loginCallback.onLogoutSuccess("success");
                    }
                }, 1000);
            }

            @Override
            public void onTapTapMomentMessage(boolean hasMessage) {
                //无实现
            }

            @Override
            public void onHaveNewMessages() {
                // Passed through unchanged. The moment-message event just above has no body.
                loginCallback.onHaveNewMessages();
            }
        });
    }

    //切换账号
    @Override
    public void switchAccount(Activity activity) {

    }

    //退出登录
    @Override
    public void logout() {
        // Logout success does not come back here. It arrives through onLogoutSuccess of the
        // callback registered in login. mAccessToken is not cleared.
        GarmeVanSDK.logout();
    }

    //触发支付的函数
    @Override
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        // Creates a server order with the current mAccessToken, then pays through the channel SDK.
        // Each outcome reaches payCallback exactly once through one of the branches below.
        int juheChannel = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();
        Log.d(tag, payInfo.toString());
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d(tag, json.toString());
                int code = 0;

                try {
                    code = json.getInt("code");
                    if (code == 0) {
                        // "juheOrderId" becomes the channel's order id and "channelGoodsId"
                        // replaces the game's product id. Every other field is copied from payInfo
                        // as is.
                        JSONObject data = json.getJSONObject("data");

                        String juheOrderId = data.getString("juheOrderId");
                        String channelGoodsId = data.getString("channelGoodsId");
                        com.garmevan.sdk.imp.middle.data.PayInfo channelPayInfo = new com.garmevan.sdk.imp.middle.data.PayInfo();
                        channelPayInfo.setCpOrderId(juheOrderId);
                        channelPayInfo.setAmount(payInfo.getAmount());
                        channelPayInfo.setProductId(channelGoodsId);
                        channelPayInfo.setProductName(payInfo.getProductName());
                        channelPayInfo.setServerId(payInfo.getServerId());
                        channelPayInfo.setServerName(payInfo.getServerName());
                        channelPayInfo.setRoleId(payInfo.getRoleId());
                        channelPayInfo.setRoleName(payInfo.getRoleName());
                        channelPayInfo.setRoleLevel(payInfo.getRoleLevel());
                        channelPayInfo.setExtraParam(payInfo.getExtraParam());

                        GarmeVanSDK.pay(context, channelPayInfo, new com.garmevan.sdk.IFlashCallback() {

                            @Override
                            public void onSuccess(String msg) {
                                payCallback.onSuccess("pay success");
                                Log.d("LittleDemo", "success");
                            }


                            @Override
                            public void onFailed(int code) {
                                // Unlike login, the channel's failure code is passed through, and
                                // the message is YOFI_ERROR's text plus ":" and the code, e.g.
                                // code 3 gives "<msg>:3".
                                payCallback.onFailed(code, JUHE_RESULT.YOFI_ERROR.msg + ":" + code);
                                Log.d("LittleDemo code", code + "");

                            }
                        });


                    } else {

                        // A non-zero code shows the server's "msg" as a toast and reports
                        // NETWORK_ERROR's code with that message.
                        String msg = json.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    // Any exception in this block, not only malformed JSON, is reported as
                    // JSON_EXCEPTION.
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                Log.d(tag, reason);
                // The network failure code is replaced by NETWORK_ERROR's code, and the reason
                // text is kept.
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, reason);
            }
        });
    }

    //提交游戏数据到SDK
    @Override
    public void submitGameData(GameData gameData, int dataType) {
        // The data goes to the aggregation server first, with the stored token. The listed fields
        // are then copied into the channel's own GameData and sent with the same dataType.
        LittleApiImp.submitGameData(dataType, mActivity, mAccessToken, gameData);
        com.garmevan.sdk.imp.middle.data.GameData data = new com.garmevan.sdk.imp.middle.data.GameData();
        data.setBattlePoint(gameData.getBattlePoint());
        data.setRoleCreateTime(gameData.getRoleCreateTime());
        data.setRoleId(gameData.getRoleId());
        data.setRoleLevel(gameData.getRoleLevel());
        data.setRoleName(gameData.getRoleName());
        data.setServerId(gameData.getServerId());
        data.setServerName(gameData.getServerName());
        data.setVipLevel(gameData.getVipLevel());

        GarmeVanSDK.submitGameData(data, dataType);

    }

    //退出游戏的时候
    @Override
    public void exitGame() {

        // Asks for confirmation. Only the positive button exits the game, and the negative button
        // just closes the dialog.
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

    //渠道获取服务器状态
    @Override
    public void getServerState(Activity activity, IFlashCallback cb) {
        // Passes the channel's result straight through. A failure keeps the channel's error code
        // and sends an empty message.
        GarmeVanSDK.getServerState(activity, new com.garmevan.sdk.IFlashCallback() {
            @Override
            public void onSuccess(String result) {
                cb.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode) {
                cb.onFailed(errorCode, "");
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are the lifecycle events forwarded to the channel SDK. The others are
        // empty or use the interface's defaults.
        GarmeVanSDK.onPause(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the ISDKApi default, as do the attach, focus and configuration hooks below.
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        GarmeVanSDK.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ISDKApi.super.onConfigurationChanged(newConfig);
    }


    //显示渠道客服中心
    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
        // Forwards the role and server details unchanged to the channel's customer-service screen.
        GarmeVanSDK.showContact(roleId, roleName, serverId, serverName);
    }

    //展示用户中心
    @Override
    public void showUserCenter() {
        GarmeVanSDK.showUserCenter();
    }

    @Override
    public String getOaid() {
        // Returns whatever the channel SDK reports, with no caching or checks.
        return GarmeVanSDK.getOaid();
    }

    @Override
    public String getChannelSDKVersion() {
        return GarmeVanSDK.getVersion();
    }

}
