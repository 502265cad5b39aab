// Stand-in for a Xiaomi game center SDK callback (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, com.xiaomi.gamecenter.sdk.entry.MiAccountInfo accountInfo);
}
