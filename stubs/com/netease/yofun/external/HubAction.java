// Stand-in for the MuMu (NetEase yofun) channel SDK, which is not served by a public registry:
// the callback interface through which that SDK reports its results to the game.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onInit(int code, String msg);

    void onLogin(int code, String msg, UserInfo userInfo);

    void onPay(int code, String msg, PayInfo payInfo);

    void onLogout();

    void onSplash();

    void onQuit(boolean isQuiting);
}
