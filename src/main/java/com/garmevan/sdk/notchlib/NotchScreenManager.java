/*
 * A shared singleton that sets and checks display cutout handling for an activity's window.
 * setDisplayInNotch changes the window attributes at once. getNotchInfo defers its check to the
 * decor view's message queue and answers through the callback, so its result arrives later, on the
 * UI thread.
 */
package com.garmevan.sdk.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets an activity's window draw into the display cutout (notch), and tells whether there is one.
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        // Below API 28 the cutout mode field does not exist, so on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the attributes back is what makes the window apply the new mode.
            activity.getWindow().setAttributes(lp);
        }
    }

    /** Answers once the window is attached, when its insets are known. */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting delays the check until the decor view has been attached, because root insets are
        // null before that.
        decor.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                WindowInsets insets = decor.getRootWindowInsets();
                // Below API 28, or when there are no insets yet, hasNotch is reported as false.
                info.hasNotch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null
                        && insets.getDisplayCutout() != null;
                callback.onResult(info);
            }
        });
    }
}
