// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// holds the game's notifiers; it has no exit dialog of its own.
package com.qdsdk;

import com.qdsdk.notifier.ExitNotifier;
import com.qdsdk.notifier.InitNotifier;
import com.qdsdk.notifier.LoginNotifier;
import com.qdsdk.notifier.LogoutNotifier;
import com.qdsdk.notifier.PayNotifier;
import com.qdsdk.notifier.SwitchAccountNotifier;

public class QDSDK {
    private static final QDSDK instance = new QDSDK();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QDSDK getInstance() {
        return instance;
    }

    public void setIsLandScape(boolean landscape) {
    }

    public QDSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QDSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QDSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QDSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        return this;
    }

    public QDSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QDSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public boolean containExitDialog() {
        return false;
    }

    static void later(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
