// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the callback of an extended function.
package com.qdsdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
