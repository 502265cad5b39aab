/*
 * Connects the game-facing ISDKApi calls to the channel SDK (NoxSDKPlatform) and to the
 * aggregation backend reached through LittleApiImp. init must run first: it stores the activity
 * and init callback, shows the privacy dialog on first run and starts SDK init, and later methods
 * rely on the mActivity it stores. login trades the channel uid and token for a backend token kept
 * in mAccessToken; pay sends that token when it creates a backend order, then asks the SDK to
 * charge that order. Role data from submitGameData is cached and preferred over PayInfo when pay
 * fills in the payer role.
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
import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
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
 * Channel adapter for the bundled channel SDK. Init success reaches the game only when two things
 * are both true: the SDK reported status 1005 (hasInit) and the privacy agreement is accepted
 * (hasAgreedProtocol). Whichever of the two happens last fires mInitCallback.onSuccess.
 */
public class NoxImp implements ISDKApi {
    private static final String TAG = "NoxImpChannel";

    /**
     * Preferences of the init activity; key "noxchannel" reads true until the user agrees, and
     * true means the privacy dialog must be shown.
     */
    private SharedPreferences sp;
    /**
     * Last role passed to submitGameData; stays null until the first report, and while null pay
     * takes role fields from PayInfo instead.
     */
    private GameData gameData;

    /**
     * Assigned only in init; login toasts, pay, exitGame and the privacy dialog all read it, so
     * init must have run before them.
     */
    private Activity mActivity;

    /**
     * 登录 AccessToken
     */
    private String mAccessToken = "";
    /**
     * Receives onSuccess once both hasInit and hasAgreedProtocol are true, or onFailed when SDK
     * init reports one of the listed failure statuses.
     */
    private IFlashCallback mInitCallback;
    /**
     * Assigned in login; both logout and the floating-window logout listener report through it, so
     * they expect login to have been called first.
     */
    private OnLoginCallback mLoginCallback;
    /**
     * Copied into every JuHeLoginData sent to the game on login success.
     */
    private int channelId = 25;
    /**
     * Set true either at init, when the stored flag says the dialog was already accepted, or when
     * tv_agree is clicked.
     */
    private boolean hasAgreedProtocol = false;
    /**
     * Set true only when SDK init reports status 1005.
     */
    private boolean hasInit = false;

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    /**
     * The SDK logout result is not inspected: any event reaching finish is reported to the game as
     * onLogoutSuccess("success").
     */
    @Override
    public void logout() {
        Log.d(TAG,"调用了logout");
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                Log.d(TAG,"游戏主动点击了注销");
                mLoginCallback.onLogoutSuccess("success");
            }
        });
    }

    /**
     * Two-stage login: the SDK login yields a channel uid and token, which juheLogin exchanges
     * with the backend for its own token before the game is told the result.
     */
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        //注册登录回调
        mLoginCallback = loginCallback;

        //调用登录接口
        NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                // Status 0 starts the backend exchange; any other status goes to onLoginFailed as
                // NOX_ERROR with the status and SDK message appended to the text.
                Log.d(TAG, "Nox login status:" + event.getStatus());

                // event.getStatus() = 0 表示登录成功
                if (event.getStatus() == 0) {
                    KSUserEntity entity = event.getObject();

                    // A failing put is only logged, so the backend request still goes out with
                    // whatever fields were added.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("accessToken",entity.getAccessToken());
                        body.put("uid",entity.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // App id and channel come from ConfigManager; the two null arguments are
                    // passed through as they are.
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), body.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            JSONObject dataJson = new JSONObject();
                            try {
                                int code = data.getInt("code");
                                String msg = data.getString("msg");
                                Log.d(TAG,msg);

                                // Code 0 is backend success; any other code shows msg as a toast
                                // and fails the login with SERVER_ERROR, keeping the backend
                                // message.
                                if(code == 0){
                                    dataJson = data.getJSONObject("data");
                                    // token is optional: without it mAccessToken keeps its
                                    // previous value, which starts as "" and is also what pay
                                    // sends.
                                    if (dataJson.has("token")){
                                        mAccessToken = dataJson.getString("token");
                                    }
                                    // channelUserName and channelUserId are required; if either is
                                    // missing getString throws and the catch below reports
                                    // JSON_EXCEPTION.
                                    String nickName = dataJson.getString("channelUserName");
                                    String channelUserId = dataJson.getString("channelUserId");

                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(channelUserId);
                                    juHeLoginData.setUserName(nickName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);

                                    loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                }else {
                                    // The toast is posted through runOnUiThread so it shows no
                                    // matter which thread delivers the backend callback.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity,msg);
                                        }
                                    });
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code,msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any missing or mistyped field in the response (code, msg, data,
                                // user fields) ends here rather than in SERVER_ERROR.
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                            }


                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The transport failure code is replaced by NETWORK_ERROR; only the
                            // message is passed on.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
                        }
                    });
                } else {
                    //登录失败
                    loginCallback.onLoginFailed(JUHE_RESULT.NOX_ERROR.code, JUHE_RESULT.NOX_ERROR.msg + ":" + event.getStatus() + " msg:" + event.getMessage());
                }
            }
        });
    }

    @Override
    public String getOaid() {
        return ISDKApi.super.getOaid();
    }

    /**
     * Order matters here: activity and callback are stored before the dialog or SDK init can call
     * back into them, and SDK init starts whether or not the dialog is still open.
     */
    @Override
    public void init(Activity activity, final IFlashCallback initCallback, Bundle savedInstanceState) {
        mActivity = activity;
        mInitCallback = initCallback;
        // Activity.getPreferences keeps a file tied to this activity class, so the agreement flag
        // only carries over when init gets the same activity type.
        sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the privacy dialog.
        boolean showPrivacyDialog = sp.getBoolean("noxchannel", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The privacy page address carries the app id and channel as query parameters; debug
        // builds switch to the test host below.
        String privacyUrl = String.format("https://release.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        if (ConfigManager.instance().getIsDebug()) {
            privacyUrl = String.format("https://test.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        Log.v(TAG,"init");
        // While the dialog is open hasAgreedProtocol stays false, which holds back init success
        // even if the SDK finishes first.
        if (showPrivacyDialog) {
            String finalPrivacyUrl = privacyUrl;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity, finalPrivacyUrl).show();
                }
            });
        }else {
            hasAgreedProtocol = true;
        }

        // Because SDK init and the dialog run independently, either can finish first; each side
        // checks the other's flag so success fires exactly once, from whichever finishes last.
        noxSdkInit();
    }
    /**
     * App id and key are looked up by name as string resources NOX_APPID and NOX_APPKEY; if one is
     * missing getIdentifier returns 0 and getString throws Resources.NotFoundException.
     */
    private void noxSdkInit(){
        int appIdResId = mActivity.getResources().getIdentifier("NOX_APPID", "string", mActivity.getPackageName());
        String appId = mActivity.getResources().getString(appIdResId);

        int appKeyResId = mActivity.getResources().getIdentifier("NOX_APPKEY", "string", mActivity.getPackageName());
        String appKey = mActivity.getResources().getString(appKeyResId);
        KSAppEntity entity = new KSAppEntity();
        entity.setAppId(appId);
        entity.setAppKey(appKey);

        NoxSDKPlatform.init(entity, mActivity, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> entityNoxEvent) {
                //注册悬浮窗注销事件回调
                NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
                    @Override
                    public void finish(NoxEvent<KSUserEntity> noxEvent) {
                        Log.d(TAG,"Nox悬浮窗点击注销");
                        //回调到主界面
                        mLoginCallback.onLogoutSuccess("success");
                    }
                });

                //初始化回调，根据返回码处理
                Log.d(TAG, "init status:" + entityNoxEvent.getStatus());
                // 1005 marks init done; 1001 to 1004 and 1006 fail init with the status and
                // message in the text; any other status leaves both callbacks silent.
                switch (entityNoxEvent.getStatus()) {
                    case 1005:
                        //初始化成功，需同时已同意协议才回调成功
                        hasInit = true;
                        // If the user has not agreed yet, success is deferred: the tv_agree
                        // handler fires it once it sees hasInit is true.
                        if (hasAgreedProtocol) {
                            mInitCallback.onSuccess("success");
                        }
                        break;
                    //初始化失败
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1006:
                        mInitCallback.onFailed(JUHE_RESULT.NOX_ERROR.code, JUHE_RESULT.NOX_ERROR.msg + ":" + entityNoxEvent.getStatus() + " msg:" + entityNoxEvent.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Creates the backend order first, using mAccessToken from login, then charges it through the
     * SDK; payCallback gets the SDK result, a backend failure, or a transport failure.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        //调用下单实现
        Log.d(TAG,"调用了支付");
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject data) {

                try {
                    int code = data.getInt("code");
                    // Code 0 continues to the SDK charge; any other code shows msg as a toast and
                    // fails with NETWORK_ERROR.
                    if(code==0) {
                        //下单成功，进入支付方法
                        Log.d(TAG,"调用juhe支付成功"+" onSuccess:");
                        JSONObject dataJson = data.getJSONObject("data");
                        // The backend order id becomes the SDK order id, so both systems refer to
                        // the same order.
                        String juheOrderId = dataJson.getString("juheOrderId");
                        // The amount in PayInfo is a decimal string turned into fen with rounding:
                        // "6.00" gives 600, and "0.29" times 100 is 28.999999999999996 in double,
                        // which Math.round brings to 29 where a cast would give 28. A non-numeric
                        // amount throws NumberFormatException and lands in the catch at the end of
                        // onSuccess.
                        KSConsumeEntity consumeEntity = new KSConsumeEntity();
                        /**
                         * 商品名称
                         */
                        consumeEntity.setGoodsTitle(payInfo.getProductName());
                        /**
                         * 商品描述，与商品名称相同
                         */
                        consumeEntity.setGoodsDesc(payInfo.getProductName());

                        /**
                         * 订单号，使用聚合订单号
                         */
                        consumeEntity.setGoodsOrderId(juheOrderId);
                        /**
                         * 订单金额，单位为分
                         */
                        consumeEntity.setOrderCoin(Math.round(Double.parseDouble(payInfo.getAmount()) * 100));
                        //调用NoxSDKPlatform
                        Log.d(TAG,"调用支付数据1 "+consumeEntity.toString());
                        // A cached role from submitGameData wins; the PayInfo fallback sets no
                        // role creation time or VIP level.
                        KSUserRoleEntity userRoleEntity = new KSUserRoleEntity();
                        //优先使用上报过的角色信息
                        if (gameData != null){
                            userRoleEntity.setRoleId(gameData.getRoleId());
                            userRoleEntity.setRoleName(gameData.getRoleName());
                            userRoleEntity.setRoleGrade(String.valueOf(gameData.getRoleLevel()));
                            userRoleEntity.setRoleCreateTime(gameData.getRoleCreateTime());
                            userRoleEntity.setServerId(gameData.getServerId());
                            userRoleEntity.setServerName(gameData.getServerName());
                            userRoleEntity.setVip(String.valueOf(gameData.getVipLevel()));
                            Log.d(TAG,"调用支付数据2 "+userRoleEntity.toString());
                        }else{
                            userRoleEntity.setRoleId(payInfo.getRoleId());
                            userRoleEntity.setRoleName(payInfo.getRoleName());
                            userRoleEntity.setRoleGrade(String.valueOf(payInfo.getRoleLevel()));
                            userRoleEntity.setServerId(payInfo.getServerId());
                            userRoleEntity.setServerName(payInfo.getServerName());
                            Log.d(TAG,"调用支付数据3 "+userRoleEntity.toString());
                        }

                        // SDK status 0 means the charge succeeded; any other status fails with
                        // NOX_ERROR and includes the status and message.
                        NoxSDKPlatform.getInstance().noxConsume(consumeEntity, userRoleEntity, new OnConsumeListener() {
                            @Override
                            public void finish(NoxEvent<KSConsumeEntity> event) {
                                Log.d(TAG,"调用支付回调 status= " + event.getStatus() + " msg= " + event.getMessage());
                                if (event.getStatus() == 0) {
                                    payCallback.onSuccess("success");
                                    Log.d(TAG,"调用支付回调游戏");
                                } else {
                                    payCallback.onFailed(JUHE_RESULT.NOX_ERROR.code, JUHE_RESULT.NOX_ERROR.msg+":"+event.getStatus() + " | msg:" + event.getMessage());
                                }
                            }
                        });
                    }else {
                        String msg = data.getString("msg");
                        Log.d(TAG,"调用juhe支付失败msg = " + msg);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity,msg);
                            }
                        });

                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
                    }
                } catch (Exception e) {
                    // Exceptions here, from JSON parsing or the amount conversion, are printed
                    // only; payCallback gets neither onSuccess nor onFailed on this path.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failure of the order request: the code is replaced by NETWORK_ERROR
                // and the message is kept.
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
            }
        });
    }

    /**
     * Every report is cached for pay and sent to the backend first; only CREATE and LOGIN types
     * are also forwarded to the SDK.
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        this.gameData = gameData;
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

        KSUserRoleEntity userRoleEntity = new KSUserRoleEntity();

        // Role level and VIP level are converted to strings for the SDK entity; the other fields
        // are copied from GameData as they are.
        KSUserRoleEntity entity = new KSUserRoleEntity();
        //角色ID
        entity.setRoleId(gameData.getRoleId());
        //角色名字
        entity.setRoleName(gameData.getRoleName());
        //角色等级
        entity.setRoleGrade(String.valueOf(gameData.getRoleLevel()));
        //角色创建时间
        entity.setRoleCreateTime(gameData.getRoleCreateTime());
        //角色服务器ID
        entity.setServerId(gameData.getServerId());
        //角色服务器名称
        entity.setServerName(gameData.getServerName());
        //VIP等级
        entity.setVip(String.valueOf(gameData.getVipLevel()));
        Log.d(TAG,"调用submitGameData上报 type="+type+"userRoleEntity = "+entity.toString());
        // CREATE goes to noxCreateRole and LOGIN to noxEntryGame, with SDK results ignored;
        // LEVELUP and any other type reach only the backend.
        if (type == Constants.SUBMIT_TYPE.CREATE.getValue()){
            //上报创建角色
            NoxSDKPlatform.getInstance().noxCreateRole(entity, new OnCreateRoleListener() {
                @Override
                public void finish(NoxEvent<KSUserRoleEntity> event) {
                    //不用处理回调
                }
            });
        }else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()){
            NoxSDKPlatform.getInstance().noxEntryGame(entity, new OnEntryListener() {
                @Override
                public void finish(NoxEvent<KSUserRoleEntity> event) {
                    // 不用处理回调
                }
            });
        }else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()){
            //升级不上报
        }

    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void exitGame() {

        // The SDK decides who confirms exit: status 4101 needs nothing, 4102 makes the game show
        // its own confirm dialog, 0 finishes the activity, and other statuses are ignored.
        NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                //退出操作回调
                if (event.getStatus() == 4101) {
                    //无需处理
                } else if (event.getStatus() == 4102) {
                    //由游戏弹出退出确认框，确认则结束进程

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("退出游戏");
                    builder.setMessage("是否退出游戏？");
                    builder.setCancelable(true);
                    // Confirming finishes the activity and then ends the process with
                    // System.exit(0), so nothing after this click runs.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.finish();
                            System.exit(0);
                        }
                    });
                    // Cancel has an empty handler; the AlertDialog closes itself on the button
                    // press and the game continues.
                    builder.setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();
                } else if (event.getStatus() == 0) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Pause, resume and destroy are forwarded unchanged so the SDK follows the host activity's
        // lifecycle.
        NoxSDKPlatform.getInstance().noxPause();
    }

    @Override
    public void onResume(Activity activity) {
        NoxSDKPlatform.getInstance().noxResume();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        NoxSDKPlatform.getInstance().noxDestroy();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

        // default is nothing todo
    }

    @Override
    public void onBackPressed(Activity activity) {

        // default is nothing todo
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ISDKApi.super.onWindowFocusChanged(hasFocus);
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes go to the SDK unfiltered, including results that belong to the
        // game.
        NoxSDKPlatform.getInstance().noxActivityResult(requestCode, resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // default is nothing todo
    }

    @Override
    public void onAttachedToWindow() {
        ISDKApi.super.onAttachedToWindow();
    }

    @Override
    public void finish() {
        ISDKApi.super.finish();
    }

    /**
     * 隐私协议弹窗，同意后记录并在初始化完成时回调成功，不同意则退出游戏
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;

        /**
         * The context is used only to build the Dialog; layout and view ids are resolved through
         * mActivity.
         */
        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches cannot close the dialog, so only tv_agree or
            // tv_noagree can end it.
            setCancelable(false);
            // The layout and the tv_agree, tv_noagree and juhewv ids are found by name at runtime,
            // so they must exist in the host app's resources.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag before dismissing, so the next launch skips
                            // the dialog; the agreement flag is then set and success fires only if
                            // SDK init already finished.
                            sp.edit().putBoolean("noxchannel", false).commit();
                            dismiss();
                            hasAgreedProtocol = true;
                            // When hasInit is still false, success is left to the SDK init
                            // listener, which sees hasAgreedProtocol already true.
                            if (mInitCallback != null && hasInit) {
                                mInitCallback.onSuccess("success");
                            }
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
                            // Refusing stores nothing, so the dialog appears again on the next
                            // launch before juHeExitGame runs.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });

                }
            });
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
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
            // The page loads after the settings above are applied, so its JavaScript and DOM
            // storage are enabled from the start.
            webView.loadUrl(url);

            // Dialog size comes from the activity's display: at 1920x1080 landscape it becomes
            // 1188x972 (both from the height), at 1080x1920 portrait 864x1152.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Landscape sizes both dimensions from the shorter screen height, keeping the dialog
            // inside the screen vertically.
            if (screenWidth > screenHeight) {
                //横屏
                layoutParams.width = (int) (screenHeight * 1.1F);
                layoutParams.height = (int) (screenHeight * 0.9F);
            } else {
                layoutParams.width = (int) (screenWidth * 0.8F);
                layoutParams.height = (int) (screenHeight * 0.6F);
            }
            getWindow().setAttributes(layoutParams);
        }
    }
}
