// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry:
// the listener told when the SDK has closed.
package com.xiwanissue.sdk.api;

public interface OnExitListener {
    void onSdkExit();
}
