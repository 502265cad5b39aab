/*
 * Implements ISDKApi as one shared object that the rest of the SDK reaches through instance(),
 * which returns the most recently constructed YoFiSdkImp. initialize must run first. It records
 * the main Activity and copies app ids, the channel and a device id from app resources into the
 * "YoFiSdk" SharedPreferences. It then starts the AppLog, TurboAgent and OAID helpers, marks the
 * object initialized and asks the server whether an update is needed. Login, phone binding and the
 * user center open YouFeiWebViewActivity with a page chosen by getWebUrl, and pay creates an order
 * before opening a web or container payment Activity; the login, pay and bind callbacks are kept
 * in fields and handed out by getters. heartbeat and querySession re-post themselves on a Handler
 * until the logged-out flag is set or a token error ends the session through showLogoutAlert.
 */
package com.garmevan.sdk.imp.middle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.garmevan.sdk.IFlashCallback;
import com.garmevan.sdk.OnHasNotchCallback;
import com.garmevan.sdk.OnLoginCallback;
import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.activity.WebPayView;
import com.garmevan.sdk.activity.YouFeiWebViewActivity;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.common.SQLFunction;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.imp.middle.dialog.FloatDialog;
import com.garmevan.sdk.imp.middle.dialog.LoadingDialog;
import com.garmevan.sdk.imp.middle.manager.LittleApiImp;
import com.garmevan.sdk.imp.middle.manager.UserManager;
import com.garmevan.sdk.imp.middle.taptap.TapTapSingleton;
import com.garmevan.sdk.interfaces.ISDKApi;
import com.garmevan.sdk.notchlib.INotchScreen;
import com.garmevan.sdk.notchlib.NotchScreenManager;
import com.garmevan.sdk.utils.CommonUtils;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.utils.YofiOaidDemoHelper;
import com.garmevan.sdk.web.WebAPICallback;
import com.garmevan.sdk.web.WebResult;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YoFiSdkImp implements ISDKApi {

    // 主线程Handler
    private Handler handler = new Handler();
    /**
     * Opened from the "YoFiSdk" preferences file by initialize, or by setAccessToken if that runs
     * first. Every getter that reads it throws NullPointerException while it is still null.
     */
    private SharedPreferences settings = null;

    /**
     * Set by the constructor, so instance() returns null until a YoFiSdkImp has been created and
     * afterwards returns the most recently created one.
     */
    private static YoFiSdkImp imp;

    static final String LOG_TAG = "YoFiSdkImp";

    private boolean initialized = false; // 初始化
    private boolean isLoginProcessing = false; // 是否正在登陆中
    private String externalStorageDirectory = ""; // 临时文件目录
    private FloatDialog floatWindow = null; // 浮点对象
    private OnLoginCallback loginCallback = null; // 登录回调
    private IFlashCallback payCallback = null; // 支付回调
    private IFlashCallback bindCallBack = null; // 绑定回调
    private boolean isCheckUpdate = false; // 是否正在检查更新
    private boolean isDebug = false; // 测试模式
    private boolean isShowFloatButton = true; //是否显示浮窗
    private boolean isShowGuest = true; //是否显示游客登录
    private boolean isShowTapTap = false; //是否显示taptap登录
    private boolean isShowThirdLogin = false; //是否显示三方登录
    private boolean isLoginWithoutAccount = false; //是否允许免密登录
    private Activity mainActivity = null; // 当前游戏主Activity
    private String nickname = ""; // 登录返回的昵称
    private String accessToken = "";
    private String userId = "";
    private String androidId = ""; //androidId
    private String oaid = ""; //oaid
    private String mac = ""; //mac

    /**
     * A login requested while an update is pending is parked in these two fields; setIsCheckUpdate
     * hands it back to login and then clears them, and a second parked request replaces the first.
     */
    private Activity checkUpdateloginActivity = null; //检查更新完成后登录
    private OnLoginCallback checkUpdateloginCb = null; //检查更新完成后登录

    /**
     * Created on the first pass through initialize, so addActivity, removeActivity and
     * clearAllActivity throw NullPointerException before that. The last added entry is treated as
     * the top Activity.
     */
    private List<Activity> activityList; //所有打开的activity的缓存

    private long currentTime;

    /**
     * Loaded from the "logout" preference in initialize and set true after a successful logout.
     * While it is true, heartbeat and querySession stop scheduling, and the web pages receive it
     * as the isLoginOut extra.
     */
    private boolean isLoginOut; //是否注销

    /**
     * Overwritten by every successful querySession reply; a value of 0 triggers onHaveNewMessages
     * on the login callback.
     */
    private int readFlag; //是否有新的聊天记录

    //心跳间隔时间
    private int intervalSecond = 30;
    /**
     * Values are in seconds. getInitParams may replace this one and chatIntervalSecond from the
     * server reply, and heartbeat replaces intervalSecond on each reply. Delays are multiplied by
     * 1000 for postDelayed, so the chat default of 300 becomes 300000 ms.
     */
    private int wsHeartbeatIntervalSecond = 1;
    private int chatIntervalSecond = 300;
    //实例化socket
    private String socketUrl;
    /**
     * Set by initialize and setScreenIsLandScape and read back through getLandSpace.
     */
    private boolean isLandScape;//横屏标记

    /**
     * 保存当前用户userId
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取当前用户userId
     *
     * @return
     */
    public String getUserId() {
        return userId;
    }


    public boolean getLandSpace() {
        return isLandScape;
    };

    /**
     * 将Activity加入到ArrayList缓存
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 删除缓存中的Activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }


    public void clearAllActivity() {
        // Calls finish on every cached Activity but leaves them in the list; entries leave it only
        // through removeActivity.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        // With nothing cached, the main Activity from initialize is returned, which is null before
        // initialize. Otherwise the most recently added entry is returned, e.g. after adding A and
        // then B it returns B.
        if (activityList.size() == 0) {
            return mainActivity;
        } else {
            return activityList.get(activityList.size() - 1);
        }
    }

    /**
     * 获取Activity传来的androidId
     *
     * @return
     */
    public String getAndroidId() {
        return androidId;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * 获取Activity传来的mac
     *
     * @return
     */
    public String getMac() {
        return mac;
    }

    /**
     * 获取渠道传来的appId
     *
     * @return
     */
    @Override
    public String getAppId() {
        // Reads the value initialize copied from the YOFI_APPID string resource; an empty string
        // comes back only if the key was never written.
        return settings.getString("YOFI_APPID", "");
    }

    /**
     * 获取渠道传来的appkey
     *
     * @return
     */
    @Override
    public String getAppKey() {
        return settings.getString("YOFI_APPKEY", "");
    }

    @Override
    public String getPhoneNum() {
        // Profile values are asked of UserManager only while a non-empty token is held. Without
        // one the fallbacks are "" here, 0 for getAge and false for isTourist.
        if (accessToken != null && accessToken.length() > 0) {
            return UserManager.instance().getPhoneNumber();
        }
        return "";
    }

    @Override
    public int getAge() {
        if (accessToken != null && accessToken.length() > 0) {
            return UserManager.instance().getAge();
        } else {
            return 0;
        }
    }

    @Override
    public Boolean isTourist() {
        if (accessToken != null && accessToken.length() > 0) {
            return UserManager.instance().isTourist();
        }
        return false;
    }

    public Boolean getIsDebug() {
        return isDebug;
    }

    /**
     * 登录界面 游客模式是否展示
     */
    public boolean isShowGuest() {
        return isShowGuest;
    }

    /**
     * 登录界面 taptap模式是否展示
     */
    public boolean isShowTapTap() {
        return isShowTapTap;
    }

    /**
     * 登录界面 三方登录是否展示
     */
    public boolean isShowThirdLogin() {
        return isShowThirdLogin;
    }

    public Boolean getIsShowFloatButton() {
        return isShowFloatButton;
    }

    /**
     * 是否允许免密登录
     */
    public boolean getLoginWithoutAccount() {
        return isLoginWithoutAccount;
    }

    /**
     * 获取渠道传来的privatekey
     *
     * @return
     */
    @Override
    public String getAppPrivateKey() {
        return settings.getString("YOFI_PRIVATEKEY", "");
    }

    /**
     * 获取渠道传来的channel
     *
     * @return
     */
    @Override
    public int getAppChannel() {
        // The channel comes from the YOFI_CHANNEL integer resource stored by initialize, and 0 is
        // returned if it was never stored. The value is logged on every call.
        Log.d("YOFI_CHANNEL","YOFI_CHANNEL:" +settings.getInt("YOFI_CHANNEL",0));
        return settings.getInt("YOFI_CHANNEL", 0);
    }


    /**
     * 获取渠道传来的imei
     *
     * @return
     */
    @Override
    public String getImei() {
        return settings.getString("YOFI_IMEI", "");
    }

    /**
     * 获取游戏包名
     *
     * @return
     */
    public String getPackageName() {
        return settings.getString("YOFI_PACKAGENAME", "");
    }

    /**
     * 获取装备型号
     *
     * @return
     */
    @Override
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取装备imei
     *
     * @return
     */
    @Override
    public String getDeviceId() {
        // Returns the identifier kept under YOFI_IMEI, which initialize generates through
        // CommonUtils only when none is stored and keeps across launches.
        return YoFiSdkImp.instance().getImei();
    }

    /**
     * 获取装备系统版本
     *
     * @return
     */
    @Override
    public String getOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前渠道主Activity
     *
     * @return
     */
    public Activity getMainActivity() {
        return this.mainActivity;
    }

    /**
     * 获取用户昵称
     *
     * @return userNickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 配置用户昵称
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取用户accessToken
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 配置用户accessToken
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Falls back to mainActivity when settings has not been opened yet, so calling this before
        // initialize throws NullPointerException.
        if (settings == null) {
            settings = mainActivity.getSharedPreferences("YoFiSdk",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = settings.edit();
        // The token is persisted under this exact key, and commit writes synchronously, so the
        // value is stored when this method returns.
        editor.putString("YoFI_AccessToken",
                accessToken);
        editor.commit();
    }


    /**
     * 更新完毕通知flash
     *
     * @param isCheckUpdate
     */
    public void setIsCheckUpdate(boolean isCheckUpdate) {
        this.isCheckUpdate = isCheckUpdate;
        Log.d("setIsCheckUpdate", "setIsCheckUpdate: " + isCheckUpdate);

        // When a login is parked, this call replays it through login, which sees the flag value
        // just set, and then empties the parking fields.
        if (checkUpdateloginActivity != null && checkUpdateloginCb != null) {
            login(this.checkUpdateloginActivity, this.checkUpdateloginCb);
            this.checkUpdateloginActivity = null;
            this.checkUpdateloginCb = null;
        }


    }

    /**
     * 获取登录回调
     */
    public OnLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginOut(boolean state) {
        this.isLoginOut = state;
    }

    /**
     * 获取绑定回调
     */
    public IFlashCallback getBindCallBack() {
        return this.bindCallBack;
    }

    /**
     * 获取支付回调
     */
    public IFlashCallback getPayCallback() {
        return payCallback;
    }

    /**
     * 保存登录回调
     *
     * @param callback
     */
    public void setLoginCallback(OnLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 重设登录过程
     */
    public void resetLoginProcessing() {
        isLoginProcessing = false;
    }

    /**
     * 判断是否完成初始化
     *
     * @return
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns "" for any key not in the preferences, and needs settings to be open.
     */
    public String getSetting(String key) {
        return settings.getString(key, "");
    }

    /**
     * 保存uuid
     */
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * 获取服务状态
     * @param activity
     * @param cb
     */
    @Override
    public void getServerState(final Activity activity, final IFlashCallback cb) {

        // CommonUtils is initialised here with this Activity before its network check, independent
        // of initialize.
        CommonUtils.instance().init(activity);
        if (!(CommonUtils.instance().isNetWorkActive())) {

            Log.v(LOG_TAG, "network is bad");
            cb.onFailed(WebResult.NETWORK_NOT_ALLOWED.code);
            return;
        }

        String packageName = activity.getPackageName();
        String appVersion = CommonUtils.instance().getAppVersionName(activity);
        // The channel, app id and app key are read straight from resources rather than from the
        // preferences. getIdentifier returns 0 for a missing name, and the lookup then throws
        // Resources.NotFoundException out of this method.
        int channelId = activity
                .getResources().getInteger(
                        activity.getResources()
                                .getIdentifier("YOFI_CHANNEL", "integer",
                                        activity.getPackageName()));
        String appId = activity
                .getResources().getString(
                        activity.getResources()
                                .getIdentifier("YOFI_APPID", "string",
                                        activity.getPackageName()))
                .trim();
        String appKey = activity
                .getResources().getString(
                        activity.getResources()
                                .getIdentifier("YOFI_APPKEY", "string",
                                        activity.getPackageName()));

        WebAPI.getServerState(packageName, channelId, appVersion, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                JSONObject message = new JSONObject();
                try {
                    // On success the callback receives {"code":0,"state":n} with n taken from
                    // data.state. If data or state is missing, parsing stops early and whatever
                    // was put so far is sent.
                    JSONObject dataObject = resp.getJSONObject("data");
                    message.put("code", 0);
                    message.put("state", dataObject.getInt("state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onSuccess(message.toString());
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                // A failed request is reported through onSuccess as {"code":0,"state":0}, so the
                // caller always gets the same JSON shape and can tell the cases apart only by
                // state.
                JSONObject message = new JSONObject();
                try {
                    message.put("code", 0);
                    message.put("state", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onSuccess(message.toString());
            }
        });
    }

    /**
     * 获取间隔时间
     */
    public int getChatIntervalSecond() {
        return this.chatIntervalSecond;
    }

    public int getWsHeartbeatIntervalSecond() {
        return this.wsHeartbeatIntervalSecond;
    }

    public String getSocketUrl() {
        return this.socketUrl;
    }
    /**
     * 获取 参数
     *
     * @param cb
     */
    public void getInitParams(final IFlashCallback cb) {
        // Uses the CommonUtils state set up by initialize or getServerState. When the network
        // check fails it reports NETWORK_NOT_ALLOWED through onFailed and sends no request.
        if (!(CommonUtils.instance().isNetWorkActive())) {

            Log.v(LOG_TAG, "network is bad");
            cb.onFailed(WebResult.NETWORK_NOT_ALLOWED.code);
            return;
        }

        WebAPI.getInitParams(new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                JSONObject message = new JSONObject();
                try {
                    JSONObject dataObject = resp.getJSONObject("data");
                    // Each field is optional, and a missing one leaves the current value; e.g.
                    // without chatIntervalSecond, querySession keeps waiting 300 seconds.
                    if (dataObject.has("wsUrl")) {
                        socketUrl = dataObject.getString("wsUrl");
                    }
                    if (dataObject.has("wsHeartbeatIntervalSecond")) {
                        wsHeartbeatIntervalSecond = dataObject.getInt("wsHeartbeatIntervalSecond");
                    }
                    if (dataObject.has("chatIntervalSecond")) {
                        chatIntervalSecond = dataObject.getInt("chatIntervalSecond");
                    }
                    message.put("code", 0);
                    // Success carries an empty string. After a parse error the defaults stay, as
                    // on a failure, and the caller gets onSuccess as well.
                    cb.onSuccess("");
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onSuccess("");
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                // Failure is also reported through onSuccess, here as {"code":0} instead of the
                // empty string, and every interval keeps its previous value.
                JSONObject message = new JSONObject();
                try {
                    message.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onSuccess(message.toString());
            }
        });
    }
    public YoFiSdkImp() {
        // Registering in the constructor makes instance() usable before initialize, but creating a
        // second object points every instance() call, including the ones inside this class, at the
        // new one.
        YoFiSdkImp.imp = this;
    }

    @Override
    /**
     * 初始化系统
     */
    public int initialize(Activity activity, boolean isLandScape) {

        // A repeated call skips all setup and only redisplays the float window if one exists and
        // is hidden.
        if (initialized) {
            maybeShowFloat();
            return 0;
        }
        // isLandScape and mainActivity are stored first because setAccessToken, showContact,
        // gameStage and other methods depend on mainActivity.
        this.isLandScape = isLandScape;
        // 配置当前渠道主Activity
        this.mainActivity = activity;

        // 获取当前游戏包名
        String packageName = activity.getPackageName();
        Log.d("packageName", packageName);
        // isDebug comes from the YOFI_IS_DEBUG meta-data flag and is false when the flag is
        // absent; it selects the test host in getWebUrl. Any lookup error is swallowed and leaves
        // false.
        try {
            ApplicationInfo appInfo = activity
                    .getPackageManager()
                    .getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA);
            if (null != appInfo) {
                if (null != appInfo.metaData) {
                    isDebug = appInfo.metaData
                            .getBoolean("YOFI_IS_DEBUG");
                }
            }
        } catch (Exception e) {
            // 捕获异常
        }
        if (activityList == null) {
            activityList = new LinkedList<Activity>();
        }

        // Device identifiers are captured once here and served later by getAndroidId and getMac.
        androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        mac = CommonUtils.instance().getMac(activity);

        try {
            // Each optional bool resource is read in its own try block. A missing one keeps the
            // field's declared default without affecting the others: float button and guest shown,
            // TapTap and third-party login hidden, login without account off.
            isShowFloatButton = activity.getResources().getBoolean(activity
                    .getResources().getIdentifier("YOFI_SHOW_FLOAT_BUTTON",
                            "bool", activity.getPackageName()));

        } catch (Exception e) {
            // 捕获异常
        }

        try {
            isShowGuest = activity.getResources().getBoolean(activity
                    .getResources().getIdentifier("GUEST_SHOW",
                            "bool", activity.getPackageName()));

        } catch (Exception e) {
            // 捕获异常
        }

        try {
            isLoginWithoutAccount = activity.getResources().getBoolean(activity
                    .getResources().getIdentifier("YOFI_LOGIN_WITHOUT_ACCOUNT",
                            "bool", activity.getPackageName()));

        } catch (Exception e) {
            // 捕获异常
        }

        try {
            isShowTapTap = activity.getResources().getBoolean(activity
                    .getResources().getIdentifier("TAPTAP_SHOW",
                            "bool", activity.getPackageName()));

        } catch (Exception e) {
            // 捕获异常
        }

        try {
            isShowThirdLogin = activity.getResources().getBoolean(activity
                    .getResources().getIdentifier("THIRD_LOGIN_SHOW",
                            "bool", activity.getPackageName()));

        } catch (Exception e) {
            // 捕获异常
        }

        Log.d("TAG", "isLoginWithoutAccount: "+isLoginWithoutAccount+",isShowGuest:"+isShowGuest);

        // User state, the database tables and CommonUtils are initialised before anything below
        // uses them, including the network check and getUniqueID.
        UserManager.instance().init(activity); // 初始化用户

        // 初始化数据库
        SQLFunction.initTable(activity);

        CommonUtils.instance().init(activity);

        Log.v(LOG_TAG, "init start");

        // 优先判断网络状态
        if (!(CommonUtils.instance().isNetWorkActive())) {

            Log.v(LOG_TAG, "network is bad");
            // An offline device only gets a toast; initialization continues and still returns 0.
            ToastUtils.show(activity,
                    "网络已断开，请连接网络");
        }
        Log.v(LOG_TAG, "network is good");
        if (this.settings == null) {
            this.settings = activity.getSharedPreferences("YoFiSdk",
                    Context.MODE_PRIVATE);
        }

        // Restores whether the user logged out in an earlier session, so the next login page
        // receives isLoginOut even after a restart.
        isLoginOut = settings.getBoolean("logout", false);

        SharedPreferences.Editor editor = this.settings.edit();
        // A device id is generated only when none is stored, so the value stays the same across
        // launches. If getUniqueID returns null the key stays unset, and the next initialize tries
        // again.
        String uniqueID = settings.getString("YOFI_IMEI", "");
        if (uniqueID == null || uniqueID.length() <= 0) {
            // 生成设备唯一标识
            uniqueID = CommonUtils.instance().getUniqueID(activity);
            if (uniqueID != null) {
                editor.putString("YOFI_IMEI", uniqueID);
            }
        }
        // 获取Channel传来的appID
        editor.putString("YOFI_APPID",
                activity.getResources().getString(activity.getResources().getIdentifier("YOFI_APPID", "string", activity.getPackageName())).trim());
        // 获取Channel传来的appKey
        editor.putString("YOFI_APPKEY",
                activity.getResources().getString(activity.getResources().getIdentifier("YOFI_APPKEY", "string", activity.getPackageName())));
        // 获取Channel传来的channel_id
        editor.putInt("YOFI_CHANNEL",
                activity.getResources().getInteger(activity.getResources().getIdentifier("YOFI_CHANNEL", "integer", activity.getPackageName())));

        editor.putString("YOFI_PACKAGENAME", packageName);

        // commit writes synchronously, and getAppChannel below reads YOFI_CHANNEL back from these
        // preferences, so it must see the committed value. Unlike the flags above, the YOFI_APPID,
        // YOFI_APPKEY and YOFI_CHANNEL lookups are not guarded, so a missing one throws out of
        // initialize before initialized is set.
        editor.commit();
        /**
         * 获得OAID
         */

        String storedOaid = settings.getString("YOFI_OAID", "");
        // An OAID saved by an earlier launch is used at once, so getOaid has a value before the
        // helper below reports a fresh one.
        if (storedOaid.length() > 0) {
            instance().setOaid(storedOaid);
        }

        /*
        字节上报数据
         */

        String channel = "" + instance().getAppChannel();
        // AppLog is keyed by the toutiao_id string resource and uses the stored channel number,
        // turned into a string, as its channel.
        String appId = activity.getResources().getString(activity.getResources().getIdentifier("toutiao_id", "string", activity.getPackageName()));
        Log.d("toutiaoAppid:", appId);

        // IMEI collection is turned off, while logging, play, A/B, auto tracking and auto start
        // are turned on. Encryption and compression are set globally before init.
        InitConfig initConfig = new InitConfig(appId, channel);
        initConfig.setUriConfig(0);
        initConfig.setImeiEnable(false);
        initConfig.setLogEnable(true); //正式版本关闭
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(true);

        initConfig.setAutoTrackEnabled(true);
        initConfig.setAutoStart(true);
        AppLog.setEncryptAndCompress(true);
        AppLog.init(activity, initConfig);

        LittleApiImp.deviceModel();
        TapTapSingleton.getInstance().init(activity);

        /*
        得到OAID
         */

        YofiOaidDemoHelper oaidHelper = new YofiOaidDemoHelper(new YofiOaidDemoHelper.AppIdsUpdater() {

            @Override
            public void onIdsValid(String oaid) {
                Log.d("oaid", "获取到oaid = " + oaid);
                YoFiSdkImp.instance().setOaid(oaid);
                // Any reported value, including an empty string or null, replaces the OAID in
                // memory, but only a non-empty one is persisted for the next launch.
                if (oaid != null && oaid.length() > 0) {
                    SharedPreferences.Editor editor = YoFiSdkImp.this.settings.edit();
                    editor.putString("YOFI_OAID", oaid);
                    editor.commit();
                }
            }
        }, "msaoaidsec");

        // Starts the OAID lookup with the flags shown; its result arrives through onIdsValid
        // above.
        oaidHelper.getDeviceIds(activity, true, false, false);

        /*
         * 上报快手数据 */

        String kuaishouAppId = activity.getResources().getString(activity.getResources().getIdentifier("kuaishou_id", "string", activity.getPackageName()));
        String kuaishouAppChannel = activity.getResources().getString(activity.getResources().getIdentifier("kuaishou_channel", "string", activity.getPackageName()));
        String kuaishouAppName = activity.getResources().getString(activity.getResources().getIdentifier("ks_app_name", "string", activity.getPackageName()));

        // A kuaishou_id resource equal to "0" skips TurboAgent setup. All three resources are read
        // either way, so each must exist.
        if (!kuaishouAppId.equals("0")) {
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(kuaishouAppId)
                    .setAppName(kuaishouAppName)
                    .setAppChannel(kuaishouAppChannel)
                    .setEnableDebug(true)
                    .build();
            TurboAgent.init(turboConfig);
        }
        //----------------上报数据end----------------
        Log.v(LOG_TAG, "init resource");
        // initializeAnyway does not read its second argument.
        return initializeAnyway(activity, true);
    }


    private int initializeAnyway(Activity activity, boolean isLandscape) {
        // 准备资源
        File resource = null;
        // Builds a "YoFi Created" folder inside the app's private tmp directory, which getDir
        // creates if needed, and keeps its path in externalStorageDirectory. mkdir creates only
        // the last level, which is enough here.
        String destDir = activity.getDir("tmp", Context.MODE_PRIVATE).getAbsolutePath() + "/YoFi Created/";
        externalStorageDirectory = destDir;
        resource = new File(destDir);
        if (!resource.exists()) {
            resource.mkdir();
        }

        Log.v(LOG_TAG, "resource init 1");
        // initialized is set before checkUpdate, so a login arriving while the update request is
        // in flight proceeds. Only a reply that reports an update sets isCheckUpdate and parks
        // later logins.
        initialized = true;
        Log.v(LOG_TAG, "resource init success");
        checkUpdate(activity);
        return 0;
    }

    /**
     * 初始化SDK的WebUrl
     *
     * @param type
     * @return
     */
    public String getWebUrl(int type) {
        String targetUrl = null;

        // Type 0 gives the login root page, 1 the bind page, 2 the user page and 3 the auth page;
        // any other type returns null. The YOFI_IS_DEBUG flag read in initialize chooses the test
        // host over the production host.
        if (YoFiSdkImp.instance().getIsDebug()) {
            //测试地址

            if (type == 0) {
                targetUrl = "http://sdk-test.example:8080/sdkvue/#/";
            } else if (type == 1) {
                targetUrl = "http://sdk-test.example:8080/sdkvue/#/bind";
            } else if (type == 2) {
                targetUrl = "http://sdk-test.example:8080/sdkvue/#/user";
            } else if (type == 3) {
                targetUrl = "http://sdk-test.example:8080/sdkvue/#/auth";
            }

        } else {
            //线上地址

            if (type == 0) {
                targetUrl = "https://cdn.sdk.example/sdkvue/#/";
            } else if (type == 1) {
                targetUrl = "https://cdn.sdk.example/sdkvue/#/bind";
            } else if (type == 2) {
                targetUrl = "https://cdn.sdk.example/sdkvue/#/user";
            } else if (type == 3) {
                targetUrl = "https://cdn.sdk.example/sdkvue/#/auth";
            }

        }
        Log.d("getWebUrl", "sdk地址=" + targetUrl);
        return targetUrl;
    }


    public static YoFiSdkImp instance() {
        return imp;
    }

    /**
     * 展示浮点信息
     */
    public void maybeShowFloat() {
        // Shows the float window only if execute has created it and it is currently hidden; after
        // function code 5 the field is null and nothing happens.
        if (floatWindow != null && !floatWindow.isShowing()) {
            floatWindow.show();
        }
    }

    public void release() {
    }

    @Override
    /**
     * 销毁浮点窗口 */
    public void destory(Context activity) {
        // Dismisses the float window without clearing the field, so a later maybeShowFloat can
        // show the same dialog again, and then releases TapTapSingleton.
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
        //释放tapTapSdk资源
        TapTapSingleton.getInstance().onDestory();
    }

    @Override
    public void setScreenIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;

    }


    @Override
    /**
     * 登录信息
     * @param activity
     */
    public void login(final Activity activity, final OnLoginCallback loginCallback) {
        // Checks run in a fixed order. A pending update parks the request without calling back,
        // then an uninitialized SDK fails with 64532, then a login already in progress fails with
        // 64523.
        if (isCheckUpdate) {
            this.checkUpdateloginActivity = activity;
            this.checkUpdateloginCb = loginCallback;
            return;
        }

        if (!initialized) {
            loginCallback.onLoginFailed(64532);
            return;
        }

        if (isLoginProcessing) {
            loginCallback.onLoginFailed(64523);
            return;
        }

        // The callback is stored before the page opens, so code that uses getLoginCallback,
        // including logout, can reach it.
        setLoginCallback(loginCallback);

        try {
            // The page receives the logged-out flag and the type 0 URL. A failure to start the
            // Activity is only logged, and the callback is not told.
            Intent intent = new Intent();
            intent.setClass(activity, YouFeiWebViewActivity.class);
            intent.putExtra("isLoginOut", isLoginOut);
            intent.putExtra("url", getWebUrl(0));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(LOG_TAG, "login faile" + e.toString());
        }
        Log.d(LOG_TAG, "login:" + activity.toString() + "url = " + getWebUrl(0) + "\n isLoginOut =" + isLoginOut);
    }

    @Override
    public void logout(String userId, String token, IFlashCallback callback) {
    }

    /**
     * 注销
     */
    public void logout(String token, IFlashCallback callback) {
        LittleApiImp.logout(token, callback);
    }

    @Override
    /**
     * 注销
     */
    public void logout() {
        // Logs out with the current token. A successful reply persists the logout flag, hides the
        // float window, forwards the server data to onLogoutSuccess and clears the UserManager
        // session. getLoginCallback must return a callback here, so login has to have run.
        logout(this.accessToken, new IFlashCallback() {
            @Override
            public void onSuccess(String data) {


                // The flag is written to the same preferences initialize reads, so the next launch
                // starts in the logged-out state; mainActivity must already be set.
                mainActivity.getSharedPreferences("YoFiSdk",
                        Context.MODE_PRIVATE).edit().putBoolean("logout", true).commit();

                isLoginOut = true;

                instance().hideFloat();
                instance().getLoginCallback().onLogoutSuccess(data);
                UserManager.instance().clearSession();
            }

            @Override
            public void onFailed(int errCode) {
                // Only TOKEN_ERROR_111 reaches the game, as onLogoutSuccess with {"type":"2"};
                // every other error code ends here without a callback.
                if (errCode == WebResult.TOKEN_ERROR_111.code) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("type", "2");
                    } catch (JSONException e) {

                    }
                    instance().getLoginCallback().onLogoutSuccess(resultJson.toString());
                }
            }
        });
    }

    @Override
    /**
     * 支付信息
     */
    public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
        // The pay callback is kept for later retrieval through getPayCallback. The loading text
        // comes from the "paying" string resource, which must exist.
        this.payCallback = payCallback;
        String sdkVersion = CommonUtils.instance().getAppVersionName(context);
        String messageTextString = context
                .getResources()
                .getString(
                        context.getResources().getIdentifier("paying", "string",
                                context.getPackageName()));
        // The dialog is dismissed on both the success and the failure path of createOrder.
        final LoadingDialog dialog = new LoadingDialog(context, messageTextString);
        dialog.show();


        LittleApiImp.createOrder(accessToken, payInfo, sdkVersion, new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject resp) {
                Log.v("payDebug", resp.toString());
                dialog.dismiss();
                try {
                    // code, data and msg are all read before code is checked. A reply without data
                    // or msg therefore goes to the catch block and is only logged, with no toast
                    // or callback.
                    int code = resp.getInt("code");
                    JSONObject orderData = resp.getJSONObject("data");
                    String msg = resp.getString("msg");
                    if (code == 0) {
                        String orderId = orderData.getString("orderId");
                        int alipayH5 = orderData.getInt("alipayH5");
                        int isSandbox = orderData.getInt("isSandbox");

                        // alipayH5 equal to 1 opens WebPayView with the order id and amount. Any
                        // other value opens ContainerActivity in pay mode, with the sandbox flag
                        // and the PayInfo as a Parcelable.
                        if (alipayH5 == 1) {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            intent.setClass(context, WebPayView.class);
                            b.putString("APP_ORDER_ID", orderId);
                            b.putString("APP_ORDER_AMOUNT", payInfo.getAmount());
                            b.putBoolean("BOTH_H5", true);
                            intent.putExtras(b);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putInt("FUNCTION_CODE", Constants.FUNC_CODE_PAY);
                            b.putInt("SANDBOX", isSandbox);
                            b.putParcelable("PAY_INFO", payInfo);
                            b.putString("APP_ORDER_ID", orderId);
                            intent.putExtras(b);
                            intent.setClass(context, ContainerActivity.class);
                            context.startActivity(intent);
                        }

                    } else {
                        // An expired token hides the float window, shows a toast and tells the
                        // game through onLogoutSuccess with {"type":"2"}, the same shape logout
                        // uses for this error.
                        if (code == WebResult.TOKEN_ERROR_111.code) {
                            instance().hideFloat();
                            ToastUtils.show(mainActivity, "登录过期，请重新登录");
                            JSONObject resultJson = new JSONObject();
                            try {
                                resultJson.put("type", "2");
                            } catch (JSONException e) {

                            }
                            instance().getLoginCallback().onLogoutSuccess(resultJson.toString());
                        } else {
                            // Toasts cast the context to Activity, so pay must be given an
                            // Activity rather than another Context.
                            ToastUtils.show((Activity) context, msg);
                        }
                    }
                } catch (Exception e) {
                    Log.v("payDebug", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                dialog.dismiss();
                ToastUtils.show((Activity) context, errMessage);
            }

        });

    }


    @Override
    /**
     * 提交游戏数据
     */
    public void submitGameData(GameData gameData, int submitType) {
        /**
         * 提交游戏数据
         * 1. 创建角色
         * 2. 进入游戏
         * 3. 等级变更
         */
        if (submitType == Constants.SUBMIT_TYPE.CREATE.getValue()) {
            // Each type is sent with the current token; a submitType matching none of CREATE,
            // LOGIN or LEVELUP is ignored.
            LittleApiImp.createRole(accessToken, gameData);
        } else if (submitType == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
            LittleApiImp.roleLogin(accessToken, gameData);
        } else if (submitType == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
            LittleApiImp.roleLevel(accessToken, gameData);
        }

    }


    @Override
    public void checkFcm(Activity activity, Intent data, IFlashCallback callback) {

    }

    @Override
    public void submitName(Activity activity, Intent data, IFlashCallback callback) {

    }

    @Override
    public void openCommunity(Activity activity, Intent data) {

    }

    @Override
    public void checkRight(Activity activity) {


    }

    @Override
    /**
     * 游戏阶段信息
     */
    public void gameStage(int stage) {
        if (mainActivity == null) return;
        // Stages only move forward: with a stored stage of 3, a call with 2 or 3 returns at once,
        // and a call with 4 is reported and becomes the new stored stage. Nothing is sent before
        // initialize sets mainActivity.
        if (stage <= UserManager.instance().getGameStage()) return;
        LittleApiImp.gameStage(stage, CommonUtils.instance().getAppVersionCode(mainActivity), CommonUtils.instance().getAppVersionName(mainActivity));
        UserManager.instance().setGameStage(stage);
    }

    /**
     * SDK进入的主界面
     *
     * @param stage
     */
    public void sdkStage(int stage) {
        if (mainActivity == null) return;
        // Follows the same forward-only rule as gameStage, tracked separately through
        // UserManager's sdk stage.
        if (stage <= UserManager.instance().getSdkStage()) return;
        LittleApiImp.sdkStage(stage, CommonUtils.instance().getAppVersionCode(mainActivity), CommonUtils.instance().getAppVersionName(mainActivity));
        UserManager.instance().setSdkStage(stage);
    }

    /**
     * 心跳
     */
    public void heartbeat() {

        // Each call sends one heartbeat and, unless the session ends, schedules the next one. Once
        // isLoginOut is true, the next call sends nothing and the chain stops.
        if (!isLoginOut) {

            WebAPI.heartbeat(accessToken, new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject objectResp) {

                    JSONObject resultJson = new JSONObject();
                    try {
                        int code = objectResp.getInt("code");
                        String msg = objectResp.getString("msg");
                        JSONObject objData = objectResp.getJSONObject("data");
                        // The server's intervalSecond replaces the delay for this round and later
                        // ones; a parse error keeps the previous value, 30 seconds by default.
                        intervalSecond = objData.getInt("intervalSecond");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // new Handler() binds to the Looper of the thread running this callback, so
                    // replies must arrive on a thread that has one, or the constructor throws.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            //execute the task
                            instance().heartbeat();
                        }
                    }, intervalSecond * 1000);
                }

                @Override
                public void onFailure(int errcode, String error) {
                    // A token error or code 909 ends polling and logs the user out through
                    // showLogoutAlert, showing the server message for 909. Any other failure
                    // retries after intervalSecond seconds.
                    if (errcode == WebResult.TOKEN_ERROR_111.code) {
                        showLogoutAlert("会话已过期，请重新登录。");
                    } else  if (errcode == 909) {
                        showLogoutAlert(error);
                    } else {
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                //execute the task
                                instance().heartbeat();
                            }
                        }, intervalSecond * 1000);
                    }
                }
            });
        }
    }

    /**
     * 检查会话对话框
     *
     * @param userId
     */
    public void querySession(final String userId) {

        // Polls the chat read state for userId with the same self-rescheduling pattern as
        // heartbeat, waiting chatIntervalSecond seconds between rounds.
        if (!isLoginOut) {

            WebAPI.querySession(accessToken, userId, new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    JSONObject resultJson = new JSONObject();
                    try {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        JSONObject objData = jsonObject.getJSONObject("data");
                        // readFlag is read before code is checked. A reply without data goes to
                        // the catch block, and since no retry is posted there, the polling chain
                        // stops.
                        readFlag = objData.getInt("readFlag");
                        if (code == WebResult.TOKEN_ERROR_111.code) {

                            showLogoutAlert("会话已过期，请重新登录。");
                        } else {
                            // Each round with readFlag 0 calls onHaveNewMessages again, so the
                            // game is notified on every poll until the flag changes.
                            if (readFlag == 0) {
                                Log.e("readFlag = ", "0");
                                instance().getLoginCallback().onHaveNewMessages();
                            }
                            new Handler().postDelayed(new Runnable(){

                                public void run() {
                                    //execute the task
                                    Log.e("readFlag = ", "1");
                                    instance().querySession(userId);
                                }
                            }, instance().getChatIntervalSecond()*1000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errcode, String error) {
                    // On failure only a token error stops polling; any other error retries after
                    // chatIntervalSecond seconds.
                    if (errcode == WebResult.TOKEN_ERROR_111.code) {
                        showLogoutAlert("会话已过期，请重新登录。");
                    } else  {
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                //execute the task
                                instance().querySession(userId);
                            }
                        }, instance().getChatIntervalSecond() * 1000);
                    }
                }
            });



        }
    }

    private void showLogoutAlert(String title) {


        // Finishes every cached Activity and then logs out; logout's success path hides the float
        // window and notifies the login callback. The title is then shown as a toast on the main
        // Activity.
        instance().clearAllActivity();
        instance().logout();

        ToastUtils.show(mainActivity, title, 6000);
    }

    @Override
    public void createRole(String userId, String roleId, IFlashCallback callback) {

    }

    @Override
    public void level(String userId, String level, String roleId, IFlashCallback callback) {

    }

    /**
     * 打点
     *
     * @param key
     */
    @Override
    public void active(String key, String data, IFlashCallback callback) {

    }

    /**
     * 统计体系
     */

    @Override
    public void eventRecord(String key, Map<String, Object> valueMap) {
        // 字节的打点
        if (key.equals(Constants.YoFiEventName.Complete_Registration)) {
            // Only the registration and purchase events are forwarded to GameReportHelper; other
            // keys are ignored.
            GameReportHelper.onEventRegister("method", true);
        } else if (key.equals(Constants.YoFiEventName.Purchase)) {
            // The purchase amount must be stored under "amount" as an Integer, which is how
            // getOrderStatusToUpdateToutiao supplies it.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, (Integer) valueMap.get("amount"));
        }
    }


    @Override
    public void bindPhone(Activity a, IFlashCallback bindCallBack) {

        String phoneNumString = UserManager.instance().getPhoneNumber();

        // With no phone number on record, the callback is stored for the bind page and the type 1
        // URL is opened. If mainActivity is null, nothing opens and no callback fires.
        if (phoneNumString == null || phoneNumString.length() == 0) {

            this.bindCallBack = bindCallBack;
            Activity activity = instance().getMainActivity();

            if (activity != null) {

                Intent intent = new Intent();
                intent.setClass(activity, YouFeiWebViewActivity.class);
                intent.putExtra("isLoginOut", isLoginOut);
                intent.putExtra("url", getWebUrl(1));
                activity.startActivity(intent);
            }
        } else {
            // A number already bound is reported at once as
            // {"code":"0","data":{"phoneNumber":...}}, with code as a string. If building the JSON
            // fails, the callback is not invoked.
            try {
                JSONObject resultJson = new JSONObject();
                JSONObject dataJson = new JSONObject();
                dataJson.put("phoneNumber", phoneNumString);
                resultJson.put("code", "0");
                resultJson.put("data", dataJson);
                bindCallBack.onSuccess(resultJson.toString());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public String getVersion() {
        return Constants.CLIENT_VERSION;
    }

    @Override
    public void execute(final Activity activity, final Intent data, final IFlashCallback callback) {
        // The work runs on the UI thread because it creates and shows a dialog. data must carry
        // extras with FUNCTION_CODE, since its Bundle is used directly.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 根据参数获得对应功能
                Bundle b = data.getExtras();
                int code = b.getInt("FUNCTION_CODE");

                // Code 4 creates the float dialog only once, always updates its token and shows it
                // only when GRAVITY is non-zero; either way the callback gets an empty success.
                if (code == 4) { // 显示浮点窗口

                    if (floatWindow == null) {
                        floatWindow = new FloatDialog(activity, 1, 0.55f);
                    }
                    floatWindow.setAccessToken(b.getString("ACCESS_TOKEN"));
                    int gravity = b.getInt("GRAVITY");
                    if (gravity != 0) {
                        if (!floatWindow.isShowing()) {
                            floatWindow.show();
                        }
                    }
                    callback.onSuccess("");
                } else if (code == 5) { // 隐藏浮点窗口
                    // Code 5 dismisses and drops the dialog, so the next code 4 builds a new one.
                    // Codes other than 4 and 5 never invoke the callback.
                    if (floatWindow != null) {
                        if (floatWindow.isShowing()) {
                            floatWindow.dismiss();
                        }
                        floatWindow = null;
                    }
                    callback.onSuccess("");
                }

            }

        });
    }

    public void getOrderStatusToUpdateToutiao(final String orderId, final String orderAmount) {
        LittleApiImp.getOrderStatus(orderId, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject objectResp) {
                Log.d("getOrderSatus", "onSuccess: ");
                try {
                    // data holds an integer. Any value above 0 counts as a paid order and is
                    // reported as a purchase; anything else is ignored.
                    int orderMsg = objectResp.getInt("data");
                    if (orderMsg > 0) {
                        // The amount string is parsed as a float and truncated, e.g. "6.99"
                        // becomes 6. A non-numeric string throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        int amount = Float.valueOf(orderAmount).intValue();
                        Map<String, Object> map = new HashMap<>();
                        map.put("amount", amount);
                        instance().eventRecord(Constants.YoFiEventName.Purchase, map);
                        LittleApiImp.clientLog("关闭支付页面查询 上报头条 "+" |orderId："+orderId+" |amount: "+amount,null);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errcode, String error) {
                Log.d("getOrderSatus", "onFailure: ");
            }
        });
    }

    public void hideFloat() {
        // Unlike function code 5, this keeps the reference when the window is already hidden, so
        // maybeShowFloat can bring it back.
        if (floatWindow != null && floatWindow.isShowing()) {
            floatWindow.dismiss();
            floatWindow = null;
        }
    }

    @Override
    public void error(final Context context, final String log, final IFlashCallback callback) {
        String packageName = context.getPackageName();

        String appId = null;
        ApplicationInfo appInfo;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA);
            if (null == appInfo) {
                Log.v(LOG_TAG, "meta init 2");
            }
            if (null == appInfo.metaData) {
                Log.v(LOG_TAG, "meta init 3");
            } else {
                // The app id is taken from the YOFI_APPID meta-data entry, not from the string
                // resource used elsewhere, and stays null when the package has no meta-data.
                appId = appInfo.metaData.getString("YOFI_APPID")
                        .trim();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceName = Build.MODEL;
        String phoneVersion = Build.VERSION.RELEASE;
        String phoneModel = Build.MODEL;

        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("appId", appId);
            messageJson.put("deviceName", deviceName);
            messageJson.put("phoneVersion", phoneVersion);
            messageJson.put("phoneModel", phoneModel);
            messageJson.put("log", log);
            messageJson.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void loading(IFlashCallback callback) {

    }

    @Override
    public void showUserCenter() {
        // Opens the type 2 user page from the main Activity; before initialize, mainActivity is
        // null and nothing happens.
        Activity activity = instance().getMainActivity();
        if (activity != null) {

            Intent intent = new Intent();
            intent.setClass(activity, YouFeiWebViewActivity.class);
            intent.putExtra("isLoginOut", isLoginOut);
            intent.putExtra("url", getWebUrl(2));
            activity.startActivity(intent);

        }

    }

    /**
     * 打开计费点联系界面 不需要登录
     *
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     */
    @Override
    public void showContact(String roleId,String roleName,String serverId,String serverName) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("FUNCTION_CODE", Constants.FUNC_CODE_CHAT); // 联系客服
        // Only non-null arguments are put in the Bundle, so the chat screen sees absent keys
        // rather than null values.
        if (roleName != null) {
            b.putString("roleName", roleName);
        }
        if (serverId != null) {
            b.putString("serverId", serverId);
        }

        if (roleId != null) {
            b.putString("roleId", roleId);
        }

        if (serverName != null) {
            b.putString("serverName", serverName);
        }

        intent.putExtras(b);
        // Launches from mainActivity, so initialize must have run; no login is required.
        intent.setClass(mainActivity, VerticalContainerActivity.class);
        mainActivity.startActivity(intent);
    }


    //可以检查版本并升级的智能调用
    private void checkUpdate(Context context) {

        // Called from initializeAnyway; the reply decides whether logins are parked behind an
        // update screen.
        final int appChannel = getAppChannel();
        String appVersion = CommonUtils.instance().getAppVersionName(mainActivity);

        WebAPI.checkUpdate(appChannel, appVersion, new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject obj) {
                JSONObject dataObject ;
                try {
                    dataObject = obj.getJSONObject("data");
                    int need = dataObject.getInt("need");
                    // Only a need equal to UPDATE_TYPE.NONE clears the flag. Any other value opens
                    // an update screen and keeps logins parked until setIsCheckUpdate is called.
                    if (need == Constants.UPDATE_TYPE.NONE.getValue()) {
                        isCheckUpdate = false;//无更新
                    } else {
                        String url = dataObject.getString("url");
                        String content = "";
                        if (dataObject.has("content")) {
                            content = dataObject.getString("content");
                        }
                        isCheckUpdate = true;//打开更新界面 更新的时候将该值重新修改 update

                        int updateType = 0;
                        if (dataObject.has("updateType")) {
                            updateType = dataObject.getInt("updateType");
                        }

                        // updateType picks the screen and counts as 0 when absent. A value of 1
                        // uses the FUNC_CODE_TAPTAP_CHECK_UPDATE function without a download URL;
                        // anything else uses FUNC_CODE_CHECK_UPDATE with DOWNLOAD_URL.
                        if (updateType == 1) { //外部跳转更新
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putInt("FUNCTION_CODE", Constants.FUNC_CODE_TAPTAP_CHECK_UPDATE);
                            b.putInt("UPDATE_NEED_TYPE", need);
                            b.putString("UPDATE_CONTENT", content);
                            intent.putExtras(b);
                            intent.setClass(context, ContainerActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putInt("FUNCTION_CODE", Constants.FUNC_CODE_CHECK_UPDATE);
                            b.putInt("UPDATE_NEED_TYPE", need);
                            b.putString("DOWNLOAD_URL", url);
                            b.putString("UPDATE_CONTENT", content);
                            intent.putExtras(b);
                            intent.setClass(context, ContainerActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing data or need, or missing url when an update is needed,
                    // leaves isCheckUpdate at its previous value and opens nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                isCheckUpdate = false; //报错 无更新
            }
        });
    }

    private void toContactView(String roleId,String roleName,String serverId ) {
    }

    /**
     * 打开游戏内联系客服界面 游戏内联系客服
     *
     * @param type
     * @param roleId
     * @param roleName
     * @param server
     * @param serverName
     */
    private void showChat(int type, String roleId, String roleName, String server, String serverName) {

    }

    /**
     * 获取刘海屏信息
     */
    private void hasNotch(OnHasNotchCallback notchCallback) {


        // Asks NotchScreenManager about the main Activity and forwards only the hasNotch flag to
        // the callback when the result arrives.
        NotchScreenManager.getInstance().getNotchInfo(mainActivity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                notchCallback.onHasNotchSuccess(notchScreenInfo.hasNotch);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // The host Activity must forward its onResume and onPause here so that AppLog receives
        // matching resume and pause calls.
        AppLog.onResume(activity);
        NotchScreenManager.getInstance().setDisplayInNotch(activity);

    }

    @Override
    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }


    @Override
    public String getSDKName() {
        return Constants.YOFI_SDK_NAME;
    }
}
