// Stand-in for the Gionee (Amigo) game SDK: the pay result.
package com.gionee.gamesdk.floatwindow;

public interface GamePayCallBack {
    void onPaySuccess();

    void onPayFail(Exception e);

    void onCreateOrderSuccess(String orderNo);
}
