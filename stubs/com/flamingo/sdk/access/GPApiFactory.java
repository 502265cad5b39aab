// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry.
// It hands out one API: login signs in this install's Guopan account (juheserver.Vendors), the
// real-name query answers from that account's certification (certified unless a test said not),
// payment charges it at the vendor (unpaid unless a test set it paid), and the exit leaves the
// game. It shows no windows; each result comes back later on the main looper. Role reports are kept.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class GPApiFactory {
    private static final String VENDOR = "guopan";
    private static final Api api = new Api();
    private static volatile boolean certified = true;
    /** Role reports received. */
    public static final List<GPSDKPlayerInfo> players = new ArrayList<>();

    public static IGPApi getGPApi() {
        return api;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        later(() -> callback.onCallBack(api));
    }

    /** Whether this install's Guopan account has passed real-name certification. */
    public static void setCertified(boolean value) {
        certified = value;
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Api implements IGPApi {
        private String appId;
        private Vendors.Account account;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            this.appId = appId;
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty() ? 1 : 0;
            later(() -> obsv.onInitFinish(result));
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        }

        @Override
        public void login(Context context, IGPUserObsv obsv) {
            GPUserResult result = new GPUserResult();
            if (appId == null) {
                result.mErrCode = 1;
                result.mExt = "未初始化";
            } else {
                account = Vendors.signIn(VENDOR);
            }
            later(() -> obsv.onFinish(result));
        }

        @Override
        public void logout() {
            account = null;
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            GPQueryCertResult result = new GPQueryCertResult();
            GPQueryCertInfo info = new GPQueryCertInfo();
            result.mErrCode = account == null ? 1 : 0;
            info.mHasCertified = account != null && certified;
            later(() -> obsv.onQueryCertInfoFinish(result, info));
        }

        @Override
        public String getLoginToken() {
            return account == null ? "" : account.token;
        }

        @Override
        public String getLoginUin() {
            return account == null ? "" : account.uid;
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            GPPayResult result = new GPPayResult();
            result.mErrCode = account != null && Vendors.pay(VENDOR, payment.mSerialNumber, String.valueOf(payment.mItemPrice)) ? 0 : 1;
            later(() -> obsv.onPayFinish(result));
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            players.add(info);
            later(() -> obsv.onUploadFinish(new GPUploadPlayerInfoResult()));
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = 1;
            later(() -> obsv.onExitFinish(result));
        }

        @Override
        public String getVersion() {
            return "stand-in";
        }
    }
}
