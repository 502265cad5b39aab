/*
 * Bridges the aggregation layer's ISDKApi calls to the 360 game center SDK (Matrix) and to the
 * aggregation server reached through LittleApiImp. init reads the screen orientation and registers
 * mSDKCallback, which later reports init success through the stored init callback. login opens the
 * 360 login screen, then exchanges the returned 360 access_token with the aggregation server,
 * which supplies the token and channel user id kept in fields. pay creates an order on the server
 * with that token before opening the 360 payment screen, whose result arrives in mPayCallback. The
 * shared fields are filled only by init and login, so those calls come before pay, submitGameData,
 * exitGame and logout.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 360渠道，与360sdk对接
public class G360Imp implements ISDKApi {
    private static G360Imp imp;
    /**
     * Set by init: true when the configured orientation is "0", false for any other value; passed
     * as screen_orientation to the login, pay and exit screens.
     */
    private boolean isLandScape;
    /**
     * Activity given to init, null until then; used for toasts, stat events, the exit screen,
     * destroy and onNewIntent.
     */
    private Activity mActivity = null;
    /**
     * Channel user id from the aggregation server's login reply; sent as qihoo_user_id when
     * paying.
     */
    String userId;
    /**
     * Aggregation server token, empty until a login reply has a "token" field; a reply without one
     * leaves the earlier value in place. Used for order creation and game data submission.
     */
    private String accessToken = "";
    /**
     * Stored by login and null before it; receives every login outcome and the logout notice.
     */
    private OnLoginCallback loginCallback = null;
    private IFlashCallback initFlashCallback;
    private IFlashCallback payFlashCallback;
    /**
     * Copied into every JuHeLoginData sent on login success.
     */
    private int channelId=12;

    // 定义360登陆回调
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {

            try {
                // The 360 result is JSON; a nonzero errno is passed through unchanged as the
                // failure code.
                JSONObject jsonRes = new JSONObject(data);
                // errno=0，说明登录成功，其它的作为登录失败处理。
                int errno = jsonRes.getInt("errno");
                if (errno == 0) {
                    // The data field holds a JSON string, so it is read as text and parsed a
                    // second time.
                    String strData = jsonRes.getString("data");
                    JSONObject dataObj = new JSONObject(strData);
                    String qihooAccessToken = dataObj.getString("access_token");
                    // The 360 token is wrapped as {"accessToken": ...} and sent to the server as
                    // the login uin string.
                    JSONObject params = new JSONObject();
                    params.put("accessToken", qihooAccessToken);
                    final String loginUin = params.toString();
                    final int appId = ConfigManager.instance().getAppId();
                    // Server login; the reply arrives in the WebAPICallback below, not on return.
                    LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(),
                            loginUin, null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                int code = result.getInt("code");
                                final String msg = result.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    JSONObject data = result.getJSONObject("data");
                                    // The server token is optional; without it the login data
                                    // carries the previous accessToken.
                                    if (data.has("token"))
                                        accessToken = data.getString("token");
                                    String userName = data.getString("channelUserName");
                                    userId = data.getString("channelUserId");
                                    JuHeLoginData loginData = new JuHeLoginData();
                                    loginData.setAccessToken(accessToken);
                                    loginData.setCode(code);
                                    loginData.setUserId(userId);
                                    loginData.setUserName(userName);
                                    loginData.setMsg(msg);
                                    loginData.setChannelId(channelId);
                                    // Login data is serialized with fastjson and handed over as
                                    // one JSON string.
                                    loginCallback.onLoginSuccess(JSON.toJSONString(loginData));
                                } else {
                                    // The toast is posted through runOnUiThread so it shows on the
                                    // main thread whatever thread runs this callback.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity,msg);
                                        }
                                    });
                                    Log.d("JuheSDKLogin", "==============" + msg + "    " + appId);
                                    // Any nonzero server code is reported as SERVER_ERROR, keeping
                                    // the server's message.
                                    loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing field or a field of the wrong type in the server reply
                                // ends here.
                                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Log.d("JuheSDKLogin", "==============" + msg + errorCode + "    " + appId);
                            // Request failure; the server-side errorCode is only logged, the
                            // caller gets NETWORK_ERROR.
                            loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                        }
                    });
                } else {
                    loginCallback.onLoginFailed(errno, "get access_token failed!");
                }
            } catch (Exception e) {
                // 解析json异常，作为登录失败处理
                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
            }
        }
    };
    /**
     * Registered with Matrix in init; every function code other than the two below is ignored.
     */
    protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {

        @Override
        public void execute(Context context, int functionCode, String content) {
            switch (functionCode) {
                case 258: // 注销成功
                    // A logout from the 360 side is forwarded to the login callback, so login must
                    // already have stored one.
                    logout();
                    break;
                case 2091: // 初始化成功
                    // init does not report success on return; this is the only place the init
                    // callback succeeds.
                    initFlashCallback.onSuccess("init success");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Result of the 360 payment screen opened by pay.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {//支付回调

        @Override
        public void onFinished(String data) {
            // An empty result calls neither success nor failure.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(data);
                // optInt gives 0 when error_code is missing, so a reply without it counts as
                // success.
                int errorCode = json.optInt("error_code");
                if (errorCode == 0) {
                    payFlashCallback.onSuccess("pay success");
                } else {
                    // getString throws when error_msg is absent, and the catch below then reports
                    // nothing.
                    String errorMsg = json.getString("error_msg");
                    payFlashCallback.onFailed(errorCode, errorMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void login(final Activity activity, OnLoginCallback loginCallback) {
        // Kept for the whole session: the login result, SDK logouts and logout() all use it.
        this.loginCallback = loginCallback;
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("function_code", 257); // 登录
        intent.putExtra("screen_orientation", isLandScape);
        intent.putExtra("show_autologin_switch", true);//自动登录
        // The 360 login result goes to mLoginCallback, which continues with the server login.
        Matrix.execute(activity, intent, mLoginCallback);
    }

    @Override
    public void init(final Activity activity, IFlashCallback initFlashCallback, Bundle extras) {
        String orientation = JuHeToolUtils.getOrientation();
        // With no orientation configured, init fails early and leaves mActivity and the init
        // callback unset.
        if (orientation == null) {
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            initFlashCallback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            return;
        }
        if ("0".equals(orientation)) {
            isLandScape = true;
        } else {
            isLandScape = false;
        }
        mActivity = activity;
        this.initFlashCallback = initFlashCallback;
        // The Matrix registration runs on the UI thread; its result comes later through
        // mSDKCallback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Matrix.setActivity(activity, mSDKCallback, false);
            }
        });
    }

    @Override
    public void logout() {
        // Only notifies the game; nothing is sent to Matrix here.
        loginCallback.onLogoutSuccess("");
    }

    /**
     * 先创建聚合订单，再调用360支付中心
     */
    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        // Kept so mPayCallback can report the 360 payment result; the order-creation outcomes
        // below use the payCallback argument directly.
        this.payFlashCallback = payCallback;
        // The amount must be an integer string and is multiplied by 100, e.g. "6" gives "600"; a
        // non-integer throws NumberFormatException to the caller before any order is created.
        String goodsAmount = "" + Integer.parseInt(payInfo.getAmount()) * 100;
        String productName = payInfo.getProductName();
        payInfo.getProductId();
        String roleName = payInfo.getRoleName();
        String roleId = payInfo.getRoleId();
        int appId = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // Uses the accessToken from the last server login; the order must exist before the 360
        // screen opens because its id and notify URL come from this reply.
        LittleApiImp.createOrder(accessToken, payInfo, appId, juheChannel, null, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject data = result.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");
                        // The product id sent to 360 is the server's channelGoodsId, not the id in
                        // payInfo.
                        String goodsId = data.getString("channelGoodsId");
                        String payCallbackUrl = data.getString("payCallbackUrl");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("screen_orientation", isLandScape);
                        // userId is set only by a successful login, so paying before login sends
                        // null.
                        bundle.putString("qihoo_user_id", userId);
                        bundle.putString("amount", goodsAmount);
                        bundle.putString("product_name", productName);
                        bundle.putString("product_id", goodsId);
                        bundle.putString("notify_uri", payCallbackUrl);
                        bundle.putString("app_name", JuHeToolUtils.getAppName(context));
                        bundle.putString("app_user_name", roleName);
                        bundle.putString("app_user_id", roleId);
                        bundle.putString("app_order_id", juheOrderId);
                        bundle.putInt("function_code", 1025); // 支付

                        Intent intent = new Intent(context, ContainerActivity.class);
                        intent.putExtras(bundle);
                        // Opens the 360 payment screen; its result goes to mPayCallback, not to
                        // this callback.
                        Matrix.invokeActivity(context, intent, mPayCallback);
                    } else {
                        final String msg = result.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity,msg);
                            }
                        });
                        // A nonzero order-creation code is reported as NETWORK_ERROR with the
                        // server's message and also toasted through mActivity, which init must
                        // have set.
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Missing reply fields land here as a JSON exception failure.
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
            }
        });

    }

    @Override
    public void getServerState(final Activity activity,IFlashCallback callback) {
    }

    @Override
    public void submitGameData(GameData gameData, int submitType) {
        // The aggregation server gets the data first; the rest builds the 360 stat event from the
        // same GameData.
        LittleApiImp.submitGameData(submitType, mActivity, accessToken, gameData);
        String appUserId = gameData.getRoleId();
        String appUserName = gameData.getRoleName();
        int roleLevel = gameData.getRoleLevel();
        String appZoneId = gameData.getServerId();
        String appZoneName = gameData.getServerName();
        String vipLevel = gameData.getVipLevel() + "";
        // One balance entry with fixed values, sent as a JSON string under the balance key.
        JSONArray balances = new JSONArray();
        JSONObject balance = new JSONObject();
        try {
            balance.put("balanceid", "0");
            balance.put("balancename", "无");
            balance.put("balancenum", "0");
            balances.put(balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // CREATE maps to createRole, LOGIN to enterServer, LEVELUP to levelUp; any other submit
        // type is sent as "无".
        String type = Constants.SUBMIT_TYPE.CREATE.getValue() == submitType ? "createRole" :
                Constants.SUBMIT_TYPE.LOGIN.getValue() == submitType ? "enterServer" :
                        Constants.SUBMIT_TYPE.LEVELUP.getValue() == submitType ? "levelUp" : "无";
        HashMap<String, String> extension = new HashMap<>();
        extension.put("type", type);
        extension.put("zoneid", appZoneId);
        extension.put("zonename", appZoneName);
        extension.put("roleid", appUserId);
        extension.put("rolename", appUserName);
        extension.put("professionid", "0");
        extension.put("profession", "无");
        extension.put("gender", "无");
        extension.put("rolelevel", roleLevel + "");
        extension.put("power", "0");
        extension.put("vip", vipLevel);
        extension.put("balance", balances.toString());
        extension.put("partyid", "0");
        extension.put("partyname", "无");
        extension.put("partyroleid", "0");
        extension.put("partyrolename", "无");
        // Uses mActivity from init rather than an argument.
        Matrix.statEventInfo(mActivity, extension);

    }

    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void exitGame() {//退出游戏
        IDispatcherCallback quitCallback = new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing which yields -1, so it exits like any nonzero value; only 0 keeps
                    // the game running.
                    int which = json.optInt("which", -1);
                    // which不为0时退出游戏
                    if (which != 0){
                        JuHeToolUtils.juHeExitGame(mActivity);
                    }
                } catch (Exception e) {
                    // An unparsable result leaves the game running.
                    e.printStackTrace();
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050); // 退出
        Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        // The exit screen is opened on mActivity, so init must have run.
        Matrix.invokeActivity(mActivity, intent, quitCallback);
    }

    @Override
    public void onStart(Activity activity) {
        // Lifecycle calls are forwarded to Matrix with the activity passed in.
        Matrix.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Matrix.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Matrix.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Matrix.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Matrix.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroys with the activity stored by init, not the argument.
        Matrix.destroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Also uses the activity from init, since this callback has no activity parameter.
        Matrix.onNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Lets Matrix handle results of screens it started.
        Matrix.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void initSplashChannel(IFlashCallback splashFlashCallback, Activity activity) {

    }

    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void showUserCenter() {
    }
}
