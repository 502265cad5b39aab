// Stand-in for the 233 (Meta) channel SDK (com.meta.android.mpg): the callback type the Imp implements.
package com.meta.android.mpg.payment.callback;

public interface PayResultCallback {
    /** code 0: paid. */
    void onPayResult(int code, String msg);
}
