// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the observer of the account events the SDK's own window raises.
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
