// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// gives the adapter factory; its activity adapter has nothing to do at the application's start.
package com.qdsdk.utility;

import com.qdsdk.apiadapter.IActivityAdapter;
import com.qdsdk.apiadapter.IAdapterFactory;

public class AdapterFactoryHelper {
    public static IAdapterFactory getFactory() {
        return () -> (IActivityAdapter) app -> {
        };
    }
}
