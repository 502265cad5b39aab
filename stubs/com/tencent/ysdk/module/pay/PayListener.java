// Stand-in for Tencent's YSDK: the answer to a purchase.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
