// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of an account binding.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkBindListener {
    void onSuccess();

    void onFailed(String msg);
}
