// Stand-in for the Mumayi channel SDK (com.mumayi.paymentmain): the callback type the Imp implements.
package com.mumayi.paymentmain.business;

public interface ILoginCallback {
    /** loginResult: JSON with login_state ("success"), uid, token and uname. */
    void onLoginSuccess(String loginResult);

    void onLoginFail(String loginState, String reason);
}
