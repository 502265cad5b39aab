// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the extended functions; of them only real-name (32), which answers the signed-in player's state.
package com.qdsdk;

import android.app.Activity;

public class Extend {
    public static final int REAL_NAME = 32;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int function) {
        return function == REAL_NAME;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack, Object... params) {
        boolean signedIn = User.getInstance().getUserInfo() != null;
        QDSDK.later(() -> {
            if (function == REAL_NAME && signedIn) {
                callBack.onSuccess("1");
            } else {
                callBack.onFailed("不支持或未登录");
            }
        });
    }
}
