// Stand-in for the Xiaoqi channel SDK (com.smwl.smsdk): the listener type the Imp implements.
package com.smwl.smsdk.abstrat;

import com.smwl.smsdk.bean.SMUserInfo;

public interface SMLoginListener {
    void onLoginSuccess(SMUserInfo user);

    void onLoginFailed(String reason);

    void onLoginCancell(String reason);

    void onLogoutSuccess();
}
