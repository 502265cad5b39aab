// Stand-in for the Qihoo 360 game SDK: the game's listener for the SDK's own events (function code
// 2091 init done, 258 logged out).
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String content);
    }
}
