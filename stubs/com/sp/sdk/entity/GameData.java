// Stand-in for the SiPu channel SDK's role data (com.sp.sdk), handed to setGameData.
package com.sp.sdk.entity;

public class GameData {
    private int dataType;
    private String gamemoney;
    private String level;
    private String partyName;
    private long rolechangeTime;
    private long roleCTime;
    private String roleId;
    private String roleName;
    private String roleType;
    private String serverid;
    private String serverName;
    private String vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
