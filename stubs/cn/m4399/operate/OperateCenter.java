// Stand-in for the 4399 game SDK (OperateCenter), which is not served by a public registry. It
// signs the player in at the vendor (juheserver.Vendors, "4399"), keeps that login until logout,
// charges through Vendors.pay (unpaid fails the recharge) and answers on the main looper as the SDK
// does once its own screens are done; it shows none of them. Init fails without a game key, and
// reports the account still signed in, if any. The game's server is kept in server.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import juheserver.Vendors;

public class OperateCenter {
    public interface OnInitGlobalListener {
        void onInitFinished(boolean success, User user);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String message);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    private static final OperateCenter instance = new OperateCenter();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The server the game last said the player is on. */
    public String server;
    private OperateConfig config;
    private User user;

    public static OperateCenter getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public void init(Activity activity, OnInitGlobalListener listener) {
        boolean ok = config != null && config.gameKey != null && !config.gameKey.isEmpty();
        User current = ok ? user : null;
        main.post(() -> listener.onInitFinished(current != null, current));
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getCurrentAccount() {
        return user;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        Vendors.Account account = Vendors.signIn("4399");
        User signedIn = new User(account.uid, account.token);
        user = signedIn;
        main.post(() -> listener.onLoginFinished(true, 0, signedIn));
    }

    public void logout() {
        user = null;
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        login(activity, listener);
    }

    public void recharge(Activity activity, int amount, String orderId, String productName, OnRechargeFinishedListener listener) {
        boolean paid = Vendors.pay("4399", orderId, String.valueOf(amount));
        main.post(() -> listener.onRechargeFinished(paid, paid ? 0 : 1, paid ? "充值成功" : "充值未完成"));
    }

    public void setServer(String serverId) {
        server = serverId;
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        main.post(() -> listener.onQuitGame(true));
    }
}
