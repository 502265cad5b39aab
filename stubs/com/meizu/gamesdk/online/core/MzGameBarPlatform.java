// Stand-in for the Meizu game SDK's floating game bar (see MzGameCenterPlatform): it keeps whether
// the bar shows, which follows the activity it was made for.
package com.meizu.gamesdk.online.core;

import android.app.Activity;

public class MzGameBarPlatform {
    public boolean showing;

    public MzGameBarPlatform(Activity activity, int position) {
    }

    public void onActivityCreate() {
        showing = true;
    }

    public void onActivityResume() {
        showing = true;
    }

    public void onActivityPause() {
        showing = false;
    }

    public void onActivityDestroy() {
        showing = false;
    }
}
