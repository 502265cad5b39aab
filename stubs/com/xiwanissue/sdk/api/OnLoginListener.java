// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry:
// the login listener; a success carries key_user_id and key_token.
package com.xiwanissue.sdk.api;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginSuccess(Bundle data);

    void onLoginFailed(String errorMsg);
}
