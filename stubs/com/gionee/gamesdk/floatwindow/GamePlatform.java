// Stand-in for the Gionee (Amigo) game SDK, which is not served by a public registry: init keeps
// the app key (the floating box is not drawn), sign-in goes to the vendor accounts in
// juheserver.Vendors, and results are posted to the main looper as the SDK calls back later.
package com.gionee.gamesdk.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gionee.gameservice.ui.QuitGameCallback;
import com.gionee.gsp.GnEFloatingBoxPositionModel;

import juheserver.Vendors;

public class GamePlatform {
    private static String appKey;

    public interface LoginListener {
        void onSuccess(AccountInfo accountInfo);

        void onError(Object error);

        void onCancel();
    }

    public static void init(Activity activity, String key, GnEFloatingBoxPositionModel position) {
        appKey = key;
    }

    public static void loginAccount(Activity activity, boolean autoLogin, LoginListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appKey == null) {
            main.post(() -> listener.onError("not initialized"));
            return;
        }
        Vendors.Account account = Vendors.signIn("gionee");
        AccountInfo info = new AccountInfo();
        info.mToken = account.token;
        info.mUserId = account.uid;
        info.mPlayerId = account.uid;
        info.mNickName = account.name;
        main.post(() -> listener.onSuccess(info));
    }

    /** The player confirms leaving the game. */
    public static void quitGame(Activity activity, QuitGameCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onQuit);
    }
}
