// Stand-in for the Qihoo 360 game SDK (not served by a public registry): gets the JSON result of a
// function the SDK ran for the game (login, pay, exit).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
