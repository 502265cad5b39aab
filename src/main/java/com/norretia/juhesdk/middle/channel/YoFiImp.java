/*
 * Connects the host game's ISDKApi calls to the GarmeVanSDK channel SDK and to the aggregation
 * server reached through LittleApiImp. init starts the channel SDK in an orientation read from
 * JuHeToolUtils. login runs the channel login, sends the channel access token to the server, and
 * keeps the server token in mAccessToken. pay and submitGameData send that token with their server
 * requests, so they rely on a successful login having run first. mActivity is set by init or login
 * and is then used for toasts, dialogs and resource lookups, so one of those two must run before
 * the other methods. onPause and onResume are passed to the channel SDK, and most other lifecycle
 * hooks do nothing.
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

public class YoFiImp implements ISDKApi {
    /**
     * Stays empty until a login response with code 0 carries "token". If a later response has no
     * "token", the value from the earlier login is kept.
     */
    private String mAccessToken = "";
    /**
     * Set by both init and login. It is null until one of them has run.
     */
    private Activity mActivity;
    /**
     * Fixed channel id copied into every JuHeLoginData that login reports.
     */
    private int    channelId = 1;
    /**
     * Kept by init so the channel SDK's asynchronous init result can reach the caller.
     */
    IFlashCallback initCb;
    /**
     * Replaced on each login call. Later channel events such as logout and new messages go to the
     * newest callback.
     */
    OnLoginCallback mLoginCallback;
    /**
     * Preferences that the agreement dialog's agree button updates, writing "yofi" as false.
     */
    SharedPreferences sp;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }



    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Both fields are stored before the post, because doLogin reads them rather than taking
     * parameters. The channel login then starts on the UI thread, whichever thread called this
     * method.
     */
    @Override
    public void login(Activity activity, final OnLoginCallback loginCb) {
        mActivity = activity;
        mLoginCallback = loginCb;
        
        Log.d("yofiImp", "begin login");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
        
    }

    /**
     * Runs in two steps. The channel login yields a JSON result holding "accessToken", and that
     * token goes to the aggregation server. The server's reply then decides whether the game gets
     * onLoginSuccess or onLoginFailed.
     */
    private void doLogin(){
        GarmeVanSDK.login(mActivity, new com.garmevan.sdk.OnLoginCallback() {
            public void onLoginSuccess(String loginResult) {
                Log.v("yofiImp", loginResult);
                try {
                    // A result that is not JSON, or that lacks "accessToken", throws JSONException
                    // here. The catch at the end turns that into JSON_EXCEPTION.
                    JSONObject json = new JSONObject(loginResult);
                    String accessToken = json.getString("accessToken");

                    JSONObject requestBody = new JSONObject();
                    // put declares JSONException. A failure here is only logged, and the request
                    // still goes out with whatever the body holds.
                    try {
                        requestBody.put("accessToken", accessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final int appId = ConfigManager.instance().getAppId();
                    // The body sent is a one-field object such as {"accessToken":"abc"}. The app
                    // id and channel number come from ConfigManager.
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), requestBody.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.v("yofiImp", response.toString());
                            JSONObject data = new JSONObject();
                            try {
                                int    code     = response.getInt("code");
                                final String msg      = response.getString("msg");
                                Log.v("JuheSdkImp",msg);
                                // Only code 0 counts as success. Any other code shows the server's
                                // msg as a toast on the UI thread and reports SERVER_ERROR with
                                // that msg.
                                if (code == 0) {
                                    data = response.getJSONObject("data");
                                    // "token" is optional, but "channelUserName" and
                                    // "channelUserId" are not. A reply missing either of those
                                    // fails with JSON_EXCEPTION, even though the code was 0.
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
                                    // The login data reaches the game as a fastjson string, not as
                                    // an object.
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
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
                        public void onFailure(int statusCode, final String error) {
                            Log.d("JuheSDKLogin", "==============" + error + statusCode + "    " + appId);
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, error);
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                } 
            }

            // The channel's error code is dropped, and the game always receives NETWORK_ERROR's
            // code and message.
            public void onLoginFailed(int errorCode) {
                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
            }

            // The logout notice is posted with zero delay to a Handler on the current thread's
            // Looper. The game is therefore told on a later turn of that loop, not inside this
            // channel callback.
            public void onLogoutSuccess(String message) {

                Log.d("yofiImp", "onLogoutSuccess: yofi_logout_success");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("---------->我是handler的延迟操作");
                        mLoginCallback.onLogoutSuccess("success");
                    }
                }, 0);
    
            }

            // New-message notices are forwarded to the game unchanged.
            public void onHaveNewMessages() {
                mLoginCallback.onHaveNewMessages();
            }

            public void onTapTapMomentMessage(boolean showRedDot) {

            }
        });
    }


    /**
     * Only tells the channel SDK to log out. The result comes back through onLogoutSuccess in the
     * listener that doLogin registered, so it reaches the game only after login has been called.
     */
    @Override
    public void logout() {


        Log.v("yofiImp", "调用了logout");


        GarmeVanSDK.logout();
        
    }
    
    /**
     * A dialog that shows an agreement page in a WebView, with agree and decline buttons. As an
     * inner class it uses the outer mActivity and sp. Its layout and view ids are looked up by
     * name, so "juhexieyi", "tv_agree", "tv_noagree" and "juhewv" must exist in the app's package.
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
            // Android requires window features to be requested before setContentView adds content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key cannot close the dialog, so the user must choose one of the two
            // buttons.
            setCancelable(false);

            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()))
             .setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Agreeing saves the flag with a synchronous commit, closes
                                    // the dialog, and then starts the channel SDK. The init result
                                    // then goes to whatever initCb holds.
                                    sp.edit().putBoolean("yofi", false).commit();
                                    dismiss();
                                    initSdk();
                                
                                }
                            });                    
                    }
                });

            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {


                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Declining closes the dialog and exits the game through
                                    // JuHeToolUtils.
                                    dismiss();
                                    JuHeToolUtils.juHeExitGame(mActivity);
                
                                }
                            });
                    }
                });
                


            //开始设置webview的显示形式
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));

            // JavaScript, DOM storage, the database and file-URL access are turned on for the
            // page. LOAD_DEFAULT uses cached copies while they are still valid.
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setAllowUniversalAccessFromFileURLs(true);
            webViewSettings.setAllowFileAccess(true);
            webViewSettings.setAllowFileAccessFromFileURLs(true);
            webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webViewSettings.setDatabaseEnabled(true);
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setAppCacheEnabled(true);
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setDefaultTextEncodingName("utf-8");


            // Loads the URL given to the constructor, unchanged.
            webView.loadUrl( this.url );

            /* 开始计算大小 */
            DisplayMetrics display = new DisplayMetrics();
            // The size is taken from the activity's default display, not from the dialog.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
            int width = display.widthPixels;
            int height = display.heightPixels;
            
            WindowManager.LayoutParams dialogLayout = getWindow().getAttributes();
            // Landscape bases both sides on the screen height. A 2400x1080 screen gives 1188x972,
            // and a portrait 1080x2400 screen gives 864x1440. A square screen falls into the
            // portrait branch.
            if (width > height) {
                dialogLayout.width = (int) (height * 1.1F);
                dialogLayout.height = (int) (height * 0.9F);
            } else {
                dialogLayout.width = (int) (width * 0.8F);
                dialogLayout.height = (int) (height * 0.6F);
            }
            // They must be set back on the window for the new size to apply.
            getWindow().setAttributes(dialogLayout);


        }


    }


    @Override
    public void init(Activity activity, IFlashCallback callback, Bundle savedInstanceState) {
        mActivity = activity;
        initCb = callback;

        Log.v("yofiImp", "开始初始化init");

        initSdk();
        



    }

    private void initSdk() {
        String juHeOrientation = JuHeToolUtils.getOrientation();
        Log.d("juHeOrientation", "聚合屏幕值:" + juHeOrientation);
        boolean  isLandscape = true;
        // Only the value "1" (portrait) passes false. Null, "0" or any other value such as "2"
        // leaves isLandscape true, so the channel SDK starts in landscape.
        if (juHeOrientation == null || juHeOrientation.equals("0") || !juHeOrientation .equals("1")){
            isLandscape = true;
        }else{
            isLandscape = false;
        }

        // On success the game always receives the fixed string "success", and the channel's
        // message is dropped. On failure the channel's code is replaced by INIT_ERROR.
        GarmeVanSDK.init(mActivity, isLandscape, new com.garmevan.sdk.IFlashCallback() {
            @Override
            public void onSuccess(String message) {
                Log.v("yofiImp", "初始化init成功");

                initCb.onSuccess("success");

            }

            @Override
            public void onFailed(int code) {
                Log.v("yofiImp", "初始化init失败");
                initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            }
        });
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCb) {
        final int juheChannel = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Only code 0 goes on to the channel payment. juheOrderId becomes the
                    // channel's order id and channelGoodsId replaces the product id. Amount, name,
                    // server, role and extra fields are copied from the caller's PayInfo.
                    if (code == 0) {
                        JSONObject dataJson = response.getJSONObject("data");
                        String juheOrderId = dataJson.getString("juheOrderId");
                        String channelGoodsId = dataJson.getString("channelGoodsId");
                        com.garmevan.sdk.imp.middle.data.PayInfo payInfoYofi = new com.garmevan.sdk.imp.middle.data.PayInfo();
                        payInfoYofi.setCpOrderId(juheOrderId);
                        payInfoYofi.setAmount(payInfo.getAmount());
                        payInfoYofi.setProductId(channelGoodsId);
                        payInfoYofi.setProductName(payInfo.getProductName());
                        payInfoYofi.setServerId(payInfo.getServerId());
                        payInfoYofi.setServerName(payInfo.getServerName());
                        payInfoYofi.setRoleId(payInfo.getRoleId());
                        payInfoYofi.setRoleName(payInfo.getRoleName());
                        payInfoYofi.setRoleLevel(payInfo.getRoleLevel());
                        payInfoYofi.setExtraParam(payInfo.getExtraParam());
                        

                        // Success always reports "pay success". On failure the channel's own code
                        // is passed through as the error code, and its message is YOFI_ERROR.msg
                        // followed by ":" and that code. For example, code 3 gives YOFI_ERROR.msg
                        // + ":3".
                        GarmeVanSDK.pay(context,payInfoYofi,new com.garmevan.sdk.IFlashCallback() {
                            @Override
                            public void onSuccess(String result) {
                                payCb.onSuccess("pay success");
                                Log.d("yofiImp", "pay success");
                            }
        
                            @Override
                            public void onFailed(int yofiCode) {
                                payCb.onFailed(yofiCode, JUHE_RESULT.YOFI_ERROR.msg + ":" + yofiCode);
                                Log.d("yofiImp", "payfailed" + yofiCode);
                            }
                        });
                    } else {
                        // A non-zero server code shows msg as a toast and reports NETWORK_ERROR's
                        // code with the server's message.
                        final String msg = response.getString("msg");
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
            public void onFailure(int statusCode, final String error) {
                payCb.onFailed(JUHE_RESULT.NETWORK_ERROR.code, error);
            }
        });
    }

  

    @Override
    public void exitGame() {
        // A confirmation dialog on mActivity. The positive button exits the game, and the negative
        // button only closes the dialog.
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


    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // These hooks only run the interface's default methods and do no channel work.
        ISDKApi.super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ISDKApi.super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ISDKApi.super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    /**
     * Reports to the aggregation server first, using the login token. It then copies eight role
     * and server fields into the channel's GameData and passes the same type to the channel SDK.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
        com.garmevan.sdk.imp.middle.data.GameData yofiData = new com.garmevan.sdk.imp.middle.data.GameData();
        yofiData.setBattlePoint(gameData.getBattlePoint());
        yofiData.setRoleCreateTime(gameData.getRoleCreateTime());
        yofiData.setRoleId(gameData.getRoleId());
        yofiData.setRoleLevel(gameData.getRoleLevel());
        yofiData.setRoleName(gameData.getRoleName());
        yofiData.setServerId(gameData.getServerId());
        yofiData.setServerName(gameData.getServerName());
        yofiData.setVipLevel(gameData.getVipLevel());
        GarmeVanSDK.submitGameData(yofiData, type);
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback cb) {
        // The channel's result string is passed through as is. On failure the channel's code is
        // passed on with an empty message.
        GarmeVanSDK.getServerState(activity,new com.garmevan.sdk.IFlashCallback() {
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
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are forwarded so the channel SDK sees the activity lifecycle.
        GarmeVanSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        GarmeVanSDK.onResume(activity);
    }


    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
        // The role and server values go straight to the channel SDK's contact screen.
        GarmeVanSDK.showContact(roleId, roleName, serverId, serverName);
    }
    
    @Override
    public void showUserCenter() {
        GarmeVanSDK.showUserCenter();
    }
    
    @Override
    public String getChannelSDKVersion() {
        // Reports the channel SDK's version, not this adapter's.
        return GarmeVanSDK.getVersion();
    }

    @Override
    public String getOaid() {
        // The OAID comes straight from the channel SDK.
        return GarmeVanSDK.getOaid();
    }
}
