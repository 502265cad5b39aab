/*
 * Adapts the channel's game-center SDK (SharkOpenPlatform) to the ISDKApi interface. init must run
 * first: it stores the Activity, the init callback and the preferences that later calls use. It
 * then either shows a privacy-policy dialog or starts the SDK straight away. login chains the SDK
 * login to a LittleApiImp server login, which yields a token and user ids. pay and submitGameData
 * send that token and the SDK uid to the server, then hand the server's order or role data back to
 * the SDK.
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
import com.blackshark.gamecenter.sdk.OnLoginProcessListener;
import com.blackshark.gamecenter.sdk.OnPayProcessListener;
import com.blackshark.gamecenter.sdk.SharkOpenPlatform;
import com.blackshark.gamecenter.sdk.entry.GameRoleInfo;
import com.blackshark.gamecenter.sdk.entry.SharkAccountInfo;
import com.blackshark.gamecenter.sdk.entry.SharkBuyInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-session state in fields filled by init and login, so one instance is meant to serve
 * the whole game session.
 */
public class HeiShaImp implements ISDKApi {

    /**
     * Set only by init; used by heishaSdkInit, the dialog, toasts, submitGameData and exitGame.
     */
    private Activity mActivity;
    private IFlashCallback mInitCallback;
    /**
     * Server token from the last login whose response carried "token"; stays empty until then and
     * is sent with createOrder and submitGameData.
     */
    String mAccessToken = "";
    /**
     * Reported as the channel id in every successful JuHeLoginData.
     */
    private int channelId = 17;
    /**
     * The Activity's own preferences; the "heishachannel" key records whether the privacy dialog
     * still has to be shown.
     */
    private SharedPreferences sp;
    /**
     * Kept so that logout can report through the callback of the most recent login.
     */
    private OnLoginCallback mLoginCallback;
    /**
     * SDK uid from the last successful SDK login; empty before that, yet pay and role data still
     * send it.
     */
    String mUid = "";

    @Override
    public void initSplashChannel(IFlashCallback initCallback, Activity activity) {
    }

    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharkOpenPlatform.getInstance().login(activity, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, SharkAccountInfo sharkAccountInfo) {
                        // A nonzero SDK code, e.g. 3, is reported as the HEISHA_ERROR message with
                        // ":3" appended.
                        if (code == 0) {
                            JSONObject params = new JSONObject();
                            // mUid is stored before the server call, so it keeps the new uid even
                            // if the server login then fails.
                            mUid = sharkAccountInfo.getUid();
                            try {
                                params.put("session", sharkAccountInfo.getSession());
                                params.put("uid", mUid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The server checks the SDK session and uid sent as a JSON string; the
                            // two null arguments are passed through unused by this channel.
                            LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), params.toString(), null,
                                    null, new WebAPICallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            try {
                                                int code = response.getInt("code");
                                                String msg = response.getString("msg");
                                                Log.v("JuheSdkImp", msg);
                                                if (code == 0) {
                                                    JSONObject data = response.getJSONObject("data");
                                                    // If the reply has no token, the token from an
                                                    // earlier login is kept.
                                                    if (data.has("token")) {
                                                        mAccessToken = data.getString("token");
                                                    }
                                                    // getString throws JSONException if either user
                                                    // field is missing, which turns the login into a
                                                    // JSON_EXCEPTION failure.
                                                    String channelUserName = data.getString("channelUserName");
                                                    String channelUserId = data.getString("channelUserId");

                                                    JuHeLoginData juheLoginData = new JuHeLoginData();
                                                    juheLoginData.setAccessToken(mAccessToken);
                                                    juheLoginData.setCode(code);
                                                    juheLoginData.setUserId(channelUserId);
                                                    juheLoginData.setUserName(channelUserName);
                                                    juheLoginData.setMsg(msg);
                                                    juheLoginData.setChannelId(channelId);

                                                    // The game gets the login result as a
                                                    // fastjson-serialised JuHeLoginData string, not as
                                                    // an object.
                                                    loginCallback.onLoginSuccess(JSON.toJSONString(juheLoginData));
                                                } else {
                                                    // Server callbacks may arrive off the UI thread, so
                                                    // the toast is posted through mActivity; this
                                                    // assumes init has already set it.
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
                                        public void onFailure(int code, String msg) {
                                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                                        }
                                    });

                        } else {
                            loginCallback.onLoginFailed(JUHE_RESULT.HEISHA_ERROR.code, JUHE_RESULT.HEISHA_ERROR.msg+":"+code);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        if(null != mLoginCallback){
            mLoginCallback.onLogoutSuccess("success");
        }
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void getServerState(Activity activity, IFlashCallback serverStateCallback) {

    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }


    @Override
    public void init(final Activity activity, IFlashCallback initCallback, Bundle bundle) {
        this.mActivity = activity;
        this.mInitCallback = initCallback;
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("heishachannel", true);
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();

        final String url;
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        } else {
            url = String.format("https://juhe.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }

        Log.v("heishachannel", "init");

        // With the dialog shown, init finishes only after the user taps agree; tapping decline
        // exits the game, and the init callback is never called.
        if (showPrivacyDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog_web_xieyi dialog = new Dialog_web_xieyi(activity, url);
                    dialog.show();
                }
            });
        } else {
            heishaSdkInit();
        }
    }

    /**
     * Tells the SDK that the user has accepted the policy and then reports success; it relies on
     * init having set mActivity and mInitCallback.
     */
    private void heishaSdkInit() {
        SharkOpenPlatform.getInstance().onUserAgreed(mActivity);
        mInitCallback.onSuccess("init success");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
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
    public void onDestroy(Activity activity) {
    }


    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The channel app id is read by key through JuHeToolUtils and sent both to the server and
        // to the SDK purchase.
        final String heishaAppId = JuHeToolUtils.getJuHeString("HEISHA_APPID");
        // Converts the decimal amount to whole cents for the SDK, e.g. "6.00" gives 6.0 * 100 =
        // 600. The cast truncates any fractional cent.
        final int price = (int) (Float.parseFloat(payInfo.getAmount()) * 100);

        JSONObject params = new JSONObject();
        try {
            params.put("app_id", heishaAppId);
            params.put("product_code", payInfo.getProductId());
            params.put("product_body", payInfo.getProductName());
            params.put("product_detail", payInfo.getProductName());
            params.put("total_amount", price);
            params.put("uid", mUid);
            // Exactly one unit per order; the SDK purchase below also sets a count of 1.
            params.put("buyNum", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, params.toString(), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if(code == 0){
                        JSONObject data = response.getJSONObject("data");
                        String orderNo = data.getString("juheOrderId");
                        String extension = data.getString("extension");
                        // "extension" holds a nested JSON object serialised as a string, so it is
                        // parsed a second time to read the signature, time window and notify URL.
                        JSONObject extensionObject = new JSONObject(extension);

                        String sign = extensionObject.getString("sign");
                        String timeStart = extensionObject.getString("time_start");
                        String timeExpire = extensionObject.getString("time_expire");
                        String notifyUrl = extensionObject.getString("notify_url");

                        SharkBuyInfo sharkBuyInfo = new SharkBuyInfo();
                        sharkBuyInfo.setAppId(heishaAppId);
                        sharkBuyInfo.setProductId(payInfo.getProductId());
                        sharkBuyInfo.setProductName(payInfo.getProductName());
                        sharkBuyInfo.setProductDesc(payInfo.getProductName());
                        sharkBuyInfo.setOrderId(orderNo);
                        sharkBuyInfo.setPrice(price);
                        sharkBuyInfo.setBuyNum(1);
                        sharkBuyInfo.setPayNotifyUrl(notifyUrl);
                        sharkBuyInfo.setTimeStart(timeStart);
                        sharkBuyInfo.setTimeExpire(timeExpire);
                        sharkBuyInfo.setUid(mUid);
                        // The server order number is passed both as the order id and as the
                        // extension.
                        sharkBuyInfo.setExtension(orderNo);
                        sharkBuyInfo.setSign(sign);

                        // The signature from the server covers these fields, so the price, ids and
                        // uid here must match what was sent to createOrder.
                        SharkOpenPlatform.getInstance().uniPay((Activity) context, sharkBuyInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int code) {
                                // 0: success, 1: cancelled by user
                                if (code == 0) {
                                    payCallback.onSuccess("success");
                                }else if (code == 1) {
                                    payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
                                } else {
                                    payCallback.onFailed(JUHE_RESULT.HEISHA_ERROR.code, JUHE_RESULT.HEISHA_ERROR.msg + ":" + code);
                                }
                            }
                        });
                }else {
                    // A server code other than 0 is toasted on the UI thread and reported with the
                    // NETWORK_ERROR code and the server's message.
                    String msg = response.getString("msg");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JuHeToolUtils.juHeToast(mActivity, msg);
                        }
                    });
                    payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });


    }


    @Override
    public void submitGameData(GameData gameData, int dataType) {
        if (mActivity == null) {
            return;
        }

        LittleApiImp.submitGameData(dataType, mActivity, mAccessToken, gameData);

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        //角色ID
        gameRoleInfo.setRoleId(gameData.getRoleId());
        //角色名称
        gameRoleInfo.setRoleName(gameData.getRoleName());
        //角色等级
        gameRoleInfo.setRoleLevel(gameData.getRoleLevel());
        //角色战力值
        gameRoleInfo.setRolePower(gameData.getBattlePoint());
        //区服ID
        gameRoleInfo.setRoleServerId(gameData.getServerId());
        //区服名
        gameRoleInfo.setRoleServerName(gameData.getServerName());
        //大区ID，取决于接入方需求
        gameRoleInfo.setRoleZoneId("");
        //大区名称，取决于接入方需求
        gameRoleInfo.setRoleZoneName("");
        // The zone id and name are sent as empty strings, as the comments above them allow.
        SharkOpenPlatform.getInstance().submitRoleInfo(mActivity, gameRoleInfo);
    }

    @Override
    public String getChannelSDKVersion() {
        // Returns an empty string, so no channel SDK version is reported.
        return "";
    }

    @Override
    public void exitGame() {
        if (mActivity == null) {
            return;
        }
        SharkOpenPlatform.getInstance().appExit(mActivity, errorCode -> {
            Log.e("errorCode===", "" + errorCode);
            // The game is closed only when the SDK returns 2; every other code is just logged.
            if (errorCode == 2) {
                JuHeToolUtils.juHeExitGame(mActivity);
            }
        });
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Inner class because it uses the outer mActivity, sp and heishaSdkInit. Its layout and views
     * are looked up by name at runtime, so the host package must contain the juhexieyi layout and
     * the tv_agree, tv_noagree and juhewv ids.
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
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside tap cannot close it; the user must agree or
            // decline.
            setCancelable(false);
            setContentView(
                    mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
            findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // commit writes the flag synchronously before the SDK starts,
                                    // so a later launch will not show the dialog again.
                                    sp.edit().putBoolean("heishachannel", false).commit();
                                    dismiss();
                                    heishaSdkInit();
                                }
                            });


                        }
                    });

            findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    // Declining dismisses the dialog and exits the game, and the
                                    // SDK is never initialised.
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
            webView.loadUrl(this.url);

            // 设置Dialog宽高
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // In landscape both sides scale from the height: 1920x1080 gives 1188x972. In portrait
            // they scale from their own sides: 1080x1920 gives 864x1152.
            if (screenWidth > screenHeight) {
                layoutParams.width = (int) (screenHeight*1.1f);
                layoutParams.height = (int) (screenHeight*0.9f);
            } else {
                layoutParams.width = (int) (screenWidth * 0.8f); // 宽度为屏幕宽度的80%
                layoutParams.height = (int) (screenHeight * 0.6f); // 高度为屏幕高度的60%
            }
            getWindow().setAttributes(layoutParams);
        }
    }


}
