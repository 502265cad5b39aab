/*
 * Connects the aggregated game SDK interface to a channel account library for first-run privacy
 * consent, login and payment. init shows a web privacy dialog until the player agrees, stores that
 * choice in the activity's preferences, and then reports success through the init callback. login
 * calls the library's enhanced login and passes the returned token to the aggregator server
 * through LittleApiImp.juheLogin. It then keeps the server's access token and user id in fields.
 * pay reads those fields, asks the server to create an order, builds a JSON payment request from
 * the order data and hands it to the library; the lifecycle hooks do nothing.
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
import android.widget.Toast;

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
import com.jumper.samsungaccount.IAccountListener;
import com.jumper.samsungaccount.SamsungAccount;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state that init and login write and that pay and submitGameData read; each
 * init or login call replaces the activity kept in mActivity.
 */
public class SamSungImp implements ISDKApi {
    private static final String TAG = "SamSungImp";
    private Activity mActivity;
    IFlashCallback initCb;
    OnLoginCallback mLoginCallback;
    IFlashCallback mPayCb;
    SharedPreferences sharedPrefs;
    /**
     * Starts empty and is replaced only when a successful login response contains a token; pay and
     * submitGameData send whatever value it holds at the time they run.
     */
    private String mAccessToken = "";
    /**
     * Set only on the login success path; pay copies it into the uId field of the payment request,
     * so login must succeed before pay.
     */
    private String mUserID;
    /**
     * Copied into every successful login result; it is fixed here rather than read from
     * ConfigManager.
     */
    private int channelId = 43;

    /**
     * One library instance serves both loginEnhance and pay.
     */
    private SamsungAccount mSA = new SamsungAccount();

    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        Log.d(TAG, "begin login");
        mActivity=activity;
        this.mLoginCallback=callback;
        // doLogin is posted to the UI thread, so login returns before the library is even called,
        // and the result arrives later through mLoginCallback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    private void doLogin()
    {
        // The same configured value is passed here as the apply number and is later sent as the
        // applyNo field of the payment request.
        String applyNo = JuHeToolUtils.getJuHeString("SAMSUNG_APPLY_NO");
        int iRet = mSA.loginEnhance(mActivity, applyNo, new IAccountListener() {
            @Override
            public void onResult(Map<ResultItem, Object> resultItems) {
                // The error code is compared as text with the name of the OK enum constant; a
                // missing code counts as a failure.
                String szCode = (String) resultItems.get(ResultItem.ErrorCode);
                String szMessage = String.valueOf(resultItems.get(ResultItem.ErrorMessage));
                // Only the failure branch below uses this text, as the message passed to
                // onLoginFailed.
                final String szResult = String.format("Login failed(%s):%s", szCode, szMessage);
                Log.d(TAG, "登录回调-> " + szResult);
                if (szCode != null && szCode.compareTo(IAccountListener.ErrorCode.OK.toString()) == 0) {
                    String szToken = (String) resultItems.get(ResultItem.EnhanceToken);
                    try {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("token",szToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Kept final so the failure callback below can include it in its log line.
                        final int appId = ConfigManager.instance().getAppId();
                        // The server checks the library token; its reply arrives in onSuccess, and
                        // transport errors arrive in onFailure, which reports NETWORK_ERROR.
                        LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), param.toString(), null, null, new WebAPICallback() {
                            @Override
                            public void onSuccess(JSONObject responseInfo) {
                                try {
                                    int code = responseInfo.getInt("code");
                                    final String msg = responseInfo.getString("msg");
                                    Log.v(TAG,msg);

                                    // Code 0 means success; any other code shows the server msg as
                                    // a toast and fails login with SERVER_ERROR.
                                    if (code == 0) {
                                        JSONObject data = responseInfo.getJSONObject("data");
                                        // When the response has no token, the previous access
                                        // token is kept and reported again.
                                        if (data.has("token"))
                                        {
                                            mAccessToken = data.getString("token");
                                        }

                                        // getString throws JSONException if either field is
                                        // missing, which ends in the catch below with
                                        // JSON_EXCEPTION instead of a success call.
                                        String name=data.getString("channelUserName");
                                        String uId=data.getString("channelUserId");

                                        JuHeLoginData loginData = new JuHeLoginData();

                                        loginData.setAccessToken(mAccessToken);
                                        loginData.setCode(code);
                                        loginData.setUserId(uId);
                                        loginData.setUserName(name);
                                        loginData.setMsg(msg);
                                        loginData.setChannelId(channelId);
                                        // The login data is serialized with fastjson before it
                                        // reaches the game; mUserID is stored only after this
                                        // callback returns.
                                        mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                        mUserID=uId;

                                    } else {
                                        // 提示错误原因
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
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.d("JuheSDKLogin", "==============" + msg+code+"    "+appId);
                                mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
                    }
                }else{

                    // A non-OK library code is reported as SERVER_ERROR, and the formatted code
                    // and message become the failure text.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, szResult);
                        }
                    });
                }
            }
        }, null);
        // A nonzero return code from loginEnhance is shown in a long toast and reported as
        // SERVER_ERROR with an empty message.
        if (iRet != 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Call login failed:" + iRet, Toast.LENGTH_LONG ).show();
                }
            });
            mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, "");
        }
    }

    @Override
    public void switchAccount(Activity activity) {}

    @Override
    public void init(final Activity activity, IFlashCallback initCallback, Bundle bundle) {
        mActivity = activity;
        this.initCb = initCallback;
        Log.v(TAG, "初始化init开始");
        // getPreferences returns a store private to this activity class, so the consent flag is
        // kept per activity.
        sharedPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog keeps appearing until the agree button writes false.
        boolean showPrivacyDialog=sharedPrefs.getBoolean("samsung_xieyi",true);
        final int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String url;
        // Debug builds load the policy page from the test host; both addresses carry the app id
        // and the aggregator channel id as query parameters.
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://sdktest.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        } else {
            url = String.format("https://juhe.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        // 首次启动先展示隐私协议，同意后再完成初始化
        if (showPrivacyDialog)
        {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Here init success waits for the agree button; declining exits the game, and
                    // initCb is then never called.
                    Dialog_web_xieyi dialog=new Dialog_web_xieyi(activity, url);
                    dialog.show();
                }
            });

        }else
        {
            initSdk();
        }
    }
    /**
     * Reached either straight from init or from the dialog's agree button; it only reports
     * success.
     */
    private void initSdk(){
        initCb.onSuccess("init success");
    }
    @Override
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        // Stored in a field because the library listener reports through mPayCb, while order and
        // server errors use payCallback; within a single pay call both refer to the same callback.
        mPayCb=payCallback;
        int juheChannel = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();
        Log.d(TAG, payInfo.toString());
        // The order request carries the access token from login, the pay info, the app id, the
        // channel id and an empty string as its last text argument.
        LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject responseInfo) {
                Log.d(TAG, responseInfo.toString());
                try {
                    int code = responseInfo.getInt("code");
                    // Code 0 means the order exists; data must then hold juheOrderId,
                    // channelGoodsId and an extension string that itself parses as JSON with
                    // publicKey and merchNo. Any missing field throws, and the outer catch reports
                    // JSON_EXCEPTION.
                    if (code == 0) {
                        JSONObject data = responseInfo.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        String channelGoodsId = data.getString("channelGoodsId");

                        String extension = data.getString("extension");

                        JSONObject jsonExtension = new JSONObject(extension);
                        String strPublicKey = jsonExtension.getString("publicKey");
                        String strMerchNo = jsonExtension.getString("merchNo");

                        String strPkgName = mActivity.getPackageName();
                        // The server order id is sent as the transaction number, and the library
                        // returns it as TranNo in its result.
                        String strTranNo = juheOrderId;

                        String strAmount = payInfo.getAmount();
                        String strProductName = payInfo.getProductName();
                        // transmit is always empty and sourceGood is always the text 0 in this
                        // request.
                        String strTransmit = "";
                        String strSourceGood = String.valueOf(0);
                        String strPJID = JuHeToolUtils.getJuHeString("SAMSUNG_APPLY_NO"); // 项目ID

                        // The product name is quoted as JSON; the other values go in unescaped, so
                        // none may contain a double quote or backslash. amount is not quoted and
                        // must already be numeric text such as 6 or 6.00.
                        // All placeholders are %s, so the locale does not change the values.
                        String strJsonPayParam = String.format(Locale.getDefault(),
                                "{\"uId\":\"%s\",\"goodNo\":\"%s\",\"goodName\":%s,\"applyNo\":\"%s\",\"merchNo\":\"%s\",\"packageName\":\"%s\",\"publicKey\":\"%s\",\"tranNo\":\"%s\",\"amount\":%s, \"transmit\":\"%s\", \"sourceGood\":\"%s\"}",
                                mUserID, channelGoodsId, JSONObject.quote(strProductName), strPJID, strMerchNo, strPkgName, strPublicKey, strTranNo, strAmount, strTransmit, strSourceGood);

                        Log.d(TAG, strJsonPayParam);
                        // The listener reports the final payment result: an OK code calls
                        // onSuccess with a fixed message, and any other code toasts a summary of
                        // code, message, tranNo and transmit, then calls onFailed with -1.
                        int iRet = mSA.pay(mActivity, strJsonPayParam, new IAccountListener() {
                            @Override
                            public void onResult(Map<ResultItem, Object> resultItems) {
                                String szResult = null;
                                String szCode = (String)resultItems.get(ResultItem.ErrorCode);
                                String szMessage = String.valueOf(resultItems.get(ResultItem.ErrorMessage));
                                String szTranNo = (String)resultItems.get(ResultItem.TranNo);
                                String szTransmit = (String)resultItems.get(ResultItem.TranTransmit);
                                if (szCode != null && szCode.compareTo(IAccountListener.ErrorCode.OK.toString()) == 0) {
                                    szResult = String.format("Pay OK, tranNo:%s, transmit:%s", szTranNo, szTransmit);
                                    Log.d(TAG, "pay success: " + szResult);
                                    mPayCb.onSuccess("pay success");
                                } else {
                                    szResult = String.format("Pay failed(%s):%s, tranNo:%s, transmit:%s", szCode, szMessage, szTranNo, szTransmit);
                                    final String szToast = szResult;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mActivity, szToast, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    mPayCb.onFailed(-1, szToast);
                                }
                            }
                        }, null);
                        // This return value is compared with the ordinal of ReturnCode.Success,
                        // whereas doLogin compares its return value with 0; a mismatch toasts the
                        // value and fails with -1 and an empty message.
                        if (iRet != SamsungAccount.ReturnCode.Success.ordinal()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "Call pay failed:" + iRet, Toast.LENGTH_LONG ).show();
                                }
                            });
                            mPayCb.onFailed(-1,"");
                        }
                    }
                    else {
                        // A nonzero order code posts the server msg as a toast and reports it as
                        // NETWORK_ERROR.
                        final String msg = responseInfo.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, msg);
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });
    }



    @Override
    public void submitGameData(GameData gameData, int type) {
        // Sends the current access token, which stays empty until a login response supplies one.
        LittleApiImp.submitGameData(type, mActivity,mAccessToken,gameData);
    }

    @Override
    public void logout() {
        Log.v(TAG, "调用了logout");
    }

    @Override
    public void exitGame() {
        // Confirming dismisses the dialog and exits through JuHeToolUtils.juHeExitGame; cancelling
        // only closes the dialog.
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
    public void showUserCenter() {Log.d(TAG, "调用了showUserCenter");}

    @Override
    public String getChannelSDKVersion() {
        // Returns fixed version text rather than asking the library.
        return "0";
    }

    @Override
    public String getOaid() {
        // Delegates to the interface's default implementation.
        return ISDKApi.super.getOaid();
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {}

    @Override
    public void initSplashChannel(IFlashCallback callback, Activity activity) {}

    @Override
    public void onAttachedToWindow() {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void finish() {}

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onBackPressed(Activity activity) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    /**
     * A non-static inner class, because it uses the outer mActivity, sharedPrefs and initSdk; init
     * must set these before the dialog is shown. The layout and views are looked up by name at run
     * time, so the resources juhexieyi, tv_agree, tv_noagree and juhewv must exist in the app
     * package, or findViewById returns null.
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
            // Back presses and outside touches cannot close it, so the player has to press agree
            // or disagree.
            setCancelable(false);

            setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

            View tv_agree = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so the flag is saved before init
                            // completes, and the next init skips the dialog.
                            sharedPrefs.edit().putBoolean("samsung_xieyi", false).commit();

                            Dialog_web_xieyi.this.dismiss();
                            initSdk();
                        }
                    });
                }
            });

            View tv_noagree = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
            tv_noagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Dialog_web_xieyi.this.dismiss();
                            // Declining exits without saving the flag, so the dialog appears again
                            // on the next init.
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });

            webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
            WebSettings webSettings = webView.getSettings();
            // File access is switched off, while JavaScript and DOM storage stay on for the remote
            // policy page.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true); //打开本地缓存提供JS调用
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            // The page starts loading before the window size below is applied.
            webView.loadUrl(url);

            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams params =getWindow().getAttributes();
            // In landscape the size comes from the screen height: 1920x1080 gives width 1188 and
            // height 972. In portrait, 1080x1920 gives width 864 (0.8 of the width) and height
            // 1152 (0.6 of the height).
            if (screenWidth>screenHeight){
                params.width = (int) (screenHeight*1.1f);
                params.height =(int) (screenHeight*0.9f);
            }else {
                params.width = (int) (screenWidth*0.8f);
                params.height =(int) (screenHeight*0.6f);
            }

            getWindow().setAttributes(params);
        }
    }

}
