// Stand-in for the SiPu channel SDK (com.sp.sdk): the callback type the Imp implements.
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

public interface PayCallback {
    void onResult(PayOrder order);
}
