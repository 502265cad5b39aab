// Stand-in for the LD (leidian) channel SDK: the role entering the game.
package com.ld.sdk;

public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String level;
    public int vipLevel;
}
