// Stand-in for the 233 (Meta) channel SDK's game helper (com.meta.android.mpg): ends the game.
package com.meta.android.mpg.common;

import android.app.Activity;
import android.os.Process;

public class MetaGameHelper {
    public static void exitGameProcess(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
