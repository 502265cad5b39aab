// Stand-in for the vivo union SDK (com.vivo.unionsdk.open), which is not served by a public
// registry. After the privacy terms pass it signs in this install's vivo account
// (juheserver.Vendors) through the registered account callback, charges through Vendors, keeps
// the paid orders the game has not reported complete and hands them to the missed-order handler
// on queryMissOrderResult; it calls back on the main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

public class VivoUnionSDK {
    /** Pay result codes: 0 paid, -1 cancelled. */
    public static final int PAY_OK = 0;
    public static final int PAY_CANCEL = -1;
    /** transNo → the paid order, for each vivo account uid, until the game reports it complete. */
    private static final Map<String, Map<String, OrderResultInfo>> unfinished = new LinkedHashMap<>();
    private static String appId;
    private static boolean privacyPassed;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static long transSeq;
    /** The role reports received, newest last. */
    public static final List<VivoRoleInfo> roles = new ArrayList<>();

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo config) {
        appId = id;
        privacyPassed = config.isPassPrivacy();
    }

    public static void onPrivacyAgreed(Activity activity) {
        privacyPassed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Activity activity, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /**
     * The vivo SDK shows its own sign-in window, while this stub signs in without any window.
     */
    public static void login(Activity activity) {
        later(() -> {
            if (appId == null || !privacyPassed) {
                accountCallback.onVivoAccountLoginCancel();
                return;
            }
            Vendors.Account account = Vendors.signIn("vivo");
            accountCallback.onVivoAccountLogin(account.name, account.uid, account.token);
        });
    }

    public static synchronized void queryMissOrderResult(String uid) {
        List<OrderResultInfo> missed = new ArrayList<>(unfinished.getOrDefault(uid, new LinkedHashMap<>()).values());
        if (!missed.isEmpty() && missOrderHandler != null) {
            later(() -> missOrderHandler.process(missed));
        }
    }

    public static synchronized void reportOrderComplete(List<String> transNos, boolean missed) {
        for (Map<String, OrderResultInfo> orders : unfinished.values()) {
            orders.keySet().removeAll(transNos);
        }
    }

    public static synchronized List<OrderResultInfo> unfinishedOrders(String uid) {
        return new ArrayList<>(unfinished.getOrDefault(uid, new LinkedHashMap<>()).values());
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        boolean paid = Vendors.pay("vivo", info.getCpOrderNo(), info.getOrderAmount());
        OrderResultInfo result;
        synchronized (VivoUnionSDK.class) {
            result = new OrderResultInfo(info.getCpOrderNo(), "VT" + (++transSeq) + System.currentTimeMillis());
            if (paid) {
                unfinished.computeIfAbsent(info.getExtUid(), k -> new LinkedHashMap<>()).put(result.getTransNo(), result);
            }
        }
        later(() -> callback.onVivoPayResult(paid ? PAY_OK : PAY_CANCEL, result));
    }

    public static void reportRoleInfo(VivoRoleInfo role) {
        roles.add(role);
    }

    /**
     * This stub confirms the exit at once, while the vivo SDK first shows an exit dialog and calls
     * onExitCancel if the player backs out.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        later(callback::onExitConfirm);
    }
}
