// Stand-in for the YeHua (YJ) channel SDK (com.sdk.usercenter): the listener type the Imp implements.
package com.sdk.usercenter;

public interface YJSubmitRoleListener {
    void submitSuccess();

    void submitFail(String msg);
}
