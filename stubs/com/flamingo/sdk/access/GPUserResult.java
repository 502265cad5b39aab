// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of a login: 0 signed in, 1 failed, with a message.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
    public String mExt;
}
