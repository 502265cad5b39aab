// Stand-in for the UC game SDK: the game's id and screen orientation given to its init.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
