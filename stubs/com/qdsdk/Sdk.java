// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the SDK's init (it checks the product code and key are set), exit and activity forwards; results come later on the main looper.
package com.qdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Sdk {
    private static final Sdk instance = new Sdk();
    boolean inited;

    public static Sdk getInstance() {
        return instance;
    }

    public void registerGlobalReceiver(Context context) {
    }

    public void init(Activity activity, String productCode, String productKey) {
        QDSDK sdk = QDSDK.getInstance();
        inited = productCode != null && !productCode.isEmpty() && productKey != null && !productKey.isEmpty();
        QDSDK.later(() -> {
            if (inited) {
                sdk.initNotifier.onSuccess();
            } else {
                sdk.initNotifier.onFailed("-1", "productCode或productKey未配置");
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void exit(Activity activity) {
        QDSDK.later(QDSDK.getInstance().exitNotifier::onSuccess);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
