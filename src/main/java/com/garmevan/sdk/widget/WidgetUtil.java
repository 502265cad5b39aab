/*
 * Gives a button pressed-state feedback by changing its alpha from a touch listener.
 */
package com.garmevan.sdk.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button feedback.
 */
public class WidgetUtil {
    /** The button dims while pressed; the click itself goes on as usual. */
    public static void setButtonStateChangeListener(Button button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so the button's own press and click
                // handling still runs.
                return false;
            }
        });
    }
}
