// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), which is not served by a
// public registry. Once the player agreed to the privacy terms it signs in this install's Xiaomi
// account (juheserver.Vendors), charges through Vendors and calls back on the main looper.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import juheserver.Vendors;

public class MiCommplatform {
    /** Result codes: 0 done, -18004 pay cancelled, -18005 privacy terms not agreed; 10001 exits. */
    public static final int CODE_OK = 0;
    public static final int CODE_PAY_CANCEL = -18004;
    public static final int CODE_NOT_AGREED = -18005;
    public static final int CODE_EXIT = 10001;
    private static final MiCommplatform instance = new MiCommplatform();
    private boolean agreed;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        later(() -> {
            if (!agreed) {
                listener.finishLoginProcess(CODE_NOT_AGREED, null);
                return;
            }
            Vendors.Account a = Vendors.signIn("xiaomi");
            listener.finishLoginProcess(CODE_OK, new MiAccountInfo(a.uid, a.token));
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        boolean paid = Vendors.pay("xiaomi", info.getCpOrderId(), info.getProductCode() + " x" + info.getCount());
        later(() -> listener.finishPayProcess(paid ? CODE_OK : CODE_PAY_CANCEL));
    }

    /**
     * This stub answers with the exit code at once, while the Xiaomi SDK first shows its exit
     * dialog and calls back with the code only once the player confirms.
     */
    public void miAppExit(Activity activity, OnExitListner listener) {
        later(() -> listener.onExit(CODE_EXIT));
    }
}
