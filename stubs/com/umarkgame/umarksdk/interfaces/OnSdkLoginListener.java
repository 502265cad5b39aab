// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a login.
package com.umarkgame.umarksdk.interfaces;

import com.umarkgame.umarksdk.bean.LoginResult;

public interface OnSdkLoginListener {
    void onSuccess(LoginResult result);

    void onFailed(String msg);
}
