// Stand-in for a Meizu game SDK callback (see MzGameCenterPlatform).
package com.meizu.gamesdk.model.callback;

public interface MzExitListener {
    void callback(int code, String msg);
}
