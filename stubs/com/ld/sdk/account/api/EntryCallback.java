// Stand-in for the LD (leidian) channel SDK: the enter-game report result.
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String desc);
}
