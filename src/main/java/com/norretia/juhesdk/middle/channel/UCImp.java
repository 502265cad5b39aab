/*
 * Bridges the ISDKApi calls to UCGameSdk, whose results arrive as events on the receiver field
 * rather than as return values. init stores the init callback and registers receiver. Each
 * @Subscribe method then routes a UC event to the callback field that the matching call stored, so
 * init must precede login, and login must precede pay. A login event carries a sid that goes to
 * LittleApiImp.juheLogin; the returned token and channel user id stay in fields that pay and
 * submitGameData reuse. pay creates a backend order first, then hands its id, notify URL and sign
 * to UCGameSdk.pay.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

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

import org.json.JSONException;
import org.json.JSONObject;

public class UCImp implements ISDKApi {

    private static final String TAG = "UCImpTag";
    /**
     * Set by init only when both config values are present; logout, exitGame, pay and the
     * receiver's toasts and exit all use it.
     */
    private Activity mActivity = null;
    private static UCImp imp;
    /**
     * Backend token from the last login success that carried a token key; it goes to createOrder
     * and submitGameData.
     */
    private String accessToken = "";

    /**
     * Stored by login; the receiver's login, logout and account-switch events report through it,
     * so those events need login to have been called first.
     */
    private OnLoginCallback loginCallback = null;
    /**
     * Assigned only after the backend order succeeds, so the receiver's pay events report to the
     * latest pay that reached UCGameSdk.pay.
     */
    private IFlashCallback iFlashPayCallback;
    /**
     * Stored by init and used only by the receiver's init success and failure events.
     */
    private IFlashCallback iFlashInitCallback;
    private int channelId;

    public UCImp(){
        // The channel id is fixed here and copied into every JuHeLoginData this class builds.
        this.channelId=11;
    }

    /**
     * 登录
     */
    @Override
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        // The callback is stored before calling UC, because the login outcome arrives later
        // through onLoginSucc or onLoginFailed.
        this.loginCallback = loginCallback;
        try {
            // Only an exception thrown by this call is reported here; the actual login result
            // comes through receiver.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            loginCallback.onLoginFailed(JUHE_RESULT.UC_ERROR.code, JUHE_RESULT.UC_ERROR.msg);
        }

    }

    /**
     * 初始化
     */
    @Override
    public void init(Activity activity, IFlashCallback iFlashcallback, Bundle bundle) {
        // Both the orientation and UcGameId config values must be non-null; otherwise init shows a
        // toast and fails with INIT_ERROR.
        String orientation = JuHeToolUtils.getOrientation();
        String ucGameId = JuHeToolUtils.getJuHeString("UcGameId");
        if (orientation != null && ucGameId != null) {
            this.iFlashInitCallback = iFlashcallback;
            this.mActivity = activity;
            // 创建初始化参数信息对象
            ParamInfo gameParamInfo = new ParamInfo();
            // A non-numeric UcGameId throws NumberFormatException, which the
            // AliLackActivityException catch below does not cover.
            gameParamInfo.setGameId(Integer.parseInt(ucGameId));
            // "1" selects portrait; any other value, such as "0" or "2", selects landscape.
            if (orientation.equals("1")) {
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
            } else {
                gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
            }

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            try {
                // initSdk does not return the init result; it arrives through onInitSucc or
                // onInitFailed, which use the iFlashInitCallback stored above.
                UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                // Only AliLackActivityException is turned into an INIT_ERROR report here.
                iFlashcallback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
            }

        } else {
            // The toast asks for the channel parameters to be configured.
            JuHeToolUtils.juHeToast(activity, "请配置渠道参数！");
            iFlashcallback.onFailed(JUHE_RESULT.INIT_ERROR.code, JUHE_RESULT.INIT_ERROR.msg);
        }

    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void logout() {
        try {
            // Uses the Activity stored by init; an exception here is only printed, and a
            // successful logout arrives as onLogoutSucc.
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getServerState(Activity activity, IFlashCallback iFlashcallback) {

    }

    /**
     * Channel user id from the last login success; pay sends it as accountId, both to the backend
     * and to UC.
     */
    String userId;

    @Override
    public void pay(final Context context, PayInfo juHePayInfo, final IFlashCallback iFlashcallback) {
        int appId = ConfigManager.instance().getAppId();
        int juHeChannel = ConfigManager.instance().getJuheChannel();
        // extraParam becomes UC's callbackInfo, and the amount string is passed unchanged to both
        // the backend and UC.
        String callbackInfo = juHePayInfo.getExtraParam();
        String amount = juHePayInfo.getAmount();
        JSONObject jsonObject = new JSONObject();
        try {
            // The backend receives the same accountId, signType, callbackInfo and amount that
            // UCGameSdk.pay receives below, and it returns the sign inside data.extension.
            jsonObject.put("accountId", userId);

            jsonObject.put("signType", "MD5");

            jsonObject.put("callbackInfo", callbackInfo);

            jsonObject.put("amount", amount);

            LittleApiImp.createOrder(accessToken, juHePayInfo, appId, juHeChannel, jsonObject.toString(), new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int code = response.getInt("code");

                        if (code == 0) {
                            // The pay callback is stored only on this path; the failure branches
                            // report straight to iFlashcallback instead.
                            iFlashPayCallback = iFlashcallback;

                            JSONObject data = response.getJSONObject("data");

                            // extension is a JSON string nested inside data, so it is parsed a
                            // second time to read sign.
                            String extension = data.getString("extension");

                            JSONObject extensionJson = new JSONObject(extension);


                            String cpOrderId = data.getString("juheOrderId");

                            String notifyUrl = data.getString("payCallbackUrl");

                            String sign = extensionJson.getString("sign");

                            SDKParams sdkParams = new SDKParams();
                            sdkParams.put("callbackInfo", callbackInfo);
                            sdkParams.put("amount", amount);
                            sdkParams.put("accountId", userId);
                            sdkParams.put("signType", "MD5");
                            sdkParams.put("cpOrderId", cpOrderId);
                            sdkParams.put("notifyUrl", notifyUrl);
                            sdkParams.put("sign", sign);
                            Log.d(TAG, "开始支付: ");
                            // UCGameSdk.pay returns no result; onCreateOrderSucc and onPayUserExit
                            // report the outcome later through iFlashPayCallback.
                            UCGameSdk.defaultSdk().pay(mActivity, sdkParams);

                        } else {
                            final String msg = response.getString("msg");

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JuHeToolUtils.juHeToast(mActivity, msg);
                                }
                            });
                            // A backend refusal passes the backend's own code through, unlike the
                            // network branch, which uses NETWORK_ERROR.
                            iFlashcallback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iFlashcallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    iFlashcallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                }
            });

        } catch (JSONException e) {
            // If building the request JSON throws, the exception is only printed and
            // iFlashcallback receives nothing.
            e.printStackTrace();
        }
    }


    @Override
    public void showContact(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public String getChannelSDKVersion() {
        return "";
    }

    @Override
    public void exitGame() {
        try {
            // Uses the Activity stored by init; the user's choice comes back as onExit or
            // onExitCanceled.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * 角色信息提交
     */
    @Override
    public void submitGameData(GameData gameData, int type) {
        // Role data goes to the backend through LittleApiImp with the backend token and stored
        // Activity, not to UCGameSdk.
        LittleApiImp.submitGameData(type, mActivity, accessToken, gameData);
    }

    // UC SDK event receiver
    SDKEventReceiver receiver = new SDKEventReceiver() {
        // 监听初始化成功事件
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Needs iFlashInitCallback from init, which always stores it before registering this
            // receiver.
            Log.v(TAG, "onInitSucc");
            iFlashInitCallback.onSuccess("success");
        }

        // 监听初始化失败事件
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.v(TAG, "onInitFailed" + data);
            // UC's failure text becomes the message, paired with the INIT_ERROR code.
            iFlashInitCallback.onFailed(JUHE_RESULT.INIT_ERROR.code, data);
        }

        // 监听登录成功事件
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid is the only login parameter sent to the backend.
            try {
                Log.d(TAG, "onLoginSucc: ");
                JSONObject loginParams = new JSONObject();
                loginParams.put("sid", sid);
                final int appId = ConfigManager.instance().getAppId();
                LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), loginParams.toString(), null, null, new WebAPICallback() {


                    @Override
                    public void onSuccess(JSONObject response) {
                        try {

                            int code = response.getInt("code");
                            final String msg = response.getString("msg");
                            Log.v(TAG, "login api" + msg);


                            if (code == 0) {

                                JSONObject data = response.getJSONObject("data");
                                // token is optional: when it is absent, accessToken keeps its
                                // previous value.
                                if (data.has("token")) {
                                    accessToken = data.getString("token");
                                }

                                String userName = data.getString("channelUserName");
                                // Stored in the field rather than a local, because pay later sends
                                // it as accountId.
                                userId = data.getString("channelUserId");
                                JuHeLoginData juHeLoginData = new JuHeLoginData();
                                juHeLoginData.setAccessToken(accessToken);
                                juHeLoginData.setCode(code);
                                juHeLoginData.setUserId(userId);
                                juHeLoginData.setUserName(userName);
                                juHeLoginData.setMsg(msg);
                                juHeLoginData.setChannelId(channelId);

                                // The caller receives the login result as a fastjson string of
                                // JuHeLoginData.
                                loginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));

                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        JuHeToolUtils.juHeToast(mActivity, msg);
                                    }
                                });
                                Log.d(TAG, "==============" + msg + "    " + appId);
                                // A backend refusal is reported as SERVER_ERROR with the backend's
                                // message, after the toast is posted.
                                loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(TAG, "==============" + msg + code + "    " + appId);
                        loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // This catch covers failures while building loginParams or starting the request.
                loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
            }


        }

        // 监听登录失败事件
        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            Log.d(TAG, "onLoginFailed: " + data);
            // UC's failure text is passed on with the UC_ERROR code.
            loginCallback.onLoginFailed(JUHE_RESULT.UC_ERROR.code, data);
        }

        // 监听注销成功事件
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d(TAG, "onLogoutSucc: ");
            // Logout is reported with an empty string; accessToken and userId are not cleared.
            loginCallback.onLogoutSuccess("");
        }

        // 监听注销失败事件
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // A failed logout is only logged; the caller is not told.
            Log.d(TAG, "onLogoutFailed: ");
        }

        // 监听退出事件(点击“退出到游戏”)
        @Subscribe(event = 15)
        private void onExit(String data) {
            Log.d(TAG, "onExit: " + data);
            // Confirming the exit dialog ends the game through juHeExitGame, using the Activity
            // stored by init.
            JuHeToolUtils.juHeExitGame(mActivity);
        }

        // 监听退出事件(点击“返回游戏”)
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            Log.d(TAG, "onExitCanceled: " + data);
        }

        // 监听创单成功事件
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.d(TAG, "onCreateOrderSucc: " + orderInfo);
            // Success is reported on this order event only when UC supplies a non-null OrderInfo;
            // a null one reports nothing.
            if (orderInfo != null) {
                iFlashPayCallback.onSuccess("success");
            }
        }

        // 监听支付取消事件
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.d(TAG, "onPayUserExit: " + orderInfo);
            // A cancelled payment is reported as PAY_CANCEL through the callback stored by the
            // last pay.
            iFlashPayCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
        }

        // 监听第三方请求切换账号事件
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String data) {
            Log.d(TAG, "onAccountSwitchRequest: " + data);
            // A third-party request to switch accounts is reported the same way as a successful
            // logout.
            loginCallback.onLogoutSuccess("");
        }

    };

    @Override
    public void onDestroy(Activity activity) {
        // The receiver is unregistered from UCGameSdk before the field is cleared, so no further
        // UC events reach it.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }

    /**
     * This hook and the remaining lifecycle hooks have empty bodies, so no Activity event is
     * forwarded to UCGameSdk.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void initSplashChannel(IFlashCallback iFlashcallback, Activity activity) {
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

}
