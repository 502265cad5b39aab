// Stand-in for the LD (leidian) channel SDK: the game's ids and key given at init.
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
