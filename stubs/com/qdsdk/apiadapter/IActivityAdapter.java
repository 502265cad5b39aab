// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the adapter told of the application's start.
package com.qdsdk.apiadapter;

import android.app.Application;

public interface IActivityAdapter {
    void onApplicationInit(Application application);
}
