// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the observer of a real-name query.
package com.flamingo.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
