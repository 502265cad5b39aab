// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// whether the signed-in player has passed real-name certification.
package com.flamingo.sdk.access;

public class GPQueryCertInfo {
    public boolean mHasCertified;
}
