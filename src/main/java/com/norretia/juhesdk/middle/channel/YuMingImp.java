/*
 * Adapts a third-party channel SDK to the aggregation layer's ISDKApi contract by forwarding each
 * call to it and translating its callbacks into the aggregation callbacks and JUHE_RESULT codes.
 * init, or the agreement dialog's agree button, starts channel initialisation and reports to the
 * stored init callback. Login takes a token from the channel SDK, exchanges it with the
 * aggregation server, and keeps the returned token in mAccessToken. Payment and role reporting
 * then send that token to the server. mActivity is set by init or login and is used by later calls
 * for toasts, dialogs and resources, so one of those must run first.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class YuMingImp implements ISDKApi {

    /**
     * Set by login and used for every login, logout and message event the channel SDK raises, so
     * those events need login to have run first.
     */
    OnLoginCallback mLoginCallback;
    private Activity mActivity;
    /**
     * Starts empty and is only replaced when a successful aggregation login response carries a
     * "token" field; pay and submitGameData send whatever value it holds at the time.
     */
    private String mAccessToken = "";
    /**
     * Copied unchanged into every JuHeLoginData this adapter reports.
     */
    private int channelId = 22;
    private String tag = YuMingImp.class.getSimpleName();

    /**
     * Kept so that initSdk, whether reached from init or from the agreement dialog, reports its
     * outcome to the caller of init.
     */
    IFlashCallback initCb;
    SharedPreferences sp;
    /**
     * Agreement dialog whose layout and view ids are looked up by name at runtime through
     * getIdentifier in the host package. It reads the outer mActivity and sp, so both must be set
     * before it is created.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;
        public Dialog_web_xieyi(Context context,String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);    //设置窗体样式
            setCancelable(false);    //设置为不可取消
            // getIdentifier returns 0 when no resource has that name, so "juhexieyi", "tv_agree",
            // "tv_noagree" and "juhewv" must all ship in the host app's resources.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi","layout",mActivity.getPackageName()));    //设置视图
            findViewById(mActivity.getResources().getIdentifier("tv_agree","id",mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The choice is written to "ym" with a synchronous commit, and the
                            // dialog is dismissed before initialisation restarts, so the init
                            // callback's result follows the closed dialog.
                            sp.edit().putBoolean("ym",false).commit();
                            Dialog_web_xieyi.this.dismiss();
                            initSdk();
                        }
                    });
                }
            });//视图中的元素,可提供点击事件等
            findViewById(mActivity.getResources().getIdentifier("tv_noagree","id",mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog_web_xieyi.this.dismiss();
                            // Refusing the agreement exits the game instead of continuing
                            // initialisation.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });//视图中的元素,可提供点击事件等
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv","id",mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
            webSettings.setDatabaseEnabled(true);//开启database
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值
            // Sizes the dialog from the screen's shorter side when landscape: on 1920x1080 the
            // dialog becomes 1188 wide and 972 high. In portrait, on 1080x1920, it becomes 864
            // wide and 1152 high.
            if (width > height) {
                //横向设置
                params.width = (int) (height * 1.1F);    //宽度设置为屏幕高度的1.1
                params.height = (int) (height * 0.9F);    //高度设置为屏幕高度的0.9
                getWindow().setAttributes(params);
            } else {
                //竖向设置
                params.width = (int) (width * 0.8F);    //宽度设置为屏幕宽度的0.8
                params.height = (int) (height * 0.6F);    //高度设置为屏幕高度的0.6
                getWindow().setAttributes(params);
            }
        }
    }



    /**
     * Only records state here; the channel login is posted to the UI thread through runOnUiThread,
     * so this method returns before login starts.
     */
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        Log.d("yumImp","begin login");
        mActivity = activity;
        mLoginCallback = loginCallback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // Login has two stages. The channel SDK yields token JSON, then its "accessToken" is sent
        // to the aggregation server, whose reply decides success or failure for mLoginCallback.
        GarmeVanSDK.login(mActivity, new com.garmevan.sdk.OnLoginCallback() {
            @Override
            public void onLoginSuccess(String tokenInfo) {
                Log.v("yumImp",tokenInfo);
                JSONObject tokenJson;
                try {
                    tokenJson = new JSONObject(tokenInfo);
                    // getString throws JSONException when "accessToken" is absent, which the outer
                    // catch turns into a JSON_EXCEPTION failure before any server call.
                    String token=tokenJson.getString("accessToken");
                    JSONObject params = new JSONObject();
                    try {
                        params.put("accessToken",token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final int appId = ConfigManager.instance().getAppId();
                    // The two nulls fill optional arguments; only the channel token JSON is passed
                    // as login parameters.
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), params.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.v("yumImp",result.toString());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                int code = result.getInt("code");
                                final String msg = result.getString("msg");
                                Log.v("JuheSdkImp",msg);

                                // Only server code 0 counts as success; any other code is shown as
                                // a toast and reported as SERVER_ERROR with the server's message.
                                if (code==0) {
                                    jsonObject = result.getJSONObject("data");
                                    if (jsonObject.has("token")) {
                                        mAccessToken = jsonObject.getString("token");
                                    }
                                    // Both user fields are required. If either is missing, the
                                    // JSONException goes to JSON_EXCEPTION even though
                                    // mAccessToken may already have been updated above.
                                    String userName = jsonObject.getString("channelUserName");
                                    String userId = jsonObject.getString("channelUserId");
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(userId);
                                    juHeLoginData.setUserName(userName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // The toast is posted to the UI thread, and the failure
                                    // callback fires right away without waiting for it.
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

                            Log.d("JuheSDKLogin", "==============" + msg+code+"    "+appId);
                            // Transport failures always surface as NETWORK_ERROR; the server's
                            // code is only logged and the message is passed on.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onLoginFailed(int code) {
                // The channel's failure code is not forwarded; every channel login failure becomes
                // NETWORK_ERROR with its standard message.
                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, JUHE_RESULT.NETWORK_ERROR.msg);
            }

            @Override
            public void onLogoutSuccess(String result) {
                Log.d("yumImp", "onLogoutSuccess: garmevan_logout_success");
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one. The logout is forwarded to mLoginCallback one second
                // later, always with "success".
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("---------->我是handler的延迟操作");
                        mLoginCallback.onLogoutSuccess("success");
                    }
                };
                handler.postDelayed(runnable,1000);
            }

            @Override
            public void onHaveNewMessages() {
                // Forwarded without any data, since the channel callback supplies none.
                mLoginCallback.onHaveNewMessages();
            }

            @Override
            public void onTapTapMomentMessage(boolean showRedDot) {

            }

        });
    }

    /**
     * Stores the activity and callback before initSdk runs, because the channel callbacks and
     * later methods read these fields.
     */
    @Override
    public void init(Activity activity, IFlashCallback initCb,Bundle savedInstanceState) {
        this.mActivity = activity;
        this.initCb=initCb;
        Log.v("yumImp","初始化init开始");
        initSdk();
    }

    private void initSdk() {
        //判断应用是否横竖屏
        String juHeOrientation = JuHeToolUtils.getOrientation();
        Log.d("juHeOrientation","聚合屏幕值:"+juHeOrientation);
        boolean isLandscape = false;
        // Every value except exactly "1" counts as landscape: null, "0" or "2" all give true, and
        // only "1" gives portrait.
        if (juHeOrientation == null || juHeOrientation.equals("0") || !juHeOrientation.equals("1")) {
            isLandscape = true;
        }
        GarmeVanSDK.init(mActivity, isLandscape, new com.garmevan.sdk.IFlashCallback() {
            @Override
            public void onSuccess(String message) {
                Log.v("yumImp","初始化init成功");
                // The channel's message is dropped, and callers always receive the fixed string
                // "success".
                initCb.onSuccess("success");
            }

            @Override
            public void onFailed(int code) {
                Log.v("yumImp","初始化init失败");
                // The channel's failure code is dropped in favour of INIT_ERROR.
                initCb.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            }
        });
    }

    @Override
    public void logout() {
        Log.v("yumImp","调用了logout");
        // No result comes back here; a completed logout arrives through onLogoutSuccess in the
        // callback registered by doLogin.
        GarmeVanSDK.logout();
    }

    /**
     * Creates an aggregation order first and only opens the channel payment when the server
     * returns code 0. Every other outcome reaches payCallback.onFailed.
     */
    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        int juHeChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        Log.d(tag,payInfo.toString());

        //支付到已接入渠道
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juHeChannel, "", new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject result) {
                Log.d(tag,result.toString());
                JSONObject jsonObject;
                try {
                    int code = result.getInt("code");
                    if (code==0){
                        jsonObject = result.getJSONObject("data");
                        //聚合的订单
                        String orderId = jsonObject.getString("juheOrderId");
                        String channelGoodsId = jsonObject.getString("channelGoodsId");
                        //cpOrderId,amount,productId,productName,serverId,serverName,roleId,roleName,roleLevel,extraParam
                        com.garmevan.sdk.imp.middle.data.PayInfo info = new com.garmevan.sdk.imp.middle.data.PayInfo();
                        info.setCpOrderId(orderId);
                        info.setAmount(payInfo.getAmount());
                        info.setProductId(channelGoodsId);
                        info.setProductName(payInfo.getProductName());
                        info.setServerId(payInfo.getServerId());
                        info.setServerName(payInfo.getServerName());
                        info.setRoleId(payInfo.getRoleId());
                        info.setRoleName(payInfo.getRoleName());
                        info.setRoleLevel(payInfo.getRoleLevel());
                        info.setExtraParam(payInfo.getExtraParam());
                        // Uses the context passed to pay rather than mActivity.
                        GarmeVanSDK.pay(context, info, new com.garmevan.sdk.IFlashCallback() {
                            @Override
                            public void onSuccess(String message) {
                                payCallback.onSuccess("pay success");
                                Log.d("yumImp","pay success");
                            }

                            @Override
                            public void onFailed(int code) {
                                // Unlike the other failure paths, the channel's own code is passed
                                // through, and it is also appended to the message, for example
                                // code 3 gives YOFI_ERROR.msg + ":3".
                                payCallback.onFailed(code,JUHE_RESULT.YOFI_ERROR.msg+":"+code);
                                Log.d("yumImp","pay failed"+code);
                            }
                        });

                    }else {
                        final String msg = result.getString("msg");
                        // The toast relies on mActivity, so init or login must have set it even
                        // though pay receives its own context.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // errCode is neither logged nor forwarded; the failure is always NETWORK_ERROR
                // with the server's message.
                Log.d(tag,msg);
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {
        // Passes the channel result through unchanged; on failure the channel code is kept and the
        // message is empty.
        GarmeVanSDK.getServerState(activity, new com.garmevan.sdk.IFlashCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode,"");
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int type) {

        // The same role data and type go first to the aggregation server with mAccessToken, then
        // to the channel SDK as a field-by-field copy into its own GameData.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

        com.garmevan.sdk.imp.middle.data.GameData yumingData = new com.garmevan.sdk.imp.middle.data.GameData();
        yumingData.setBattlePoint(gameData.getBattlePoint());
        yumingData.setRoleCreateTime(gameData.getRoleCreateTime());
        yumingData.setRoleId(gameData.getRoleId());
        yumingData.setRoleLevel(gameData.getRoleLevel());
        yumingData.setRoleName(gameData.getRoleName());
        yumingData.setServerId(gameData.getServerId());
        yumingData.setServerName(gameData.getServerName());
        yumingData.setVipLevel(gameData.getVipLevel());

        GarmeVanSDK.submitGameData(yumingData, type);
    }

    @Override
    public void exitGame() {
        // Asks for confirmation, and only the positive button exits through juHeExitGame;
        // cancelling just closes the dialog. It needs mActivity to be set.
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
     * These lifecycle hooks do nothing for this channel.
     */
    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        //切到后台
        GarmeVanSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        //回到前台
        GarmeVanSDK.onResume(activity);
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
        // Passes the role and server details straight to the channel SDK's contact screen.
        GarmeVanSDK.showContact(roleId, roleName, serverId, serverName);
    }

    @Override
    public void showUserCenter() {
        Log.d(tag,"调用了showUserCenter");
        GarmeVanSDK.showUserCenter();
    }

    /**
     * Does nothing, so account switching here relies on the logout flow reported through
     * onLogoutSuccess.
     */
    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Both identifiers are returned exactly as the channel SDK supplies them.
     */
    @Override
    public String getOaid() {
        return GarmeVanSDK.getOaid();
    }

    @Override
    public String getChannelSDKVersion() {
        return GarmeVanSDK.getVersion();
    }

    /**
     * Does nothing, and the given callback is never invoked.
     */
    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    /**
     * Activity results, permissions, new intents and back presses are not passed to the channel
     * SDK.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }
}
