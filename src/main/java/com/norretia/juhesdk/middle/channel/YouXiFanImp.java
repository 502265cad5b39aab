/*
 * Connects the aggregation SDK's ISDKApi calls to YYReleaseSDK and to the aggregation backend
 * reached through LittleApiImp. init must run first: it stores the Activity that every later call
 * uses and, until the player accepts a privacy page, holds back the channel SDK's start-up. One
 * shared ICallback receives every channel result and sends it to the callback stored by the
 * matching call. A successful channel login is exchanged with the backend for a token, and that
 * token is then sent when creating orders and reporting game data. The last GameData reported also
 * feeds the role details sent on logout and exit.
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
import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXiFanImp implements ISDKApi {
    private static final String TAG = "YouXiFanImp";
    private Activity mActivity;
    private IFlashCallback mInitCallback;
    private OnLoginCallback mLoginCallback;
    private IFlashCallback mPayCallback;

    private UserInfoModel mUserInfoModel;
    /**
     * Stays empty until a backend login response carries "token". If a later login response omits
     * it, the earlier token is kept, because the field is only overwritten when the key is
     * present.
     */
    private String mAccessToken = "";

    /**
     * A fixed value that is copied into every JuHeLoginData this class builds.
     */
    private int channelId = 26;

    /**
     * Assigned in init, and written by the privacy dialog's agree button, so the dialog relies on
     * init having run.
     */
    private SharedPreferences sp;

    /**
     * Starts as an empty GameData and is replaced on each submitGameData; getGameInfo reads
     * whichever object is current.
     */
    private GameData gameData = new GameData();

    /**
     * One instance is passed to every YYReleaseSDK call that takes a callback. It reports to
     * whichever callback field the latest init, login or pay call stored, so a second call made
     * before the first finishes takes over the result.
     */
    private ICallback callback = new ICallback() {
        @Override
        public void initSuccess() {
            Log.d(TAG, "YouXiFan init success");
            // mInitCallback is always set in init before sdkInit can be reached, whether the
            // privacy dialog is shown or not.
            mInitCallback.onSuccess("success");
        }

        @Override
        public void loginSuccess(UserInfoModel user) {
            mUserInfoModel = user;


            //diff params
            JSONObject params = new JSONObject();
            // These three channel-session values make up the channel-specific string for
            // juheLogin. A failed put is only logged, and whatever was added is still sent.
            try {
                params.put("sessionId", user.sessionId);
                params.put("platformId", user.pid);
                params.put("appId", user.appId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // App id and aggregation channel come from ConfigManager. The backend answers with
            // code, msg and, on success, a data object.
            LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(),
                    params.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                int code = json.getInt("code");
                                String msg = json.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                // Code 0 means success: token is optional, but channelUserName and
                                // channelUserId are required. A missing name or id throws here and
                                // is reported as JSON_EXCEPTION by the catch below.
                                if (code == 0) {
                                    jsonObject = json.getJSONObject("data");
                                    if (jsonObject.has("token")) {
                                        mAccessToken = jsonObject.getString("token");
                                    }

                                    String juheUserName = jsonObject.getString("channelUserName");
                                    String juheUserId = jsonObject.getString("channelUserId");

                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(juheUserId);
                                    juHeLoginData.setUserName(juheUserName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(channelId);

                                    // The login result reaches the game as a JSON string,
                                    // serialized from JuHeLoginData by fastjson.
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // Posted through runOnUiThread so the toast is shown on the
                                    // main thread, whichever thread delivers the response; the
                                    // failure callback below is not posted.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });
                                    // A non-zero code is passed on as SERVER_ERROR carrying the
                                    // server's own message.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The transport's code is dropped: every request failure becomes
                            // NETWORK_ERROR with the given message.
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
        }

        @Override
        public void exitSuccess() {
            //exit game
            JuHeToolUtils.juHeExitGame(mActivity);
        }

        @Override
        public void createRoleSuccess() {

        }

        @Override
        public void setGameInfoSuccess(String msg) {

        }

        @Override
        public void logoutSuccess() {
            Log.d(TAG, "logout: 调用logout 3");
            // Logout results go to the callback stored by login, so login must have run before
            // logout completes.
            mLoginCallback.onLogoutSuccess("success");
        }

        @Override
        public void paySuccess(String orderId) {
            // The channel order id is dropped; the game only receives "success".
            if (null == mPayCallback) {
                return;
            }
            mPayCallback.onSuccess("success");
        }

        @Override
        public void onError(int id, String msg) {
            // The id picks which stored callback receives the error. For ids 1 to 3 the message is
            // YOUXIFAN_ERROR's text, a colon and the channel text; for example, "timeout" becomes
            // that text followed by ":timeout". Role errors (4 and 5) are ignored, and any other
            // id is only logged.
            switch (id) {
                case 1://初始化回调错误
                    Log.e(TAG, "YouXiFan init fail error message:" + msg);
                    mInitCallback.onFailed(JUHE_RESULT.YOUXIFAN_ERROR.code, JUHE_RESULT.YOUXIFAN_ERROR.msg + ":" + msg);
                    break;
                case 2://登录回调错误
                    mLoginCallback.onLoginFailed(JUHE_RESULT.YOUXIFAN_ERROR.code, JUHE_RESULT.YOUXIFAN_ERROR.msg + ":" + msg);
                    break;
                case 3://支付回调错误
                    // Reaches the callback stored by pay, so this case assumes pay has been
                    // called.
                    mPayCallback.onFailed(JUHE_RESULT.YOUXIFAN_ERROR.code, JUHE_RESULT.YOUXIFAN_ERROR.msg + ":" + msg);
                    break;
                case 4://创建角色错误
                case 5://设置角色信息回调错误
                    break;
                default:
                    Log.e(TAG, "YouXiFan default fail error message" + msg);
                    break;
            }
        }
    };


    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        // The activity argument is not used; sdkLogin runs on mActivity from init, and its result
        // arrives in loginSuccess or in onError with id 2.
        mLoginCallback = callback;
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The qualified name is needed because the parameter named callback (an
                // OnLoginCallback) hides the ICallback field inside this method.
                YYReleaseSDK.getInstance().sdkLogin(mActivity, YouXiFanImp.this.callback);
            }
        });
    }

    @Override
    public void logout() {
        // Built before posting, from gameData as it is now; empty before the first role report.
        GameInfo info = getGameInfo();
        Log.d(TAG, "logout: 调用logout 1");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "logout: 调用logout 2");
                // A confirmed logout arrives in logoutSuccess, which tells the login callback.
                YYReleaseSDK.getInstance().onSdkLogOut(mActivity, info, callback);
            }
        });

    }

    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        // Every later method uses mActivity rather than its own Activity argument, so this
        // assignment must come before any other call.
        mActivity = activity;
        mInitCallback = initCallback;

        /**
         * getPreferences生成的sp只在当前Activity内使用
         */
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog appears on a first run; only the agree button stores
        // false.
        boolean showPrivacyDialog = sp.getBoolean("youxifanchannel", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The debug flag chooses between two hosts; app id and channel are filled into the query
        // with %s.
        String privacyUrl = ConfigManager.instance().getIsDebug().booleanValue() ? String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel) : String.format("https://juhe.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        Log.v(TAG, "init");
        // On this path sdkInit waits for the agree button. A refusal closes the game, so the init
        // callback then gets no result.
        if (showPrivacyDialog) {
            //提LICENSE网页，等待同意和拒绝按钮返回
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity, privacyUrl).show();
                }
            });
        } else {
            youxifanSdkInit();
        }
    }

    private void youxifanSdkInit() {
        // Both init paths end here; the result comes back as initSuccess or onError with id 1.
        YYReleaseSDK.getInstance().sdkInit(mActivity, callback);
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void pay(Context context, PayInfo info, IFlashCallback payCallback) {
        // Stored so paySuccess and onError with id 3 can reach it. The context argument is not
        // used; doPay later receives mActivity.
        mPayCallback = payCallback;

        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        //diff params
        JSONObject params = new JSONObject();
        try {
            // mUserInfoModel is set only by loginSuccess. Before a login the dereference throws,
            // the catch logs it, and "{}" is sent.
            params.put("appId", mUserInfoModel.appId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order is created on the backend first; the channel payment only starts once the
        // backend answers with code 0.
        LittleApiImp.createOrder(mAccessToken, info, appId, juheChannel, params.toString(), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");

                    // On success, data must hold juheOrderId, payCallbackUrl and extension, a JSON
                    // string that is parsed again below.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        String payCallbackUrl = data.getString("payCallbackUrl");
                        String extension = data.getString("extension");

                        JSONObject extensionJson = new JSONObject(extension);
                        // uid and appId are read only so that a missing key throws; every parse
                        // error ends in the catch below, which reports JSON_EXCEPTION.
                        extensionJson.getString("uid");
                        String sign = extensionJson.getString("sign");

                        String amount = extensionJson.getString("amount");
                        String roleId = extensionJson.getString("roleId");
                        extensionJson.getString("appId");
                        String zoneId = extensionJson.getString("zoneId");

                        // Amount and sign come from the backend's extension. The notify URL is the
                        // backend's callback, the backend order id becomes the CP order id, and
                        // the quantity is fixed at 1 with ratio "1".
                        GamePayInfo gamePayInfo = new GamePayInfo();
                        gamePayInfo.setMoney(amount);
                        gamePayInfo.setNotifyUrl(payCallbackUrl);
                        gamePayInfo.setCpOrderId(juheOrderId);
                        gamePayInfo.setProductCount(1);
                        gamePayInfo.setSign(sign);
                        gamePayInfo.setRatio("1");
                        gamePayInfo.setProductId(info.getProductId());
                        gamePayInfo.setProductName(info.getProductName());
                        gamePayInfo.setExtInfo("");

                        // Role id and zone id come from the backend's extension, while the other
                        // role fields come from PayInfo. VIP level and power are sent as "1",
                        // unlike getGameInfo, which uses the reported values.
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setRoleId(roleId);
                        gameInfo.setRoleLevel(String.valueOf(info.getRoleLevel()));
                        gameInfo.setRoleName(info.getRoleName());
                        gameInfo.setZoneId(zoneId);
                        gameInfo.setServerId(info.getServerId());
                        gameInfo.setZoneName(info.getServerName());
                        gameInfo.setVipLevel("1");
                        gameInfo.setRolePower("1");

                        // The outcome arrives in paySuccess or onError with id 3.
                        YYReleaseSDK.getInstance().doPay(mActivity, gameInfo, gamePayInfo, callback);
                    } else {
                        String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        // Uses the local parameter, which here is the same object stored in
                        // mPayCallback.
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
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void submitGameData(GameData gameData, int type) {

        // Stored before getGameInfo runs, so the info built below, and later logout and exit
        // calls, use this report.
        this.gameData = gameData;

        // The backend gets every report, whatever its type; only the three types below are also
        // sent to the channel SDK.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

        GameInfo info = getGameInfo();
        Log.d(TAG, "submitGameData: type = " + type + " data = " + info.toString());

        // CREATE goes to createRole, LOGIN to setGameInfo with true, and LEVELUP to levelUpdate
        // without a callback; any other type stops after the backend report.
        if (type == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            YYReleaseSDK.getInstance().createRole(mActivity, info, callback);
        } else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            YYReleaseSDK.getInstance().setGameInfo(mActivity, info, true, callback);
        } else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            YYReleaseSDK.getInstance().levelUpdate(mActivity, info);
        }
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void exitGame() {

        Log.d(TAG, "exitGame: 1");
        // Unlike logout, getGameInfo is evaluated inside the Runnable, so the role data is read
        // when the posted task runs. The SDK's confirmation arrives in exitSuccess.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "exitGame: 2");
                YYReleaseSDK.getInstance().onSdkExit(mActivity, getGameInfo(), callback);
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook passes straight through to the matching YYReleaseSDK method.
        YYReleaseSDK.getInstance().onSdkStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YYReleaseSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YYReleaseSDK.getInstance().onSdkPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YYReleaseSDK.getInstance().onSdkResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YYReleaseSDK.getInstance().onSdkStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YYReleaseSDK.getInstance().onSdkDestory(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YYReleaseSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is dropped; only the request code, result code and data are passed
        // on.
        YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getChannelSDKVersion() {
        // Always reports an empty channel SDK version.
        return "";
    }


    /**
     * Zone id is always "1" and the server name doubles as zone name; before the first role report
     * gameData is empty.
     */
    private GameInfo getGameInfo() {
        // Numeric GameData fields are turned into text with String.valueOf; for example, role
        // level 35 becomes "35".
        GameInfo info = new GameInfo();
        info.setRoleId(gameData.getRoleId());
        info.setRoleLevel(String.valueOf(gameData.getRoleLevel()));
        info.setRoleName(gameData.getRoleName());
        info.setZoneId("1");
        info.setServerId(gameData.getServerId());
        info.setZoneName(gameData.getServerName());
        info.setVipLevel(String.valueOf(gameData.getVipLevel()));
        info.setRolePower(String.valueOf(gameData.getBattlePoint()));
        return info;
    }

    /**
     * Declared as an inner class, so it can reach mActivity, sp and youxifanSdkInit of the
     * instance that created it. Layout and views are found by name with getIdentifier in the host
     * package, so "juhexieyi", "tv_agree", "tv_noagree" and "juhewv" must exist there.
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

            //设置标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
            // Back presses and outside touches cannot close the dialog, so it only closes through
            // the two buttons.
            setCancelable(false);
            //设置视图
            setContentView(mActivity.getResources().getIdentifier("juhexieyi","layout",mActivity.getPackageName()));
            View agreeView = findViewById(mActivity.getResources().getIdentifier("tv_agree","id",mActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the flag at once, so the next init skips the dialog;
                            // the channel SDK then starts.
                            sp.edit().putBoolean("youxifanchannel", false).commit();
                            Dialog_web_xieyi.this.dismiss();
                            youxifanSdkInit();
                        }
                    });
                }
            });
            View refuseView = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is left unchanged, so the dialog appears again on the next
                            // launch.
                            dismiss();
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
            // JavaScript and DOM storage are switched on before the policy page loads from the URL
            // built in init.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);

            DisplayMetrics display = new DisplayMetrics();
            // The current metrics decide the branch below, so the dialog size follows the
            // orientation when it is created.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);

            int width = display.widthPixels;
            int height = display.heightPixels;
            WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值
            // In landscape both sides come from the height: 2340×1080 gives 1188×972. In portrait,
            // 1080×2340 gives 864×1404.
            if (width > height) {
                params.width = (int) (height * 1.1F);  //宽度按屏幕大小的百分比设置
                params.height = (int) (height * 0.9F);   //高度设置为屏幕的百分比
            } else {
                params.width = (int) (width * 0.8F);  //宽度按屏幕大小的百分比设置
                params.height = (int) (height * 0.6F);   //高度设置为屏幕的百分比
            }
            getWindow().setAttributes(params);
        }
    }

}
