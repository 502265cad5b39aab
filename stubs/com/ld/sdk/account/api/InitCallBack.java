// Stand-in for the LD (leidian) channel SDK: the init result.
package com.ld.sdk.account.api;

public interface InitCallBack {
    void callback(int code, String desc);
}
