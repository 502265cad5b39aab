// Stand-in for the Meizu game SDK's floating game bar (see MzGameCenterPlatform): it follows the
// activity it was made for and shows nothing here.
package com.meizu.gamesdk.online.core;

import android.app.Activity;

public class MzGameBarPlatform {
    public MzGameBarPlatform(Activity activity, int position) {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
