// Stand-in for the Black Shark game center SDK: the sign-in result.
package com.blackshark.gamecenter.sdk;

import com.blackshark.gamecenter.sdk.entry.SharkAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, SharkAccountInfo info);
}
