// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// the game's app id, channel, hw flag and screen direction (0 landscape, 1 portrait).
package com.umarkgame.umarksdk.bean;

public class InitConfigure {
    public int appid;
    public int channel;
    public int hw;
    public int screenDirection;
}
