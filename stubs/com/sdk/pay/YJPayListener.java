// Stand-in for the YeHua (YJ) channel SDK (com.sdk.pay): the listener type the Imp implements.
package com.sdk.pay;

public interface YJPayListener {
    void paySuccess(String orderId);

    void payFail(int code, String msg);
}
