// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// a role level report.
package com.umarkgame.umarksdk.bean;

public class RoleLevelParams {
    public String playerId;
    public String playerName;
    public String areaId;
    public String areaName;
    public String serverId;
    public String serverName;
    public String childChannel;
    public String eventTime;
    public int playerLevel;
    public int isTest;
}
