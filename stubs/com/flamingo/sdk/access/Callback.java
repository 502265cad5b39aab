// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the callback that hands the game the SDK's API.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
