// Stand-in for the Huawei HMS signed-in account (see AccountAuthManager).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    public final String openId;
    public final String displayName;

    public AuthAccount(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }
}
