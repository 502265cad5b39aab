// Stand-in for the Huawei game floating window: it keeps whether the window shows.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    public boolean showing;

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }
}
