/*
 * Adapts the GameCenterSDK channel to the ISDKApi interface, pairing each SDK step with a call to
 * the aggregator backend through LittleApiImp. init stores the activity, callback and preferences,
 * then either starts the SDK at once or shows a privacy dialog whose agree button starts it. login
 * chains SDK sign-in, a token and ssoid fetch, an age check and finally the backend login, which
 * stores accessToken for later pay and submitGameData calls. pay creates a backend order and hands
 * its id and callback URL to the SDK payment. Call order matters: init sets mActivity, which the
 * dialogs and toasts use, and login sets the callback and token that later calls read.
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
import com.norretia.juhesdk.middle.data.OppoRequestData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class OPPOImp implements ISDKApi {
    /**
     * JSON holding the SDK token and ssoid, built in login and sent as the extension argument of
     * both backend login requests in juHeLogin.
     */
    String extension;
    private static OPPOImp imp;
    private Activity mActivity = null;
    /**
     * Token from the last successful backend login. It stays empty until then, and a later login
     * reply without a token field keeps the previous value. pay and submitGameData send it to the
     * backend.
     */
    private String accessToken = "";
    /**
     * Set by login and read by the asynchronous callbacks in getVerifiedInfo and juHeLogin, and by
     * logout, so login must run before any of them report.
     */
    private OnLoginCallback loginCallback = null;
    /**
     * Written into the JuHeLoginData that is passed to the game on login success.
     */
    private int channelId = 3;
    /**
     * Kept from init so the privacy dialog can report success or failure later, when the user taps
     * agree.
     */
    IFlashCallback initCallBack;
    /**
     * Preferences of the init activity. The key "oppo" stays true until the user agrees, and while
     * it is true init shows the privacy dialog.
     */
    SharedPreferences sp;

    /**
     * 进行实名认证
     */
    private void getVerifiedInfo() {
        // Reads the verified age from the SDK. The callback result decides which juHeLogin variant
        // runs.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Example: "17" gives juHeLogin(0, 17, 0) and "25" gives juHeLogin(1, 25, 0).
                    // A non-numeric result throws and lands in the catch, which logs in without
                    // age data.
                    Integer age = Integer.parseInt(result);
                    if (age < 18) {
                        juHeLogin(0, age, 0);
                    } else {
                        juHeLogin(1, age, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    juHeLogin(0, 0, 1);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // 1012 logs in without age data, 1013 shows the verification dialog, and any
                // other code fails the login.
                if (code == 1012) {
                    juHeLogin(0, 0, 1);
                } else if (code == 1013) {
                    // No login callback fires on this branch; the verification dialog takes over
                    // instead.
                    JuHeToolUtils.verifiedDialog(mActivity);
                } else {
                    loginCallback.onLoginFailed(JUHE_RESULT.OPPO_ERROR.code, message);
                }
            }
        });
    }

    /**
     * isError 0 sends isAdult and age to the backend. Any other value sends null for both, which
     * is the path taken when the age is unknown. Both branches handle the reply the same way.
     */
    public void juHeLogin(int isAdult, int age, int isError) {
        int gameId = ConfigManager.instance().getAppId();
        if (isError == 0) {
            LittleApiImp.juheLogin(gameId, ConfigManager.instance().getJuheChannel(), extension, isAdult, age, new WebAPICallback() {
                @Override
                public void onFailure(int responseCode, String msg) {
                    Log.d("JuheSDKLogin", "==============" + msg + responseCode +"    "+gameId);
                    loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject obj = new JSONObject();
                    try {
                        int code = response.getInt("code");
                        String msg = response.getString("msg");
                        Log.v("JuheSdkImp", msg);
                        // Code 0 is success. Any other code is a backend rejection: its msg is
                        // toasted and passed on with SERVER_ERROR.
                        if (code == 0) {
                            String userId;
                            String userName;
                            JSONObject jsonObject = response.getJSONObject("data");
                            // The token is optional; when it is absent, accessToken keeps its
                            // earlier value.
                            if (jsonObject.has("token")) {
                                accessToken = jsonObject.getString("token");
                            }
                            // channelUserName and channelUserId are required. A missing key throws
                            // JSONException, and the login then reports JSON_EXCEPTION instead of
                            // success.
                            userName = jsonObject.getString("channelUserName");
                            userId = jsonObject.getString("channelUserId");
                            JuHeLoginData juHeLoginData = new JuHeLoginData();
                            juHeLoginData.setAccessToken(accessToken);
                            juHeLoginData.setCode(code);
                            juHeLoginData.setUserId(userId);
                            juHeLoginData.setUserName(userName);
                            juHeLoginData.setMsg(msg);
                            juHeLoginData.setChannelId(channelId);
                            // The game receives the login data as a JSON string serialized with
                            // fastjson.
                            loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                        } else {
                            Log.d("JuheSDKLogin", "==============" + msg +"    "+gameId);
                            // runOnUiThread puts the toast on the main thread, whatever thread
                            // delivers this reply.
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
            });
        } else {
            // Reply handling matches the branch above; only the isAdult and age arguments differ,
            // both being null here.
            LittleApiImp.juheLogin(gameId, ConfigManager.instance().getJuheChannel(), extension, null, null, new WebAPICallback() {
                @Override
                public void onFailure(int responseCode, String msg) {
                    Log.d("JuheSDKLogin", "==============" + msg + responseCode +"    "+gameId);
                    loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject obj = new JSONObject();
                    try {
                        int code = response.getInt("code");
                        String msg = response.getString("msg");
                        Log.v("JuheSdkImp", msg);
                        if (code == 0) {
                            String userId;
                            String userName;
                            JSONObject jsonObject = response.getJSONObject("data");
                            if (jsonObject.has("token")) {
                                accessToken = jsonObject.getString("token");
                            }
                            userName = jsonObject.getString("channelUserName");
                            userId = jsonObject.getString("channelUserId");
                            JuHeLoginData juHeLoginData = new JuHeLoginData();
                            juHeLoginData.setAccessToken(accessToken);
                            juHeLoginData.setCode(code);
                            juHeLoginData.setUserId(userId);
                            juHeLoginData.setUserName(userName);
                            juHeLoginData.setMsg(msg);
                            juHeLoginData.setChannelId(channelId);
                            loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                        } else {
                            Log.d("JuheSDKLogin", "==============" + msg +"    "+gameId);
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
            });
        }
    }

    @Override
    public void login(final Activity activity, final OnLoginCallback callback) {
        // Stored in the field because the later asynchronous steps, getVerifiedInfo and juHeLogin,
        // report through loginCallback rather than through this parameter.
        loginCallback = callback;
        // ------- 执行登录操作
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            public void onSuccess(String msg) {
                // ------- 拿到本次登录用的 token 信息
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    public void onSuccess(String resultMsg) {
                        try {
                            // The reply is JSON with token and ssoid. If either is missing, the
                            // code throws and the login fails with JSON_EXCEPTION.
                            JSONObject jsonObject = new JSONObject(resultMsg);
                            String token = jsonObject.getString("token");
                            String ssoId = jsonObject.getString("ssoid");
                            OppoRequestData data = new OppoRequestData(token, ssoId);
                            // extension must be set before getVerifiedInfo runs, since juHeLogin
                            // sends it to the backend.
                            extension = JSON.toJSONString(data);
                            getVerifiedInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    public void onFailure(String resultMsg, int resultCode) {
                        // SDK failures at this stage pass the SDK message through under the
                        // channel error code.
                        callback.onLoginFailed(JUHE_RESULT.OPPO_ERROR.code, resultMsg);
                    }
                });
            }

            public void onFailure(String msg, int code) {
                // A sign-in failure ends the chain here; no token fetch or backend call follows.
                callback.onLoginFailed(JUHE_RESULT.OPPO_ERROR.code, msg);
            }
        });
    }

    /**
     * Privacy-agreement dialog shown by init until the user agrees. It loads the given URL into a
     * WebView, and the user's answer decides whether the SDK is initialized or the game exits.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;

        //WebView对象
        private WebView webView;

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        //初始化
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView for the no-title feature to
            // take effect.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //点击外部无法销毁弹窗
            setCancelable(false);
            // The layout and view ids are resolved by name in mActivity's package. init sets
            // mActivity before it creates the dialog, so those names must exist in the app's
            // resources.
            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            View agree = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is committed before the secret check, so later init calls
                            // skip this dialog even if this attempt fails because the secret is
                            // missing.
                            sp.edit().putBoolean("oppo", false).commit();
                            String appSecret = JuHeToolUtils.getJuHeString("OppoAppSecret");
                            // Without the secret the dialog stays open and init reports
                            // INIT_ERROR. With it, the SDK starts, init reports success and the
                            // dialog closes.
                            if (appSecret == null) {
                                JuHeToolUtils.juHeToast(mActivity, "请配置渠道参数！");
                                initCallBack.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
                            } else {
                                GameCenterSDK.init(appSecret, mActivity);
                                initCallBack.onSuccess("success");
                                dismiss();
                            }
                        }
                    });

                }
            });
            View noAgree = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            noAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Declining closes the dialog and exits the game, so initCallBack is
                            // never called on this path.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            //初始化组建
            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));     //获取WebVIew
            WebSettings settings = webView.getSettings();
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置为使用网络的缓存,可在此序号中修改缓存加载策略
            settings.setDatabaseEnabled(true); //开启数据库存储 API 功能
            settings.setDomStorageEnabled(true); //开启DOM存储支持
            settings.setAppCacheEnabled(true);     //设置启用或禁用应用缓存
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");//设置文本编码为utf-8
            webView.loadUrl(this.url);
            // Sizes the dialog from the screen. A 1920x1080 landscape screen gives 1188x972, which
            // is 1.1 and 0.9 of the height. A 1080x1920 portrait screen gives 864x1152, which is
            // 0.8 of the width and 0.6 of the height.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获取屏幕宽、高用
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // 宽高比大于1，则说明为横向显示，否则为纵向显示
            if (width > height) {
                lp.width = (int) (height * 1.1F);
                lp.height = (int) (height * 0.9F);
            } else {
                lp.width = (int) (width * 0.8F);
                lp.height = (int) (height * 0.6F);
            }
            // Writing the attributes back is what resizes the window; changing lp alone has no
            // effect.
            this.getWindow().setAttributes(lp);

        }
    }

    @Override
    public void init(Activity activity, IFlashCallback initCallBack, Bundle bundle) {
        // 初始化
        mActivity = activity;
        this.initCallBack = initCallBack;
        // getPreferences is scoped to the activity class, so the agreement flag belongs to the
        // activity passed here.
        sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog shows on the first run.
        boolean showPrivacyDialog = sp.getBoolean("oppo", true);
        int juHeAppId = ConfigManager.instance().getAppId();
        int juHeAppChannelId = ConfigManager.instance().getJuheChannel();
        Boolean isDebug = ConfigManager.instance().getIsDebug();
        String url;
        // isDebug picks the test or the production host. Both URLs carry the aggregator app id and
        // channel, formatted into the query.
        if (isDebug) {
            url = String.format("https://sdktest.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", juHeAppId, juHeAppChannelId);
        } else {
            url = String.format("https://prod.gateway.vendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", juHeAppId, juHeAppChannelId);
        }
        // Once the user has agreed, initialization runs here directly, using the secret read from
        // the channel config. Otherwise the dialog finishes it asynchronously.
        if (!showPrivacyDialog) {
            String appSecret = JuHeToolUtils.getJuHeString("OppoAppSecret");
            if (appSecret == null) {
                JuHeToolUtils.juHeToast(mActivity, "请配置渠道参数！");
                initCallBack.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
                return;
            }
            GameCenterSDK.init(appSecret, activity);
            initCallBack.onSuccess("success");
        } else {
            Dialog_web_xieyi dialog = new Dialog_web_xieyi(mActivity, url);
            dialog.show();
        }

    }

    @Override
    public void logout() {
        // Only notifies the callback set by login; accessToken and the SDK session are left as
        // they are.
        loginCallback.onLogoutSuccess("");
        return;
    }

    @Override
    public void showUserCenter() {
        // No user center is shown for this channel.
        return;
    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        // The backend order is created first with the current accessToken. The SDK payment starts
        // only after the backend returns code 0.
        int gameId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        LittleApiImp.createOrder(accessToken, payInfo, gameId, juheChannel, null, new WebAPICallback() {
            @Override
            public void onFailure(int responseCode, final String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String cpOrderId = data.getString("juheOrderId");
                        String callBackUrl = data.getString("payCallbackUrl");
                        //透传参数
                        com.nearme.game.sdk.common.model.biz.PayInfo oppoPayInfo = new com.nearme.game.sdk.common.model.biz.PayInfo(cpOrderId, "自定义字段", Integer.valueOf(payInfo.getAmount()) * 100);
                        oppoPayInfo.setProductDesc(payInfo.getProductName());
                        oppoPayInfo.setProductName(payInfo.getProductName());
                        oppoPayInfo.setCallbackUrl(callBackUrl);
                        GameCenterSDK.getInstance().doPay(context, oppoPayInfo, new ApiCallback() {
                            public void onSuccess(String resultMsg) {
                                payCallback.onSuccess("pay success");
                                Log.d("LittleDemo", "success");
                            }

                            public void onFailure(String resultMsg, int resultCode) {
                                // SDK payment failures pass the SDK's own result code through, not
                                // a JUHE_RESULT code.
                                payCallback.onFailed(resultCode, resultMsg);
                            }
                        });
                    } else {
                        // A non-zero code is toasted on the UI thread and reported with
                        // NETWORK_ERROR together with the backend message.
                        final String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // Reports to the backend first, with type and accessToken, then to the SDK. type is sent
        // only to the backend.
        LittleApiImp.submitGameData(type, mActivity, accessToken, gameData);
        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        int roleLevel = gameData.getRoleLevel();
        String serverId = gameData.getServerId();
        String serverName = gameData.getServerName();
        // The last two constructor values are fixed as "default" and null.
        ReportUserGameInfoParam bean = new ReportUserGameInfoParam(roleId, roleName, roleLevel, serverId, serverName, "default", null);
        // The SDK outcome is only logged; the caller gets no result.
        GameCenterSDK.getInstance().doReportUserGameInfoData(bean, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Log.v("jihe", result);
            }

            @Override
            public void onFailure(String message, int code) {
                Log.v("jihe", message);
            }
        });
    }

    @Override
    public void exitGame() {
        // The SDK runs its exit flow and calls exitGame back, which ends the game through
        // juHeExitGame.
        GameCenterSDK.getInstance().onExit(mActivity, new GameExitCallback() {
            public void exitGame() {
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
    }

    /**
     * This method and the hooks below have empty bodies, so these interface calls do nothing for
     * this channel.
     */
    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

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
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }


    @Override
    public String getChannelSDKVersion() {
        // Returns an empty string; no channel SDK version is reported.
        return "";
    }
}
