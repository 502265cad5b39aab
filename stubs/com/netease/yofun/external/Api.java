// Stand-in for the MuMu (NetEase yofun) channel SDK, which is not served by a public registry.
// It keeps the registered HubActions; its splash shows nothing and ends at once with onSplash.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Api {
    private static final Api instance = new Api();
    private final List<HubAction> actions = new ArrayList<>();

    public static Api getInstance() {
        return instance;
    }

    public void register(HubAction action) {
        actions.add(action);
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void splashCreate(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (HubAction action : new ArrayList<>(actions)) {
                    action.onSplash();
                }
            }
        });
    }
}
