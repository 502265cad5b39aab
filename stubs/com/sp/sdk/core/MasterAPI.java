// Stand-in for the SiPu channel SDK's parameter holder (com.sp.sdk). The vendor's own config file
// is not shipped, so the game id stays 0.
package com.sp.sdk.core;

public class MasterAPI {
    private static final MasterAPI instance = new MasterAPI();
    private final GameParams params = new GameParams();

    public static MasterAPI getInstance() {
        return instance;
    }

    public GameParams getGameParams() {
        return params;
    }

    public static class GameParams {
        private int gameId;

        public int getGameId() {
            return gameId;
        }
    }
}
