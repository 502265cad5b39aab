// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a role creation report.
package com.umarkgame.umarksdk.interfaces;

public interface OnSdkCreateRoleListener {
    void onSuccess();

    void onFailed(String msg);
}
