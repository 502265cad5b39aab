/*
 * An eager singleton that lets an activity's window extend into the display cutout on the short
 * edges from API 28; on earlier versions the window is left unchanged.
 */
package com.norretia.juhesdk.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets an activity's window draw into the display cutout (notch).
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        // The cutout mode field exists only from Android P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is what makes the window apply the changed mode.
            activity.getWindow().setAttributes(lp);
        }
    }
}
