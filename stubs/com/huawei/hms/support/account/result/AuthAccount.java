// Stand-in for the Huawei HMS signed-in account (see AccountAuthManager).
package com.huawei.hms.support.account.result;

public class AuthAccount {
}
