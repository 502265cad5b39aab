// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the result of the exit, 1 when the player leaves the game.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
