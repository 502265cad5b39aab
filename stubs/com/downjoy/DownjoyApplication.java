// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: its
// application hooks, which have nothing to do here.
package com.downjoy;

import android.app.Application;
import android.content.Context;

public class DownjoyApplication {
    public static void onAttachBaseContext(Application app, Context base) {
    }

    public static void onAppCreate() {
    }
}
