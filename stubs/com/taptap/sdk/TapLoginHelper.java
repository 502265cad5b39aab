// Stand-in for the TapTap login SDK: signing in signs this install's TapTap account in at the
// vendor stand-in (juheserver.Vendors) and hands its fresh token to the registered callback, on
// the main looper as the real sign-in page answers later. Before init, or without a client id,
// sign-in fails with an error.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import juheserver.Vendors;

public final class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static TapLoginResultCallback callback;

    private TapLoginHelper() {
    }

    /**
     * Only the id is kept; the region in config is ignored here, though TapTap's SDK uses it.
     */
    public static void init(Context context, String id, LoginSdkConfig config) {
        clientId = id;
    }

    public static void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    public static void startTapLogin(Activity activity, String permission) {
        final TapLoginResultCallback cb = callback;
        if (clientId == null || clientId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onLoginError(new AccountGlobalError(400, "client id missing")));
            return;
        }
        Vendors.Account current = Vendors.signIn("taptap");
        final AccessToken token = new AccessToken();
        token.access_token = current.token;
        token.kid = current.uid;
        token.mac_key = Integer.toHexString(current.token.hashCode());
        new Handler(Looper.getMainLooper()).post(() -> cb.onLoginSuccess(token));
    }

    /**
     * Empty here; TapTap's logout clears the signed-in account.
     */
    public static void logout() {
    }
}
