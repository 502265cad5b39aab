// Stand-in for the LD (leidian) channel SDK: the exit page's answer.
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int code, String des);
}
