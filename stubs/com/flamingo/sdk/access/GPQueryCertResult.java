// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of a real-name query, 0 when the query succeeded.
package com.flamingo.sdk.access;

public class GPQueryCertResult {
    public int mErrCode;
}
