// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// the game's listener of every result: init 100003 done, login 100000 done (msg is the JSON {uid, token}), pay 100005 paid, 100006 failed, 100007 pending.
package com.morefun.unisdk;

public interface IUniSDKListener {
    void onResult(int code, String msg);

    void onInit(int code, String msg);

    void onLogin(int code, String msg);

    void onLogout();

    void onSwitchAccount();

    void onPayResult(int code, String msg);
}
