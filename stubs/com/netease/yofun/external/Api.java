// Stand-in for the MuMu (NetEase yofun) channel SDK, which is not served by a public registry.
// It keeps the registered HubActions and reports every result to all of them on the main looper,
// as the SDK calls back later: its splash shows nothing and ends at once with onSplash; sign-in
// and pay go to juheserver.Vendors (pay code 0 paid, 1 cancelled); quit means the player leaves.
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import juheserver.Vendors;

public class Api {
    private static final Api instance = new Api();
    private final List<HubAction> actions = new ArrayList<>();
    private Application application;

    public static Api getInstance() {
        return instance;
    }

    public void applicationAttach(Application application) {
        this.application = application;
    }

    public void applicationCreate(Application application) {
        this.application = application;
    }

    public void register(HubAction action) {
        actions.add(action);
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void splashCreate(Activity activity) {
        report(HubAction::onSplash);
    }

    /** Code 0 with the account; -1 when the application hooks never ran. */
    public void login(Activity activity) {
        if (application == null) {
            report(a -> a.onLogin(-1, "not initialized", null));
            return;
        }
        Vendors.Account account = Vendors.signIn("mumu");
        UserInfo user = new UserInfo(account.uid, account.token);
        report(a -> a.onLogin(0, "success", user));
    }

    public void logout(Activity activity) {
        report(HubAction::onLogout);
    }

    public void pay(Activity activity, PayInfo info) {
        boolean paid = Vendors.pay("mumu", info.getGameOrderId(), String.valueOf(info.getActualPrice()));
        report(a -> a.onPay(paid ? 0 : 1, paid ? "success" : "支付取消", info));
    }

    public void quit(Activity activity) {
        report(a -> a.onQuit(true));
    }

    private void report(Consumer<HubAction> event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (HubAction action : new ArrayList<>(actions)) {
                    event.accept(action);
                }
            }
        });
    }
}
