// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// a role creation report.
package com.umarkgame.umarksdk.bean;

public class RoleInfo {
    public String playerId;
    public String playerName;
    public String areaId;
    public String areaName;
    public String serverId;
    public String serverName;
    public String childChannel;
    public String eventTime;
    public int isTest;
}
