// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// gives the adapter factory; its activity adapter keeps the application.
package com.qdsdk.utility;

import android.app.Application;

import com.qdsdk.apiadapter.IActivityAdapter;
import com.qdsdk.apiadapter.IAdapterFactory;

public class AdapterFactoryHelper {
    static Application application;

    public static IAdapterFactory getFactory() {
        return () -> (IActivityAdapter) app -> application = app;
    }
}
