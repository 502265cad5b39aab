// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a role level report.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkRoleLevelListener {
    void onSuccess();

    void onFailed(String msg);
}
