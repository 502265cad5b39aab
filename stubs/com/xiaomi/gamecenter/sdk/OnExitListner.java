// Stand-in for a Xiaomi game center SDK callback (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
