// Stand-in for the LD (leidian) channel SDK: the pay result.
package com.ld.sdk.account.api;

public interface PayCallback {
    void callback(int code, String uid, String orderNo, String timestamp, String desc);
}
