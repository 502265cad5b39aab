// Stand-in for a Meizu game SDK callback (see MzGameCenterPlatform).
package com.meizu.gamesdk.model.callback;

public interface MzAuthenticateListener {
    void onAuthenticateIDResult(int code, String msg);
}
