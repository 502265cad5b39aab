// Stand-in for a Meizu game SDK callback (see MzGameCenterPlatform).
package com.meizu.gamesdk.model.callback;

public interface MzPayListener {
    void onPayResult(int code, android.os.Bundle info, String msg);
}
