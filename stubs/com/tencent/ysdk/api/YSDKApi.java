// Stand-in for Tencent's YSDK (YSDKApi), which is not served by a public registry. A login signs
// the player in at the vendor (juheserver.Vendors, "ysdk-qq" or "ysdk-wx": QQ and WeChat are
// different accounts) and notifies the user listener; buyGoods charges the order named by the
// goods token URL the game's server issued (orderId, amount) through Vendors.pay, unpaid being
// payState 1 (cancelled). Answers come on the main looper, as the SDK's own screens (none shown
// here) end. The anti-addiction listener is kept for the notices the vendor's servers send, the
// reported roles in roles.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

public class YSDKApi {
    /** The roles the game reported, oldest first. */
    public static final List<String> roles = new ArrayList<>();
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static UserLoginRet record;

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(boolean landscape) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void login(ePlatform platform) {
        String pf = "ysdk-" + platform.name().toLowerCase();
        Vendors.Account account = Vendors.signIn(pf);
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.open_id = account.uid;
        ret.token = account.token;
        ret.pf = pf;
        ret.pf_key = account.name;
        ret.loginType = 1;
        record = ret;
        later(() -> userListener.OnLoginNotify(ret));
    }

    public static void logout() {
        record = null;
    }

    /** Copies the current login into ret; its flag stays -1 when nobody is signed in. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (record != null) {
            ret.flag = record.flag;
            ret.open_id = record.open_id;
            ret.token = record.token;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.loginType = record.loginType;
        }
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String appMetadata, PayListener listener) {
        Uri goods = Uri.parse(goodsTokenUrl);
        boolean paid = Vendors.pay("ysdk", goods.getQueryParameter("orderId"), goods.getQueryParameter("amount"));
        PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 1;
        ret.msg = paid ? "支付成功" : "用户取消支付";
        later(() -> listener.OnPayNotify(ret));
    }

    /**
     * Ignored here, while YSDK uses these results to finish QQ and WeChat sign-in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long fight, int level, long createTime, Map<String, String> extra) {
        roles.add(zoneId + " " + zoneName + " " + roleId + " " + roleName + " " + level);
    }

    public static String getVersion() {
        return "stand-in";
    }
}
