// Stand-in for the Huawei game player's real-name data (see PlayersClient): adult or not, and the
// minutes played in the queried session.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean isAdult;
    private final long playerDuration;

    public PlayerExtraInfo(boolean isAdult, long playerDuration) {
        this.isAdult = isAdult;
        this.playerDuration = playerDuration;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public long getPlayerDuration() {
        return playerDuration;
    }
}
