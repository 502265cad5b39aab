// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the observer of a payment.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
