// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the error monitor; the stand-in reports nothing.
package com.qdsdk.ex;

import android.content.Context;

public class ExCollector {
    public static void init(Context context) {
    }
}
