// Stand-in for a Meizu game SDK callback (see MzGameCenterPlatform).
package com.meizu.gamesdk.model.callback;

public interface MzLoginListener {
    void onLoginResult(int code, com.meizu.gamesdk.model.model.MzAccountInfo accountInfo, String msg);
}
