// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of the SDK's init.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkInitListener {
    void onSuccess();

    void onFailed(String msg);
}
