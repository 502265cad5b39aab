// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a logout.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkLogoutListener {
    void onSuccess();

    void onFailed();
}
