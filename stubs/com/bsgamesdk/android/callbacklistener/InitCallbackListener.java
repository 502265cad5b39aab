// Stand-in for the Bilibili game SDK: the answer to its init.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
