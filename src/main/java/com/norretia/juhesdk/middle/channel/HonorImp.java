/*
 * Bridges the ISDKApi interface to the Honor game-center joint SDK and its IAP client, keeping
 * per-session state in instance fields. init shows a privacy dialog until the user agrees, and
 * then initSdk starts GCJointSdk, stores the returned token, reports init, recovers unconsumed
 * purchases and checks the payment environment. login sends that token to the backend and keeps
 * the returned access token, which pay and submitGameData then use. pay creates a backend order
 * and launches the IAP purchase screen; the result comes back through onActivityResult, is
 * validated by the backend in doValidate, and is consumed by beginConsume once validation
 * succeeds. Most lifecycle hooks are left empty.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.hihonor.gamecenter.gcjointsdk.APICallback;
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.common.WebAPI;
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

public class HonorImp implements ISDKApi {
    private static final String TAG = "HonorImpTag";
    /**
     * Used both when pay starts the purchase screen and when onActivityResult filters results, so
     * the two must stay equal or purchase results are ignored.
     */
    private final int REQUEST_CODE_PAY = 100001;
    /**
     * Preferences of the activity passed to init, assigned there; the privacy dialog's agree
     * handler writes through it, so init must run before the dialog is shown.
     */
    SharedPreferences sp;
    /**
     * Backend access token; empty until a login response carries a token field, and passed as-is
     * to createOrder and submitGameData.
     */
    private String mAccessToken = "";
    /**
     * Copied into every JuHeLoginData sent to the login callback.
     */
    private int channelId = 38;
    OnLoginCallback mLoginCallback;
    Activity mActivity;
    /**
     * Token returned by GCJointSdk init and sent by login as unionToken, so login depends on
     * initSdk having succeeded first.
     */
    String mToken;
    String mOpenId;
    /**
     * Init callback kept in a field because initSdk can run again later, from the dialog or from a
     * retry, and still needs to report.
     */
    IFlashCallback initCb;
    /**
     * Callback of the latest pay call; onActivityResult reports through it because the purchase
     * result arrives via the activity rather than pay's own listeners.
     */
    IFlashCallback mPayCallback;

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void initSplashChannel(IFlashCallback flashCallback,Activity activity) {

    }

    @Override
    public void getServerState(Activity activity,IFlashCallback iFlashCallback) {

    }

    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // Stored in fields so the asynchronous backend response can reach the activity and
        // callback after login returns.
        mActivity = activity;
        mLoginCallback = loginCallback;
        Log.d(TAG, "begin login");
        JSONObject jsonObject = new JSONObject();
        try {
            // A put failure is only printed, so the request still goes out with an empty JSON
            // object.
            jsonObject.put("unionToken", mToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 配置信息中的app_id参数
        int appId = ConfigManager.instance().getAppId();
        // The backend exchanges the unionToken for a user identity; the two null arguments are
        // optional extras this channel does not send.
        LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), jsonObject.toString(),
                null, null, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.v(TAG, "juheLogin onSuccess");
                        JSONObject responseData = new JSONObject();
                        try {
                            int code = result.getInt("code");
                            String msg = result.getString("msg");
                            Log.v(TAG, msg);
                            if (code == 0) {
                                JSONObject dataFromObj = result.getJSONObject("data");
                                // The token field is optional; without it mAccessToken keeps its
                                // previous value, which is empty on a first login.
                                if (dataFromObj.has("token")) {
                                    mAccessToken = dataFromObj.getString("token");
                                }
                                // getString throws JSONException when either user field is
                                // missing, which ends in the JSON_EXCEPTION failure below rather
                                // than a partial success.
                                String channelUserName = dataFromObj.getString("channelUserName");
                                String channelUserId = dataFromObj.getString("channelUserId");
                                JuHeLoginData data = new JuHeLoginData();
                                data.setAccessToken(mAccessToken);
                                data.setCode(code);
                                data.setUserId(channelUserId);
                                data.setUserName(channelUserName);
                                data.setMsg(msg);
                                data.setChannelId(channelId);
                                mLoginCallback.onLoginSuccess(JSON.toJSONString(data));
                            } else {
                                // The toast is posted to the UI thread so it works whichever
                                // thread delivers the response.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JuHeToolUtils.juHeToast(mActivity, msg);
                                    }
                                });
                                // Any non-zero backend code is reported as SERVER_ERROR, but with
                                // the server's own message.
                                mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        Log.d(TAG, "==============" + content + code + "    "+appId);
                        // Transport failures are reported as NETWORK_ERROR with the raw content;
                        // the backend code is only logged.
                        mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, content);
                    }
                });
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void logout() {
        Log.v(TAG, "调用了logout");
    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void init(Activity activity, IFlashCallback iFlashCallback, Bundle bundle) {
        mActivity = activity;
        initCb = iFlashCallback;
        Log.v(TAG, "开始初始化init");
        // Key honor_xieyi defaults to true, so the dialog is shown until the agree button stores
        // false.
        sp=activity.getPreferences(Context.MODE_PRIVATE);
        boolean showPrivacyDialog= sp.getBoolean("honor_xieyi",true);
        // 配置信息中的app_id参数
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        String url;
        // The debug flag picks the test or production host; both get the app id and the
        // aggregation channel as query parameters, e.g. appId 12 and channel 38 give
        // "?appId=12&channelId=38".
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://sdktest.platform.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",
                    appId, juheChannel);
        } else {
            url = String.format("https://gateway.platform.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s",
                    appId, juheChannel);
        }
        // Either branch ends in initSdk: directly when consent is already stored, or from the
        // dialog's agree button.
        if (showPrivacyDialog){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(activity,url).show();
                }
            });
        } else {
            initSdk();
        }

    }

    /**
     * Reads the Honor app id from a string resource looked up by name in the host package; if no
     * such resource exists, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException.
     */
    final void initSdk() {
        String appId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("honor_appId", "string", mActivity.getPackageName()));
        // The anti-addiction callback exits the game on the UI thread whenever the SDK invokes it.
        GCJointSdk.init(new AppParams.Builder()
                        .setAppId(appId)
                        .setEnableLog(false)
                        .setAntiAddictionCallback(() -> mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeExitGame(mActivity);
                            }
                        }))
                        .build()
                // callback用来获取init结果
                , new APICallback() {
                    // 初始化成功时回调
                    public void onSuccess(String json) {
                        // Each getString throws if its field is absent, so a response lacking even
                        // a field that is only read and never kept turns into an init failure.
                        try {
                            JSONObject result = new JSONObject(json);
                            String openid = result.getString("openid"); // 获得openid
                            String unionId = result.getString("unionId");
                            String token = result.getString("token");
                            String isAdult = result.getString("isAdult");
                            String displayName = result.getString("displayName");
                            String headPictureURL = result.getString("headPictureURL");
                            Log.d(TAG, " init onSuccess: openid=" + openid);
                            mOpenId = openid;
                            mToken = token;
                            // Init is reported before the missed-order scan and environment check;
                            // those run asynchronously and never change the init result.
                            initCb.onSuccess("success");
                            handleMissedOrders(mActivity);
                            // The environment check only logs or shows a toast; pay is not blocked
                            // when it fails.
                            Iap.getIapClient(mActivity).checkEnvReady()
                                    .addOnSuccessListener(envReadyResult -> {
                                                Log.d(TAG, "iap is available:" + envReadyResult);
                                            }
                                    )
                                    .addOnFailureListener(e -> {
                                        Log.d(TAG, "iap is unavailable code=" + e.errorCode + " message=" + e.message);
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JuHeToolUtils.juHeToast(mActivity, "支付环境不可用code=" + e.errorCode + " message=" + e.message);
                                            }
                                        });
                                    });
                        } catch (JSONException e) {
                            initCb.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    // 初始化失败时回调
                    public void onFailure(int errCode, String message) {
                        Log.d(TAG, " init onFailure code:" + errCode + "\n messagre=" + message);
                        // The failure is reported before any retry dialog, so a retry that
                        // succeeds later calls initCb.onSuccess after onFailed.
                        initCb.onFailed(errCode, message);
                        // Only error code 207013 offers a retry; every other code is just
                        // reported.
                        if (errCode == 207013) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setTitle("初始化登录失败,请重试");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Retries by rerunning the whole initSdk with the same
                                            // fields and callbacks.
                                            initSdk();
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
                            });

                        }
                    }
                });
    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback iFlashCallback) {
        // Kept for onActivityResult, which reports the final purchase outcome.
        mPayCallback = iFlashCallback;
        int juheChannel = ConfigManager.instance().getJuheChannel();
        int appId = ConfigManager.instance().getAppId();
        // Uses the access token from login, so the order is tied to the logged-in backend user;
        // the empty string is an unused extra.
        LittleApiImp.createOrder(mAccessToken,
                payInfo,
                appId,
                juheChannel,
                "",
                new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            int code = result.getInt("code");
                            if (code == 0) {
                                // A successful order response carries the backend order id and the
                                // channel's product id for the item.
                                JSONObject payJson = result.getJSONObject("data");
                                String juheOrderId = payJson.getString("juheOrderId");
                                String channelGoodsId = payJson.getString("channelGoodsId");
                                ProductOrderIntentReq productOrderIntentReq = new ProductOrderIntentReq();
                                productOrderIntentReq.setProductType(0);
                                productOrderIntentReq.setProductId(channelGoodsId);
                                // The backend order id is attached as the business order number,
                                // linking the IAP purchase to the backend order.
                                productOrderIntentReq.setBizOrderNo(juheOrderId);
                                // 调用createProductOrderIntent方法下单
                                Iap.getIapClient(context).createProductOrderIntent(productOrderIntentReq)
                                        .addOnSuccessListener(productOrderIntentResult -> {
                                                    Intent intent = productOrderIntentResult.getIntent();
                                                    if (intent != null) {
                                                        // Started from mActivity rather than context, so the
                                                        // result returns through that activity to
                                                        // onActivityResult.
                                                        mActivity.startActivityForResult(intent, REQUEST_CODE_PAY);
                                                    }
                                                }
                                        )
                                        .addOnFailureListener(e -> {
                                            Log.d(TAG, String.format("createProductOrderIntent %d %s", e.errorCode, e.message));
                                            // IAP order failures pass the SDK's own error code and
                                            // message through unchanged.
                                            iFlashCallback.onFailed(e.errorCode, e.message);
                                        });
                            } else {
                                String msg = result.getString("msg");
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JuHeToolUtils.juHeToast(mActivity, msg);
                                    }
                                });
                                // A non-zero backend code is reported under NETWORK_ERROR,
                                // carrying the server's message.
                                iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Catches Exception, so runtime errors while building the request end
                            // here too, not only JSON errors.
                            iFlashCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String content) {
                        iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, content);
                    }
                });
    }

    /**
     * Continuation token from the last owned-purchases query, null at first; each call resumes
     * from the page the previous call ended on.
     */
    private String mContinueTokenRecord;
    //查询用户拥有的商品，进行漏单补发校验
    final void handleMissedOrders(Activity activity) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setContinuationToken(mContinueTokenRecord);
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchaseResult) {
                // 记录ContinueToken
                mContinueTokenRecord = ownedPurchaseResult.getContinueToken();
                // 补发发货
                for (String purchaseData : ownedPurchaseResult.getPurchaseList()) {
                    //发起发货校验
                    doValidate(purchaseData);
                }
                Log.d(TAG, "已购买未消耗的OwnedPurchasesResult = " + ownedPurchaseResult.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                Log.i(TAG, String.format("createProductOrderIntent %d %s", e.errorCode, e.message));
            }
        });
    }

    private void doValidate(String purchaseData) {
        // Sends the raw purchase JSON to the backend; only code 0 leads to consumption. Other
        // codes, parse errors and transport failures are logged or ignored, leaving the purchase
        // unconsumed.
        WebAPI.doValidateHonor(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(),
                purchaseData, "", new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            int code = result.getInt("code");
                            String msg = result.getString("msg");
                            if (code == 0) {
                                Log.d(TAG, "doValidateHonor Success code=" + code + " msg=" + msg);
                                // The purchase string is parsed only after validation, and
                                // consumption uses mActivity whichever activity started the flow.
                                beginConsume(mActivity, JsonUtil.parse(purchaseData, PurchaseProductInfo.class));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String content) {
                        Log.d(TAG, "doValidateHonor failure code=" + errCode + " msg=" + content);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void submitGameData(GameData gameData, int dataType) {
        // Passes mAccessToken, which is empty if login has not succeeded.
        LittleApiImp.submitGameData(dataType, mActivity, mAccessToken, gameData);
    }

    @Override
    public void exitGame() {
        // Exits only when the positive button is pressed; the negative button only dismisses.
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
    public void showUserCenter() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAY) {//支付请求码，与发起请求时保持一致，用作区分不同请求的返回结果
            if (resultCode == Activity.RESULT_OK) {
                // 从intent中获取支付结果信息
                PurchaseResultInfo result = IapUtil.parsePurchaseResultInfoFromIntent(data);
                if (result == null) {//支付结果信息解析异常
                    Log.d(TAG, "onActivityResult: 取消支付");

                } else {
                    String purchaseProductInfo = result.getPurchaseProductInfo();
                    try {
                        // Any parse failure is caught by the Throwable handler below and dropped
                        // silently, so neither callback fires.
                        PurchaseProductInfo productInfo = JsonUtil.parse(purchaseProductInfo, PurchaseProductInfo.class);
                        // A purchase state of 0 is reported as paid and handed to the server, which
                        // confirms delivery; the purchase is consumed once it has.
                        if (productInfo.getPurchaseState() == 0) {
                            Log.d(TAG, "onActivityResult: 支付成功 " + productInfo.toString());
                            // Success reaches the game before doValidate's round trip finishes, so
                            // onSuccess does not mean the backend has delivered.
                            mPayCallback.onSuccess("success");
                            doValidate(purchaseProductInfo);
                        }

                    } catch (Throwable e) {
                    }

                }
            } else {
                // Reached for every non-OK result code. mPayCallback holds the callback from the
                // latest pay() call.
                mPayCallback.onFailed(-1, "支付失败");
                Log.d(TAG, "onActivityResult: 取消支付");
            }
        }
    }

    /**
     * Consumes by purchase token so the item no longer appears among owned purchases; the outcome
     * is only logged.
     */
    private void beginConsume(Activity activity, PurchaseProductInfo productInfo) {
        ConsumeReq req = new ConsumeReq();
        req.setPurchaseToken(productInfo.getPurchaseToken());
        Iap.getIapClient(activity).consumeProduct(req).addOnSuccessListener(consumeResult -> {
            Log.d(TAG, "onActivityResult:" + consumeResult.getConsumeData());
        }).addOnFailureListener(e -> Log.d(TAG, "onActivityResult:" + e.getErrorCode() + ": " + e.getMessage()));
    }

    @Override
    public String getOaid() {
        // No OAID is supplied by this channel.
        return "";
    }

    @Override
    public String getChannelSDKVersion() {
        // No channel SDK version is reported.
        return "";
    }

    /**
     * Non-static inner dialog that shows the privacy page in a WebView with agree and refuse
     * buttons, using the outer class's mActivity, sp and initSdk.
     */
    public class Dialog_web_xieyi extends Dialog{
        private WebView webView;

        private Context context;
        private String url;

        public Dialog_web_xieyi(Context context,String url) {
            super(context);
            this.context=context;
            this.url=url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the window raises an error.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key or an outside tap cannot bypass the choice.
            setCancelable(false);
            // The layout and view ids are resolved by name in the host package, so the host app
            // must ship the juhexieyi layout with tv_agree, tv_noagree and juhewv.
            int layoutID=mActivity.getResources().getIdentifier("juhexieyi","layout",mActivity.getPackageName());
            setContentView(layoutID);
            int agreeID=mActivity.getResources().getIdentifier("tv_agree","id",mActivity.getPackageName());
            View agreeView=findViewById(agreeID);
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so consent is stored before the SDK is
                            // started.
                            sp.edit().putBoolean("honor_xieyi",false).commit();
                            dismiss();
                            initSdk();
                        }
                    });
                }
            });

            int refuseID=mActivity.getResources().getIdentifier("tv_noagree","id",mActivity.getPackageName());
            View refuseView=findViewById(refuseID);
            refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refusing stores nothing, so the dialog appears again on the next
                            // init.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            int wvId=mActivity.getResources().getIdentifier("juhewv","id",mActivity.getPackageName());
            webView= findViewById(wvId);
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(true);//设置WebView用来加载Javascript中的XMLHttpRequest请求
            webSettings.setAllowFileAccess(true);//设置可以访问文件
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓冲的模式
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // JavaScript and DOM storage are enabled so the loaded policy page can run its
            // scripts.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Landscape sizes both sides from the height, e.g. 2400x1080 gives 1188x972; portrait
            // 1080x2400 gives 864x1440.
            if(screenWidth > screenHeight){
                lp.width = (int) (screenHeight * 1.1F);
                lp.height = (int) (screenHeight * .9F);
            }else{
                lp.width = (int) (screenWidth * .8F);
                lp.height = (int) (screenHeight * .6F);
            }
            getWindow().setAttributes(lp);
        }
    }

}
