// Stand-in for the Black Shark game center SDK: the init result.
package com.blackshark.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);

    void onSharkSplashEnd();
}
