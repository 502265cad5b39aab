// Stand-in for the Huawei HMS game services (com.huawei.hms.jos.games): the floating window and the
// player client, one of each per app.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;

public class Games {
    private static final BuoyClient buoy = new BuoyClient();
    private static final PlayersClient players = new PlayersClient();

    public static BuoyClient getBuoyClient(Activity activity) {
        return buoy;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return players;
    }
}
