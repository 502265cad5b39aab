// Stand-in for the Baidu game SDK: told when the player leaves the game from the SDK's exit step.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
