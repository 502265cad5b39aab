/*
 * The callback and result type through which a cutout query reports back; hasNotch stays false
 * unless it is set.
 */
package com.garmevan.sdk.notchlib;

/**
 * What NotchScreenManager reports about the display cutout.
 */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
