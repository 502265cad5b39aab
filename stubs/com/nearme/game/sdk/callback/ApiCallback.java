// Stand-in for the OPPO game center SDK's result callback (see GameCenterSDK).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
