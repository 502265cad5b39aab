// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a role login report.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkRoleLoginListener {
    void onSuccess();

    void onFailed(String msg);
}
