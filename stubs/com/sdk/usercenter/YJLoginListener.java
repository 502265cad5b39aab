// Stand-in for the YeHua (YJ) channel SDK (com.sdk.usercenter): the listener type the Imp implements.
package com.sdk.usercenter;

public interface YJLoginListener {
    void loginSuccess(YJUserInfo user);

    void logoutSuccess();

    void loginFail(String msg);

    void loginCancel();
}
