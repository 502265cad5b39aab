// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of the init, 0 when it succeeded.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
