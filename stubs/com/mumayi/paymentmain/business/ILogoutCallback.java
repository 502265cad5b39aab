// Stand-in for the Mumayi channel SDK (com.mumayi.paymentmain): the callback type the Imp implements.
package com.mumayi.paymentmain.business;

public interface ILogoutCallback {
    /** result: JSON with loginOutCode ("success"). */
    void onLogoutSuccess(String result);

    void onLogoutFail(String result);
}
