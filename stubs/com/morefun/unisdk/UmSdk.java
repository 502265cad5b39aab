// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// the SDK's init with the game's app id, channel and order key. It succeeds (100003) once the SDK
// knows its application and the settings are given, else fails (100004).
package com.morefun.unisdk;

import android.app.Activity;

public class UmSdk {
    private static final UmSdk instance = new UmSdk();
    private boolean inited;

    public static UmSdk getInstance() {
        return instance;
    }

    public boolean isInited() {
        return inited;
    }

    public void InitSDK(Activity activity, int appId, int channel, String orderKey) {
        inited = UniSDK.getInstance().getApplication() != null && appId > 0 && orderKey != null && !orderKey.isEmpty();
        UniSDK.getInstance().answer(l -> l.onInit(inited ? 100003 : 100004, inited ? "init success" : "init failed"));
    }
}
