// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the factory of the SDK's adapters.
package com.qdsdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();
}
