// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: its
// application hooks, which keep the application the SDK runs in.
package com.downjoy;

import android.app.Application;
import android.content.Context;

public class DownjoyApplication {
    static Application application;

    public static void onAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public static void onAppCreate() {
    }
}
