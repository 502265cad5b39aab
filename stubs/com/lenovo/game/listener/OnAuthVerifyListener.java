// Stand-in for the Lenovo game SDK's real-name check callback (see LenovoGameApi).
package com.lenovo.game.listener;

public interface OnAuthVerifyListener {
    void onBackSuccess(boolean isAuthened, int age, String pi);

    void onBackFailed(int errCode, String msg);
}
