// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the listener of a payment.
package com.umarkgame.umarksdk.interfaces;

import com.umarkgame.umarksdk.bean.PayResult;

public interface OnSdkPayListener {
    void onSuccess(PayResult result);

    void onFailed(int status);
}
