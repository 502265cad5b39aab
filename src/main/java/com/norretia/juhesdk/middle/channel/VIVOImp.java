/*
 * Connects the host SDK interface to VivoUnionSDK for init, login, payment, role reporting and
 * exit. init reads the channel app id and shows a privacy-consent dialog until the user agrees,
 * which is remembered in shared preferences. After that, initViVo registers the account and
 * missed-order handlers. On SDK login, the account callback trades the auth token for a backend
 * token through LittleApiImp.juheLogin and keeps it with the openId in fields that pay and
 * submitGameData use later. Pay first creates a backend order, then starts SDK payment with the
 * returned order id, callback URL and signature. Calls must run in order: init, then login, then
 * pay.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIVOImp implements ISDKApi {

    /**
     * Set only by login, but read by the account callback, by logout and by the SDK logout event,
     * so login has to run before any of these fire.
     */
    private OnLoginCallback loginCallback = null;
    /**
     * Overwritten on each pay call; the payment result handler reads this field through
     * VIVOImp.this rather than the argument it was given.
     */
    private IFlashCallback iFlashCallback = null;
    /**
     * Kept because success may be reported long after init returns, once the user agrees in the
     * privacy dialog.
     */
    private IFlashCallback iFlashCallbackInit = null;
    /**
     * The activity passed to init; used for every SDK call, toast, resource lookup and exit. It
     * stays null if init returns early.
     */
    private Activity mainActivity = null;
    private String vivoAppId;

    /**
     * Backend token taken from the login response; empty until a login succeeds. It is sent with
     * createOrder and submitGameData.
     */
    private String accessToken = "";

    /**
     * The openId from SDK login, used to query missed orders and sent as extUid on payment.
     */
    private String uid = "";
    private int channelId = 4;
    /**
     * Holds the "vivo" flag: true (the default) means the privacy dialog has not yet been
     * accepted.
     */
    SharedPreferences sp;

    private static VIVOImp imp = null;


    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        VivoUnionSDK.login(activity);
    }
    private void register() {
        // Installs the account callback. It runs only from initViVo, so it never runs before
        // consent.
        VivoUnionSDK.registerAccountCallback(mainActivity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                try {
                    // uid is stored first so that payments made later can carry it. The
                    // missed-order query for this account starts right after login.
                    uid = openId;
                    VivoUnionSDK.queryMissOrderResult(uid);
                    // The backend login payload holds only the SDK auth token, e.g.
                    // {"authToken":"abc"}.
                    JSONObject authTokenJson = new JSONObject();
                    authTokenJson.put("authToken", authToken);
                    String loginParams = authTokenJson.toString();
                    int appId = ConfigManager.instance().getAppId();
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), loginParams, null,null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                String msg = response.getString("msg");
                                Log.v("JuheSdkImp",msg);
                                // code 0 means success. The token is replaced only when present;
                                // otherwise the previous value stays, which is empty on a first
                                // login. channelUserName and channelUserId are required, and if
                                // either is missing a JSONException is thrown and reported as
                                // JSON_EXCEPTION.
                                if(code == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("token")) {
                                        accessToken = data.getString("token");
                                    }
                                    String juheUserName = data.getString("channelUserName");
                                    String juheUserId = data.getString("channelUserId");

                                    JuHeLoginData loginData = new JuHeLoginData();
                                    loginData.setAccessToken(accessToken);
                                    loginData.setCode(code);
                                    loginData.setUserId(juheUserId);
                                    loginData.setUserName(juheUserName);
                                    loginData.setMsg(msg);
                                    loginData.setChannelId(channelId);
                                    // The login result goes to the host as a fastjson string of
                                    // JuHeLoginData.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                }else{
                                    Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
                                    // The toast is posted through runOnUiThread, so it shows no
                                    // matter which thread delivers the response.
                                    mainActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            JuHeToolUtils.juHeToast(mainActivity, msg);

                                        }
                                    });
                                    // A non-zero server code is reported as SERVER_ERROR with the
                                    // server's own message.
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Log.d("JuheSDKLogin", "==============" + msg + errorCode + "    " + appId);
                            // Transport failures map to NETWORK_ERROR. The original errorCode is
                            // only logged.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
            }

            @Override
            public void onVivoAccountLogout(int code) {
                //当账号成功退出登录后回调该方法
                loginCallback.onLogoutSuccess("success");
            }
        });
    }

    @Override
    public void init(Activity app, IFlashCallback iFlashCallback, Bundle bundle) {
        Log.d("TAG", "init: "+"开始初始化");

        // A null VIVO_APPID gives a "configure channel parameters" toast plus INIT_ERROR, and init
        // returns.
        this.vivoAppId = JuHeToolUtils.getJuHeString("VIVO_APPID");

        if(vivoAppId == null){
            JuHeToolUtils.juHeToast(app, "请配置渠道参数！");
            iFlashCallback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }

        this.iFlashCallbackInit = iFlashCallback;
        this.mainActivity = app;


        sp = app.getPreferences(Context.MODE_PRIVATE);
        // Uses the "vivodemo" preferences file. The "vivo" key defaults to true, so the first
        // launch shows the dialog, and the agree button writes false so later inits go straight to
        // initViVo.
        sp = app.getSharedPreferences("vivodemo", Context.MODE_PRIVATE);
        boolean showPrivacyDialog = sp.getBoolean("vivo", true);

        int appId = ConfigManager.instance().getAppId();

        int juheChannel = ConfigManager.instance().getJuheChannel();
        String url;
        // The debug flag chooses the host. appId and channel become query parameters; e.g. appId
        // 1001 with channel 4 ends in "?appId=1001&channelId=4".
        if (ConfigManager.instance().getIsDebug()) {
            url = String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        } else {
            url = String.format("https://juhe.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        if(showPrivacyDialog){
            new Dialog_web_xieyi(app, url).show();
        } else {
            initViVo();
        }

    }

    /**
     * Both SDK handlers are registered before success is reported, so a login the host starts on
     * success already has its account callback. It is reached from init directly, or from the
     * dialog's agree button.
     */
    private void initViVo(){
        register();
        setMissOrder();
        iFlashCallbackInit.onSuccess("init success");
    }

    private void setMissOrder() {
        // Lists of unfinished orders from the SDK are forwarded unchanged to checkOrder.
        VivoUnionSDK.registerMissOrderEventHandler(mainActivity, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> list) {
                checkOrder(list);
            }
        });
    }

    /**
     * Returns on a null or empty list without any request. Otherwise it sends every cpOrderNumber
     * to the backend as a JSON array string, e.g. ["A1","B2"]. Each response entry with status 1
     * is matched against cpOrderNumber, and that item's transNo is collected. Example: items A1/t1
     * and B2/t2 with response [{A1,1},{B2,0}] report only [t1]. If several items share a
     * cpOrderNumber, all their transNos are collected.
     */
    public void checkOrder(List<OrderResultInfo> list){

        if(list == null || list.isEmpty()){
            return;
        }
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();

        List<String> cpOrderList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++ ){
            cpOrderList.add(list.get(i).getCpOrderNumber());
        }

        // Request failures and any exception while parsing are ignored or only printed. No order
        // is reported in those cases, so the SDK can deliver them again.
        LittleApiImp.checkOrder(appId, juheChannel, JSON.toJSONString(cpOrderList), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if(code == 0){
                        String data = response.getString("data");
                        // data arrives as an array of objects carrying juheOrderId and status.
                        JSONArray array = new JSONArray(data);
                        List<String> completeList = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++ ){
                            JSONObject originJson = array.getJSONObject(i);
                            String juHeOrderId = originJson.getString("juheOrderId");
                            int status = originJson.getInt("status");
                            if(status == 1){
                                for(OrderResultInfo originItem : list){
                                    if(originItem.getCpOrderNumber().equals(juHeOrderId)){
                                        completeList.add(originItem.getTransNo());
                                    }
                                }
                            }
                        }
                        // reportOrderComplete is called only when at least one order matched.
                        // These reports pass true, while the single-order report after a direct
                        // payment passes false.
                        if(completeList.size() > 0){
                            VivoUnionSDK.reportOrderComplete(completeList, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    @Override
    public void logout() {
        // Notifies the host callback with an empty message and makes no SDK call.
        loginCallback.onLogoutSuccess("");
    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback iFlashCallback) {
        this.iFlashCallback = iFlashCallback;
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The amount must be an integer string and is multiplied by 100: "6" becomes "600". A
        // value such as "6.5" throws NumberFormatException before the try block. Values above
        // 21474836 overflow int during the multiplication.
        final String orderAmount = "" + (Integer.parseInt(payInfo.getAmount()) * 100);
        final String productName = payInfo.getProductName();
        final String productDesc = payInfo.getProductName();
        // These same amount, name and description values are passed again to VivoPayInfo, so the
        // SDK order matches what the backend received.
        JSONObject orderParams = new JSONObject();
        try {
            orderParams.put("appId", vivoAppId);
            orderParams.put("productName", productName);
            orderParams.put("productDesc", productDesc);
            orderParams.put("orderAmount", orderAmount);
            LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel, orderParams.toString(), new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        if(code == 0){
                            // The response must contain extension (a JSON string holding
                            // vivoSignature), juheOrderId and payCallbackUrl. If any is missing,
                            // an exception is thrown and reported as JSON_EXCEPTION.
                            JSONObject data = response.getJSONObject("data");
                            String extension = data.getString("extension");
                            JSONObject extensionJson = new JSONObject(extension);

                            // The backend order id becomes the SDK cpOrderNo. checkOrder later
                            // compares this same value with juheOrderId.
                            String orderNumber = data.getString("juheOrderId");
                            String notifyUrl = data.getString("payCallbackUrl");
                            String vivoSignature = extensionJson.getString("vivoSignature");

                            VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                                    .setAppId(vivoAppId)
                                    .setCpOrderNo(orderNumber)
                                    .setNotifyUrl(notifyUrl)
                                    .setOrderAmount(orderAmount)
                                    .setProductDesc(productDesc)
                                    .setProductName(productName)
                                    .setVivoSignature(vivoSignature)
                                    .setExtUid(uid)
                                    .build();
                            VivoUnionSDK.payV2(mainActivity, vivoPayInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int code, OrderResultInfo info) {
                                    // SDK code 0 reports success and then confirms the
                                    // transaction. -1 is reported as cancelled and -100 as an
                                    // unknown state that should be looked up. Every other code is
                                    // reported as a failed payment.
                                    if (code == 0) {
                                        VIVOImp.this.iFlashCallback.onSuccess("pay success");
                                        reportOrderComplete(info.getTransNo());
                                    } else if (code == -1) {
                                        VIVOImp.this.iFlashCallback.onFailed(code, "取消支付");
                                    } else if (code == -100) {
                                        VIVOImp.this.iFlashCallback.onFailed(code, "未知状态，请查询订单");
                                    } else {
                                        VIVOImp.this.iFlashCallback.onFailed(code, "支付失败");
                                    }
                                }
                            });
                        }else{
                            // A non-zero backend code shows the server message as a toast and is
                            // reported to the host under the NETWORK_ERROR code.
                            String msg = response.getString("msg");
                            mainActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    JuHeToolUtils.juHeToast(mainActivity, msg);

                                }
                            });
                            iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        iFlashCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                    }
                }

                @Override
                public void onFailure(int err, String msg) {
                    iFlashCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null or empty transaction number. Otherwise it wraps the single id in a list for
     * the SDK report.
     */
    public void reportOrderComplete(String orderNumber) {

        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(orderNumber);
        VivoUnionSDK.reportOrderComplete(list, false);
    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // Sends the role data to the backend with the current token first, then reports it to the
        // SDK.
        LittleApiImp.submitGameData(type, mainActivity, accessToken, gameData);

        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        String roleLevel = String.valueOf(gameData.getRoleLevel());
        String server = gameData.getServerId();
        String serverName = gameData.getServerName();

        // The VivoRoleInfo arguments go in this order: roleId, level as a string, roleName, server
        // id, server name.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel, roleName, server, serverName));
    }

    @Override
    public void exitGame() {
        // Shows the SDK exit prompt. Confirming closes the game through JuHeToolUtils; cancelling
        // does nothing.
        VivoUnionSDK.exit(mainActivity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                JuHeToolUtils.juHeExitGame(mainActivity);
            }
        });
    }


    public static void sendCompleteOrderNotification(OrderResultInfo orderResultInfo) {
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void switchAccount(Activity currentActivity) {

    }

    @Override
    public void getServerState(Activity currentActivity, IFlashCallback callback) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void onStart(Activity currentActivity) {

    }

    @Override
    public void onRestart(Activity currentActivity) {

    }

    @Override
    public void onStop(Activity currentActivity) {

    }

    @Override
    public void onPause(Activity currentActivity) {

    }

    @Override
    public void onDestroy(Activity currentActivity) {

    }

    @Override
    public void onResume(Activity currentActivity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void initSplashChannel(IFlashCallback iFlashCallback, Activity activity) {

    }

    @Override
    public void onBackPressed(Activity currentActivity) {

    }

    @Override
    public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * Consent dialog shown before SDK init. It finds its layout and view ids by name in the host
     * activity's package, so juhexieyi_textview, tv_agree, tv_noagree and juhetv must exist there.
     */
    public class Dialog_web_xieyi extends  Dialog {
        private String url;
        private Context context;
        private TextView mTextView;
        public Dialog_web_xieyi(Context context,String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // 去掉标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancellable, so back presses and outside touches cannot dismiss it. The user has
            // to agree or decline.
            setCancelable(false);
            setContentView(mainActivity.getResources().getIdentifier("juhexieyi_textview","layout", mainActivity.getPackageName()));

            // Agreeing saves the flag with a synchronous commit, tells the SDK that privacy was
            // agreed, and only then runs initViVo, so the handlers register after consent.
            View agreeView = findViewById(mainActivity.getResources().getIdentifier("tv_agree","id", mainActivity.getPackageName()));
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("miimp","init1");
                            sp.edit().putBoolean("vivo", false).commit();
                            VivoUnionSDK.onPrivacyAgreed(mainActivity);
                            initViVo();
                            dismiss();
                        }
                    });
                }
            });

            // Declining dismisses the dialog and exits the game without saving anything, so the
            // dialog appears again on the next launch.
            View declineView = findViewById(mainActivity.getResources().getIdentifier("tv_noagree","id", mainActivity.getPackageName()));
            declineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mainActivity);
                        }
                    });
                }
            });

            mTextView = findViewById(mainActivity.getResources().getIdentifier("juhetv","id", mainActivity.getPackageName()));
            // The agreement text comes from the juhexieyi_html.txt asset and is rendered as HTML.
            // API 24 and above use the overload that takes legacy-mode flags.
            String content = CommonUtils.instance().getFromAssets(mainActivity,"juhexieyi_html.txt");
            // 将协议内容按Html显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTextView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTextView.setText(Html.fromHtml(content));
            }
            // Sizing depends on orientation. Landscape uses 1.1 and 0.9 of the height, e.g.
            // 1920x1080 gives 1188x972. Portrait uses 0.8 of the width and 0.6 of the height, e.g.
            // 1080x1920 gives 864x1152.
            DisplayMetrics dm = new DisplayMetrics();
            mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            if (widthPixels > heightPixels) {
                params.width = (int) (heightPixels * 1.1F);
                params.height = (int) (heightPixels * 0.9F);
            } else {
                params.width = (int) (widthPixels * 0.8F);
                params.height = (int) (heightPixels * 0.6F);
            }
            this.getWindow().setAttributes(params);

        }
    }
}
