// Stand-in for the Mumayi channel SDK (com.mumayi.paymentmain): the callback type the Imp implements.
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface ITradeCallback {
    /** status 1: paid. */
    void onTradeSuccess(String msg, int status, Intent intent);

    void onTradeFail(String msg, int status, Intent intent);
}
