/*
 * Sets the status bar colour and switches its icons to dark, for use on light backgrounds.
 */
package com.garmevan.sdk.utils.toolbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Status bar colouring.
 */
public class StatusBarUtil {
    /** A light status bar (dark icons) on the given colour. */
    public static void setStatusBarLightMode(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // OR-ing the flag in keeps the other system UI flags already set on the decor view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
