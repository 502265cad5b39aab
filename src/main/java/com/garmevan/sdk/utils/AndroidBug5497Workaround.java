/*
 * Installs a global-layout listener on the first child of the activity's content frame, so call it
 * after setContentView. On each layout pass the listener sets the child's height to the visible
 * window height, or back to MATCH_PARENT.
 */
package com.garmevan.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen windows are not resized for the soft keyboard: this shrinks the content view to the
 * visible part of the window while the keyboard shows, and restores it after.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int full = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // For example, with a 2000 px root and 1200 px visible, 800 > 500, so the height
            // becomes 1200.
            int height = full - visible.height() > full / 4 ? visible.height() : ViewGroup.LayoutParams.MATCH_PARENT;
            // Requesting layout only when the height actually changes stops the listener from
            // triggering itself on every pass.
            if (params.height != height) {
                params.height = height;
                child.requestLayout();
            }
        });
    }
}
