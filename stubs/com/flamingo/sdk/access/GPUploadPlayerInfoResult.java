// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of a role report.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mErrCode;
}
