/*
 * Sends signed form-data POST requests to a backend gateway for login, update checks, order
 * creation and lookup, purchase validation, role reports and stage reports. Each public method
 * fills a HashMap of string fields and adds a "sign" computed by CommonUtils from the map as
 * filled so far. It then picks the debug or release host from ConfigManager's debug flag and hands
 * the map to one of two private postWithFormData overloads. The first overload turns the HttpUtils
 * outcome into a JSONObject success or a code-1 failure on the caller's WebAPICallback; the second
 * drops every outcome. All methods are static and the class keeps no state beyond a log tag.
 */
package com.norretia.juhesdk.middle.common;

import android.util.Log;

import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 调用web后台api的类
 */
public class WebAPI {
    /**
     * Log tag, used only by the debug log in createOrder.
     */
    private static final String LOG_TAG = "WebAPI";

    /**
     * Adapts the HttpUtils callback to WebAPICallback. The callback may be null, as the role
     * report methods pass it, so every branch checks it before calling.
     */
    private static void postWithFormData(String url, Map<String, String> map, final WebAPICallback callback) {
        HttpUtils.getInstance().PostWithFormData(url, map, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            // A request that got no response is reported with code 1 and the exception's text.
            @Override
            public void onFailure(Request request, Exception e) {
                if (null != callback) {
                    callback.onFailure(1, e.toString());
                }
            }

            @Override
            public void onSuccess(String result) {
                // The response body must parse as a JSON object: text such as "ok" or a bare array
                // lands in the catch and is reported as failure code 1 instead of success. Because
                // callback.onSuccess runs inside the same try, an exception thrown by the caller's
                // own handler is also caught here, and onFailure is then called after onSuccess
                // was already entered.
                try {
                    JSONObject json = new JSONObject(result);
                    if (null != callback) {
                        callback.onSuccess(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailure(1, e.toString());
                    }
                }
            }

            // A response that HttpUtils routes to onError also gets code 1, but with an empty
            // message. Only the empty message sets it apart from the other two failure paths.
            @Override
            public void onError(Response response) {
                if (null != callback) {
                    callback.onFailure(1, "");
                }
            }
        });
    }


    /**
     * Fire-and-forget overload used by the stage reports: all four hooks are empty, so success,
     * failure and error outcomes are all discarded.
     */
    private static void postWithFormData(String url, Map<String, String> map) {
        HttpUtils.getInstance().PostWithFormData(url, map, new MyCallBack() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response) {
            }
        });
    }


    /**
     * Requests a login token. isAdult and age are boxed so that null means "leave the field out":
     * with isAdult=1 and age=null, the signed map holds only appId, channelId, extension and
     * isAdult. Unlike most calls here, no timestamp is added.
     */
    public static void login(
            int appId,
            int channelId,
            String extension,
            Integer isAdult,
            Integer age,
            WebAPICallback callback
    ) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        map.put("extension", extension);
        if (isAdult != null) {
            map.put("isAdult", String.valueOf(isAdult));
        }
        if (age != null) {
            map.put("age", String.valueOf(age));
        }
        // getSign is called only after every other field is in the map, and its result is stored
        // under "sign". A field put after this line would not be in the map getSign was given, and
        // the same order holds in every method below.
        map.put("sign", CommonUtils.instance().getSign(map));
        // The debug flag is read on each call, so a change to it takes effect on the next request.
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/user/getLoginToken"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/user/getLoginToken";
        postWithFormData(url, map, callback);
    }


    /**
     * Asks the gameconfig update endpoint about the given version. A current-milliseconds
     * timestamp is one of the signed fields, so the sign differs from one call to the next.
     */
    public static void checkUpdate(int appId, int channelId, String version, WebAPICallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("channelId", String.valueOf(channelId));
        map.put("appId", String.valueOf(appId));
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("version", version);
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/gameconfig/update"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/gameconfig/update";
        postWithFormData(url, map, callback);
    }

    /**
     * Posts a payment callback. channelId and appId go into the URL path with a trailing slash, so
     * channel 3 and app 10 give ".../pay/callback/3/10/", and channelId is not in the form body.
     * money is formatted by String.valueOf(double), so 6 becomes "6.0" and 0.1 becomes "0.1". No
     * timestamp is sent.
     */
    public static void pay(String cpOrderId,
                           int appId,
                           double money,
                           String extra,
                           int channelId, WebAPICallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("cpOrderId", cpOrderId);
        map.put("appId", String.valueOf(appId));
        map.put("money", String.valueOf(money));
        map.put("extraParam", extra);
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/pay/callback/" + channelId + "/" + appId + "/"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/pay/callback/" + channelId + "/" + appId + "/";
        postWithFormData(url, map, callback);
    }

    /**
     * 创单
     *
     * @param accessToken
     * @param payInfo
     * @param appId
     * @param channelId
     * @param extension
     * @param callback
     */
    public static void createOrder(String accessToken, PayInfo payInfo, int appId, int channelId, String extension,
                                   WebAPICallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        // The amount is taken from PayInfo as a string and sent as is, with no reformatting.
        map.put("amount", payInfo.getAmount());
        map.put("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        map.put("roleId", payInfo.getRoleId());
        map.put("roleName", payInfo.getRoleName());
        // The role level is turned into text by string concatenation, giving the same digits as
        // String.valueOf.
        map.put("level", "" + payInfo.getRoleLevel());
        map.put("serverId", payInfo.getServerId());
        map.put("serverName", payInfo.getServerName());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("cpOrderId", payInfo.getCpOrderId());
        map.put("goodsId", payInfo.getProductId());
        map.put("goodsName", payInfo.getProductName());
        map.put("extraParam", payInfo.getExtraParam());
        // A null extension is left out of the map rather than sent, so it is also absent from what
        // getSign sees.
        if (extension != null) {
            map.put("extension", extension);
        }
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/pay/createOrder"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/pay/createOrder";
        Log.d(LOG_TAG, "调用支付创建订单接口：" + url);
        postWithFormData(url, map, callback);
    }


    /**
     * 查询订单
     *
     * @param appId
     * @param channelId
     * @param juheOrderIds
     * @param callback
     */
    public static void checkOrder(int appId, int channelId, String juheOrderIds, WebAPICallback callback) {
        // juheOrderIds is sent as one field exactly as passed; any joining of several ids is up to
        // the caller.
        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        map.put("juheOrderIds", juheOrderIds);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/pay/checkOrder"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/pay/checkOrder";
        postWithFormData(url, map, callback);
    }


    public static void doValidate(
            int app_id,
            int channel_id,
            int accountFlag,
            String productId,
            String purchaseToken,
            String ext,
            WebAPICallback callback
    ) {
        // Sends a purchase token for server-side validation. accountFlag is sent as its decimal
        // string, so 0 becomes "0". ext is put even when it is null.
        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(app_id));
        map.put("channelId", String.valueOf(channel_id));
        map.put("accountFlag", String.valueOf(accountFlag));
        map.put("productId", productId);
        map.put("purchaseToken", purchaseToken);
        map.put("ext", ext);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/sdk/huawei/pay/validate"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/sdk/huawei/pay/validate";
        postWithFormData(url, map, callback);
    }

    /**
     * 荣耀验证参数
     *
     * @param app_id
     * @param purchaseProductInfo
     * @param callback
     */
    public static void doValidateHonor(int app_id, int channel_id, String purchaseProductInfo, String ext, WebAPICallback callback) {
        // Works like doValidate, but one purchaseProductInfo string takes the place of productId,
        // purchaseToken and accountFlag, and it posts to a different validation path.
        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(app_id));
        map.put("channelId", String.valueOf(channel_id));
        map.put("purchaseProductInfo", purchaseProductInfo);
        map.put("ext", ext);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/sdk/rongyao/pay/validate"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/sdk/rongyao/pay/validate";
        postWithFormData(url, map, callback);
    }

    public static void createRole(String accessToken,
                                  int appId,
                                  GameData gameData,
                                  int channelId, String deviceId) {
        // Reports a new role and discards the result: null is passed as the callback, which the
        // adapter's null checks allow. roleCreateTime, score (taken from getBattlePoint),
        // roleLevel and vipLevel are all converted with String.valueOf.
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("appId", String.valueOf(appId));
        map.put("deviceId", deviceId);
        map.put("roleCreateTime", String.valueOf(gameData.getRoleCreateTime()));
        map.put("roleId", gameData.getRoleId());
        map.put("roleName", gameData.getRoleName());
        map.put("serverId", gameData.getServerId());
        map.put("serverName", gameData.getServerName());
        map.put("score", String.valueOf(gameData.getBattlePoint()));
        map.put("roleLevel", String.valueOf(gameData.getRoleLevel()));
        map.put("vipLevel", String.valueOf(gameData.getVipLevel()));
        map.put("channelId", String.valueOf(channelId));
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/v1/report/createRole"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/v1/report/createRole";
        postWithFormData(url, map, null);
    }


    public static void roleLevel(
            String accessToken,
            int appId,
            GameData gameData,
            String deviceId,
            int channelId
    ) {
        // Sends the same field set as createRole to the roleLevel path. Here deviceId comes before
        // channelId in the parameters, the reverse of createRole; their types differ, so a swapped
        // call does not compile.
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("appId", String.valueOf(appId));
        map.put("deviceId", deviceId);
        map.put("roleCreateTime", String.valueOf(gameData.getRoleCreateTime()));
        map.put("roleId", gameData.getRoleId());
        map.put("roleName", gameData.getRoleName());
        map.put("serverId", gameData.getServerId());
        map.put("serverName", gameData.getServerName());
        map.put("score", String.valueOf(gameData.getBattlePoint()));
        map.put("roleLevel", String.valueOf(gameData.getRoleLevel()));
        map.put("vipLevel", String.valueOf(gameData.getVipLevel()));
        map.put("channelId", String.valueOf(channelId));
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/v1/report/roleLevel"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/v1/report/roleLevel";
        postWithFormData(url, map, null);
    }

    public static void roleLogin(
            String accessToken,
            int appId,
            GameData gameData,
            String deviceId,
            int channelId) {
        // Sends the same fields, with the same parameter order as roleLevel, to the roleLogin
        // path, again without a callback.
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("appId", String.valueOf(appId));
        map.put("deviceId", deviceId);
        map.put("roleCreateTime", String.valueOf(gameData.getRoleCreateTime()));
        map.put("roleId", gameData.getRoleId());
        map.put("roleName", gameData.getRoleName());
        map.put("serverId", gameData.getServerId());
        map.put("serverName", gameData.getServerName());
        map.put("score", String.valueOf(gameData.getBattlePoint()));
        map.put("roleLevel", String.valueOf(gameData.getRoleLevel()));
        map.put("vipLevel", String.valueOf(gameData.getVipLevel()));
        map.put("channelId", String.valueOf(channelId));
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/v1/report/roleLogin"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/v1/report/roleLogin";
        postWithFormData(url, map, null);
    }

    public static void sdkStage(int stage, String appBuildVersion, String appVersion, String bundleId, String deviceId, int channelId, int appId) {
        // Reports an SDK stage given as an int and converted to text, so 2 becomes "2". system is
        // fixed at "1", and the call uses the overload that takes no callback at all.
        Map<String, String> map = new HashMap<>();
        map.put("stage", stage + "");
        map.put("deviceId", deviceId);
        map.put("appBuildVersion", appBuildVersion);
        map.put("appVersion", appVersion);
        map.put("bundleId", bundleId);
        map.put("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        map.put("system", "1");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/v1/report/sdkStage"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/v1/report/sdkStage";
        postWithFormData(url, map);
    }


    // gameStage
    public static void gameStage(String stage, String appBuildVersion, String appVersion, String bundleId, String deviceId, int channelId, int appId) {
        // Works like sdkStage except that stage arrives as a string and is put unchanged. The
        // fields are put in a different order, but a HashMap keeps no insertion order, so this
        // alone does not change the map.
        Map<String, String> map = new HashMap<>();
        map.put("stage", stage);
        map.put("appBuildVersion", appBuildVersion);
        map.put("appVersion", appVersion);
        map.put("deviceId", deviceId);
        map.put("bundleId", bundleId);
        map.put("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        map.put("system", "1");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("sign", CommonUtils.instance().getSign(map));
        String url = ConfigManager.instance().getIsDebug()
                ? "https://sdktest.gateway.juhe-platform.example/juhe/api/v1/report/gameStage"
                : "https://juhe.gateway.juhe-platform.example/juhe/api/v1/report/gameStage";
        postWithFormData(url, map);
    }


}
