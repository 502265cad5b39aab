// Stand-in for the Bilibili game SDK: told when the signed-in account is no longer valid.
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
