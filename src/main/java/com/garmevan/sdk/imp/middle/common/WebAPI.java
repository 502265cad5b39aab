/*
 * Sends the SDK's account, payment, support-chat and reporting requests to a remote gateway as
 * form posts, plus one GET. Each public method fills a HashMap of string fields. Most then add a
 * millisecond timestamp, compute a signature over the fields gathered so far with CommonUtils and
 * store it under "sign". Each method picks the test or production gateway host from YoFiSdkImp's
 * debug flag at the moment of the call, then hands off to a private helper. The callback helpers
 * parse the JSON reply and route it by its "code" field. The report methods use a helper that
 * ignores the outcome. queryMessage handles its own reply, and getOrderStatus builds a GET query
 * string instead of a form.
 */
package com.garmevan.sdk.imp.middle.common;

import android.os.Build;
import android.util.Log;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.utils.CommonUtils;
import com.garmevan.sdk.web.WebAPICallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static and the class holds no fields besides the log tag, so every call reads
 * its configuration fresh from the YoFiSdkImp and HttpUtils singletons.
 */
public class WebAPI {
    private static final String LOG_TAG = "WebAPI";

    /**
     * Maps the four HttpUtils outcomes onto the two-method WebAPICallback. A transport exception
     * becomes code 1 with a fixed message, and the error path becomes code 1 with an empty
     * message. A reply with "code" 0 becomes onSuccess with the whole parsed object, and any other
     * code becomes onFailure with that code and the reply's "msg". Because local failures also use
     * 1, a server reply whose code is 1 reaches the caller the same way.
     */
    private static void postWithFormData(String url, Map<String, String> nameValuePairs, final WebAPICallback cb) {
        // The URL is logged only in debug mode here. The GET helper below logs its URL
        // unconditionally.
        if (YoFiSdkImp.instance().getIsDebug()) {
            Log.d(LOG_TAG, "postWithFormDataUrl=" + url);
        }
        HttpUtils.getInstance().PostWithFormData(url, nameValuePairs, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every branch checks cb for null, so a caller can pass null to send a request and
                // drop its result.
                if (cb != null) {
                    cb.onFailure(1, "网络异常，请检查网络是否正常");
                }
            }

            @Override
            public void onError(Response response) {
                if (cb != null) {
                    cb.onFailure(1, "");
                }

            }

            @Override
            public void onSuccess(String json) {
                try {
                    // The body is parsed before cb is checked, so with a null cb a malformed body
                    // only prints a stack trace.
                    final JSONObject jsonObject = new JSONObject(json);
                    if (cb != null) {
                        // getInt throws when "code" is missing or not numeric, and that sends
                        // control to the catch below. For example, {"code":0,"data":{}} calls
                        // onSuccess with the full object, not just "data". {"code":1003,"msg":"x"}
                        // calls onFailure(1003, "x").
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            cb.onSuccess(jsonObject);
                        } else {
                            // If a non-zero reply has no "msg", getString throws, and the caller
                            // gets code 1 with the fixed message instead of the server's code.
                            cb.onFailure(code, jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) {
                        cb.onFailure(1, "网络异常，请检查网络是否正常");
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget variant used by the report methods. All four HttpUtils hooks are empty, so
     * replies, server codes and transport errors are all discarded.
     */
    private static void postWithFormData(String url, Map<String, String> nameValuePairs) {
        HttpUtils.getInstance().PostWithFormData(url, nameValuePairs, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response) {
            }

            @Override
            public void onSuccess(String json) {
            }
        });
    }

    /**
     * GET counterpart of the callback helper, with the same code-0 and "msg" routing and the same
     * code-1 failures. The caller must already have put every parameter into the URL.
     */
    private static void getWithFormData(String url, final WebAPICallback cb) {
        Log.d(LOG_TAG, "getWithFormDataUrl=" + url);
        HttpUtils.getInstance().Get(url, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (cb != null) {
                    cb.onFailure(1, "网络异常，请检查网络是否正常");
                }
            }

            @Override
            public void onError(Response response) {
                if (cb != null) {
                    cb.onFailure(1, "");
                }

            }

            @Override
            public void onSuccess(String json) {
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    if (cb != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            cb.onSuccess(jsonObject);
                        } else {
                            cb.onFailure(code, jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) {
                        cb.onFailure(1, "网络异常，请检查网络是否正常");
                    }
                }
            }
        });
    }

    /**
     * Registers a phone account. androidId, oaid and mac are put only when non-null, so a null
     * leaves the key out of the signed set. An empty string is still sent and signed.
     */
    public static void register(String phone, String password, String smsCode, String deviceId, int channelId, String version, String packageName, String androidId, String oaid, String mac, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("smsCode", smsCode);
        // The timestamp is the current epoch time in milliseconds as decimal text, read once per
        // call. A value of 1234 would be sent as "1234".
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId + "");
        params.put("packageName", packageName);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("version", version);
        params.put("realDeviceId", "");
        if (androidId != null) {
            params.put("androidId", androidId);
        }
        if (oaid != null) {
            params.put("oaid", oaid);
        }
        if (mac != null) {
            params.put("mac", mac);
        }
        // The signature covers only the map as it stands at this point. That is why "sign" itself
        // is put afterwards, and any field added after this line would go out unsigned.
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);
        // The host is re-chosen on every call, so flipping the debug flag between calls switches
        // later requests to the other gateway.
        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/player/register" : "https://sdk-gateway.example/sdk/api/v1/player/register";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * appChannel is a boxed Integer, and string concatenation turns a null into the text "null"
     * rather than failing. smsType goes out as decimal text under the key "type".
     */
    public static void getVerifyCode(String phone, int smsType, Integer appChannel, String version, String packageName, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", smsType + "");
        params.put("channelId", appChannel + "");
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("version", version);
        params.put("packageName", packageName);
        params.put("timestamp", System.currentTimeMillis() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/sms/send" : "https://sdk-gateway.example/sdk/api/v1/sms/send";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Sends every credential field whatever loginType is. Arguments that are unused for a given
     * type are stored as null map values, not left out. Only androidId, oaid and mac are dropped
     * when null.
     */
    public static void login(int loginType, String loginName, String password, String accessToken, String code, String deviceId, String uid, int channelId, String packageName, String version, String androidId, String oaid, String mac, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginType", loginType + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("accessToken", accessToken);
        params.put("code", code);
        params.put("deviceId", deviceId);
        params.put("loginName", loginName);
        params.put("password", password);
        params.put("uid", uid);
        params.put("channelId", channelId + "");

        params.put("version", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("realDeviceId", "");
        params.put("packageName", packageName);
        if (androidId != null) {
            params.put("androidId", androidId);
        }
        if (oaid != null) {
            params.put("oaid", oaid);
        }
        if (mac != null) {
            params.put("mac", mac);
        }

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/player/login" : "https://sdk-gateway.example/sdk/api/v1/player/login";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Logs in with an existing accessToken instead of a name and password. It carries no
     * androidId, oaid or mac fields, unlike login.
     */
    public static void tokenLogin(int appChannel, String accessToken, int loginType, String version, String deviceId, String packageName, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("channelId", appChannel + "");
        params.put("loginType", loginType + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("accessToken", accessToken);
        params.put("version", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("deviceId", deviceId);
        params.put("realDeviceId", "");
        params.put("packageName", packageName);


        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/player/tokenLogin" : "https://sdk-gateway.example/sdk/api/v1/player/tokenLogin";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Only the token and the timestamp are signed and sent.
     */
    public static void logout(String accessToken, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/loginOut" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/loginOut";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Sends the real-name data, name and idCard, together with the session token. The reply
     * routing is the usual code-0 check.
     */
    public static void identify(String name, String idCard, String accessToken, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("name", name);
        params.put("idCard", idCard);
        params.put("accessToken", accessToken);
        params.put("timestamp", System.currentTimeMillis() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/verification/idCard" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/verification/idCard";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * The code argument is sent under the key "smsCode", and the optional device identifiers
     * follow the same null-omission rule as register.
     */
    public static void changePassword(String phone, String password, String code, String deviceId, int channelId, String version, String packageName, String androidId, String oaid, String mac, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("smsCode", code);
        params.put("deviceId", deviceId);
        params.put("channelId", channelId + "");
        params.put("version", version);
        params.put("packageName", packageName);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("realDeviceId", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        if (androidId != null) {
            params.put("androidId", androidId);
        }
        if (oaid != null) {
            params.put("oaid", oaid);
        }
        if (mac != null) {
            params.put("mac", mac);
        }
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/player/retrievePass" : "https://sdk-gateway.example/sdk/api/v1/player/retrievePass";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Both the old and the new password are part of the signed field set.
     */
    public static void modifyPassword(String accessToken, String oldPassword, String newPassword, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/updatePass" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/updatePass";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * pwd must be non-null, because its length is read before any check. An empty pwd leaves
     * "password" out. requestId is left out when it is null or empty.
     */
    public static void bindPhone(String accessToken, String phone, String pwd, String requestId, String smsCode, String deviceId, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("phone", phone);
        if (pwd.length() > 0) {
            params.put("password", pwd);
        }
        if (requestId != null && requestId.length() > 0) {
            params.put("requestId", requestId);
        }
        params.put("smsCode", smsCode);
        params.put("deviceId", deviceId);
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/updatePhone" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/updatePhone";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Sends the current phone, its SMS code and the idCard together under the session token.
     */
    public static void verifyOldPhone(String accessToken, String phone, String smsCode, String idCard, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("idCard", idCard);
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/verifyOldPhone" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/verifyOldPhone";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Converts the PayInfo into gateway field names: productId becomes "goodsId", productName
     * becomes "goodsName" and roleLevel becomes "level". payInfo must be non-null, since its
     * getters are called directly.
     */
    public static void createOrder(String accessToken, PayInfo payInfo, String deviceId, String packageName, int channelId, String version, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("amount", payInfo.getAmount());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("cpOrderId", payInfo.getCpOrderId());
        params.put("deviceId", deviceId);
        params.put("extraParam", payInfo.getExtraParam());
        params.put("goodsId", payInfo.getProductId());
        params.put("goodsName", payInfo.getProductName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        // The level is turned into text by concatenation, so a level of 12 goes out as "12".
        params.put("level", payInfo.getRoleLevel() + "");
        params.put("packageName", packageName);
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("channelId", channelId + "");
        params.put("version", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);
        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/pay/createOrder" : "https://sdk-gateway.example/sdk/api/v1/pay/createOrder";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Reports role creation with no callback, so the caller never learns the outcome. Unlike
     * roleLevel and roleLogin, no deviceId is sent.
     */
    public static void createRole(String accessToken, GameData gameData, int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        // The creation time and vip level go out as decimal text, and the battle point is sent
        // under the name "score".
        params.put("roleCreateTime", gameData.getRoleCreateTime() + "");
        params.put("roleId", gameData.getRoleId());
        params.put("roleName", gameData.getRoleName());
        params.put("serverId", gameData.getServerId());
        params.put("serverName", gameData.getServerName());
        params.put("score", gameData.getBattlePoint() + "");
        params.put("roleLevel", gameData.getRoleLevel() + "");
        params.put("vipLevel", gameData.getVipLevel() + "");
        params.put("channelId", channelId + "");

        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);
        params.put("sign", CommonUtils.instance().getSign(params));

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/createRole" : "https://sdk-gateway.example/sdk/api/v1/report/createRole";
        postWithFormData(apiUrl, params);
    }

    /**
     * Sends the same role fields as createRole, plus deviceId, to the level report endpoint. There
     * is no callback.
     */
    public static void roleLevel(String accessToken, GameData gameData, String deviceId, int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("roleCreateTime", gameData.getRoleCreateTime() + "");
        params.put("roleId", gameData.getRoleId());
        params.put("roleName", gameData.getRoleName());
        params.put("serverId", gameData.getServerId());
        params.put("serverName", gameData.getServerName());
        params.put("score", gameData.getBattlePoint() + "");
        params.put("roleLevel", gameData.getRoleLevel() + "");
        params.put("vipLevel", gameData.getVipLevel() + "");
        params.put("channelId", channelId + "");

        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/roleLevel" : "https://sdk-gateway.example/sdk/api/v1/report/roleLevel";
        postWithFormData(apiUrl, params);
    }

    /**
     * Its field set is identical to roleLevel's, and only the endpoint differs. There is no
     * callback.
     */
    public static void roleLogin(String accessToken, GameData gameData, String deviceId, int channelId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("roleCreateTime", gameData.getRoleCreateTime() + "");
        params.put("roleId", gameData.getRoleId());
        params.put("roleName", gameData.getRoleName());
        params.put("serverId", gameData.getServerId());
        params.put("serverName", gameData.getServerName());
        params.put("score", gameData.getBattlePoint() + "");
        params.put("roleLevel", gameData.getRoleLevel() + "");
        params.put("vipLevel", gameData.getVipLevel() + "");
        params.put("channelId", channelId + "");

        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/roleLogin" : "https://sdk-gateway.example/sdk/api/v1/report/roleLogin";
        postWithFormData(apiUrl, params);
    }

    /**
     * uniqueId is sent as "customDeviceId" and stage as "stage". There is no callback and the
     * result is discarded.
     */
    public static void gameStage(String uniqueId, int stage, String appBuildVersion, String appVersion,
                                 String bundleId, String deviceId, int channelId) {
        // Fields are put in the same order as in sdkStage, which adds the optional device
        // identifiers. The order does not affect the request, because HashMap keeps no insertion
        // order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("customDeviceId", uniqueId);
        params.put("stage", stage + "");
        params.put("deviceId", deviceId);
        params.put("appBuildVersion", appBuildVersion);
        params.put("appVersion", appVersion);
        params.put("bundleId", bundleId);
        params.put("channelId", channelId + "");
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("realDeviceId", "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/gameStage" : "https://sdk-gateway.example/sdk/api/v1/report/gameStage";
        postWithFormData(apiUrl, params);
    }

    /**
     * Like gameStage, but androidId, oaid and mac are added when non-null, so they fall inside the
     * signature. There is no callback.
     */
    public static void sdkStage(String uniqueId, int stage, String appBuildVersion, String appVersion,
                                String bundleId, String deviceId, int channelId, String androidId, String oaid, String mac) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customDeviceId", uniqueId);
        params.put("stage", stage + "");
        params.put("deviceId", deviceId);
        params.put("appBuildVersion", appBuildVersion);
        params.put("appVersion", appVersion);
        params.put("bundleId", bundleId);
        params.put("channelId", channelId + "");
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("realDeviceId", "");
        if (androidId != null) {
            params.put("androidId", androidId);
        }
        if (oaid != null) {
            params.put("oaid", oaid);
        }
        if (mac != null) {
            params.put("mac", mac);
        }
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/sdkStage" : "https://sdk-gateway.example/sdk/api/v1/report/sdkStage";
        postWithFormData(apiUrl, params);
    }

    /**
     * The only fields are package, channel, version, system type and timestamp, with a normal
     * callback reply.
     */
    public static void getServerState(String packageName, int channelId, String version, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("packageName", packageName);
        params.put("channelId", channelId + "");
        params.put("version", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/gameConfig/getState" : "https://sdk-gateway.example/sdk/api/v1/gameConfig/getState";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Takes its channel from YoFiSdkImp at call time rather than from a parameter, as most other
     * methods do.
     */
    public static void getContact(WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("channelId", YoFiSdkImp.instance().getAppChannel() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/gameConfig/contact" : "https://sdk-gateway.example/sdk/api/v1/gameConfig/contact";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Signs the channel, version and system type so the gateway can answer for this build.
     */
    public static void checkUpdate(int channelId, String version, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("channelId", channelId + "");
        params.put("version", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/gameConfig/update" : "https://sdk-gateway.example/sdk/api/v1/gameConfig/update";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Sends only orderId, with no timestamp and no "sign" field.
     */
    public static void alipay(String orderId, WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/pay/alipayApp" : "https://sdk-gateway.example/sdk/api/v1/pay/alipayApp";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * The phone argument is sent under the key "mail" and questionType as
     * "problemType". sdkVersion is read from YoFiSdkImp on each call.
     */
    public static void createMessage(String accessToken, String content, String name, String phone,
                                     int questionType, String roleId, String roleName,
                                     String serverId, WebAPICallback cb) {
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("content", content);
        params.put("name", name);
        params.put("sdkVersion", YoFiSdkImp.instance().getVersion());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("mail", phone);
        params.put("problemType", questionType + "");
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);



        // The signature also covers sdkVersion and the remapped "mail" and "problemType" keys.
        // Null role or server arguments are stored as null values.
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/message/personalData" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/message/personalData";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * contentId and msgType are sent as decimal text, so a contentId of 42 goes out as "42".
     */
    public static void sendMessage(String accessToken, String content, long contentId, int msgType, WebAPICallback cb) {
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("content", content);
        params.put("contentId", contentId+"");
        params.put("msgType", msgType+"");
        // sdkVersion is read from YoFiSdkImp each time, not passed in by the caller.
        params.put("sdkVersion", YoFiSdkImp.instance().getVersion());
        params.put("timestamp", System.currentTimeMillis() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/message/send" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/message/send";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Sends only the token and the timestamp, with the usual code-0 routing on the reply.
     */
    public static void heartbeat(String accessToken, WebAPICallback cb) {
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("timestamp", System.currentTimeMillis() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/heartbeat" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/heartbeat";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Queries the chat session for userId under the session token, with the usual code-0 routing.
     */
    public static void querySession(String accessToken, String userId, WebAPICallback cb) {
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("userId", userId);

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/chat/querySession" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/chat/querySession";
        postWithFormData(apiUrl, params, cb);
    }

    public static void queryMessage(String accessToken, long contentId, long maxId, final WebAPICallback cb) {
        // The timestamp is read once into ts before the map is built. It is used only for the
        // "timestamp" field.
        long ts = System.currentTimeMillis();
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("contentId", contentId + "");
        params.put("maxId", maxId+"");
        params.put("timestamp", ts + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/message/query" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/message/query";

        // The response is passed on as it is, without checking its code
        HttpUtils.getInstance().PostWithFormData(apiUrl, params, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (cb != null) {
                    // Unlike the shared helpers, a transport failure reports the exception's own
                    // text, not the fixed message.
                    cb.onFailure(1, e.toString());
                }
            }

            @Override
            public void onError(Response response) {
                if (cb != null) {
                    cb.onFailure(1, "");
                }

            }

            @Override
            public void onSuccess(String json) {
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    if (cb != null) {
                        // A reply with a non-zero code still arrives through onSuccess, so the
                        // caller must read "code" and "msg" itself. Only a body that is not a JSON
                        // object reaches onFailure, with code 1 and the exception text.
                        cb.onSuccess(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) {
                        cb.onFailure(1, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Every rating field is passed through as the caller's string, including score and isOk, with
     * no conversion.
     */
    public static void evaluateChat(String accessToken, String closeTime, String isOk, String message, String score, WebAPICallback cb) {
        Map<String, String > params = new HashMap<String, String >();

        params.put("accessToken", accessToken);
        params.put("closeTime", closeTime);
        params.put("isOk", isOk);
        params.put("message", message);
        params.put("score", score);
        params.put("timestamp", System.currentTimeMillis() + "");

        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/playerCenter/chat/evaluate" : "https://sdk-gateway.example/sdk/api/v1/playerCenter/chat/evaluate";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Only the timestamp and its signature are sent, so the reply depends on nothing the caller
     * provides.
     */
    public static void getInitParams(final WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/gameConfig/init" : "https://sdk-gateway.example/sdk/api/v1/gameConfig/init";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Reports the device's Build model, brand and OS release, with deviceId taken from
     * YoFiSdkImp.getImei.
     */
    public static void deviceModel() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String version = Build.VERSION.RELEASE;

        Map<String, String> params = new HashMap<String, String>();
        params.put("model", model);
        params.put("brand", brand);
        params.put("systemVersion", version);
        params.put("system", Constants.SYSTEM_TYPE.ANDROID.getValue() + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("deviceId", YoFiSdkImp.instance().getImei());
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/deviceModel" : "https://sdk-gateway.example/sdk/api/v1/report/deviceModel";
        // An empty callback is passed, so the reply goes through JSON parsing and code routing but
        // both outcomes are dropped.
        postWithFormData(apiUrl, params, new WebAPICallback() {

            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Unlike createMessage, sdkVersion here comes from the caller rather than from YoFiSdkImp.
     */
    public static void clientLog(String content, String sdkVersion, final WebAPICallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("timestamp", System.currentTimeMillis()+"");
        params.put("sdkVersion", sdkVersion);
        String sign = CommonUtils.instance().getSign(params);
        params.put("sign", sign);

        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/report/clientLog" : "https://sdk-gateway.example/sdk/api/v1/report/clientLog";
        postWithFormData(apiUrl, params, cb);
    }

    /**
     * Uses GET with orderId appended to the URL as given, and sends no timestamp or signature. For
     * orderId "A1" the URL ends in "?orderId=A1".
     */
    public static void getOrderStatus(String orderId, final WebAPICallback cb) {
        String apiUrl = YoFiSdkImp.instance().getIsDebug() ? "https://test.sdk-gateway.example/sdk/api/v1/pay/unifiedCheck" : "https://sdk-gateway.example/sdk/api/v1/pay/unifiedCheck";
        apiUrl += "?orderId=" + orderId;

        getWithFormData(apiUrl, cb);
    }
}
