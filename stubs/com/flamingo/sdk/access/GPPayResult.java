// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of a payment: 0 paid, 4 cancelled, other codes failed.
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
