// Stand-in for the LD (leidian) channel SDK: the sign-in result (0 ok, 1 failed, 2 and 3 signed out).
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
