// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the observer of the SDK's init.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
