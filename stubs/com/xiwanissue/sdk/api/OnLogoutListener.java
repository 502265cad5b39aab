// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry:
// the listener told when the player's account is logged out.
package com.xiwanissue.sdk.api;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle data);
}
