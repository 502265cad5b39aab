// Stand-in for the LD (leidian) channel SDK: the player's answer on the consent page.
package com.ld.sdk.account.api;

public interface UserEmpowerCallback {
    void callback(boolean isAgree);
}
