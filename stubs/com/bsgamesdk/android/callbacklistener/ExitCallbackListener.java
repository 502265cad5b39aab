// Stand-in for the Bilibili game SDK: told when the player leaves the game.
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
