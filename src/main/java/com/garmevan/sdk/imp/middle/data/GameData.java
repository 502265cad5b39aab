/*
 * A plain mutable holder with no checks. Every field starts as null or zero until the game sets
 * it. LittleApiImp passes the whole object to WebAPI for the role-creation, role-login and
 * level-up reports, together with the channel and, for login and level, the device id.
 * roleCreateTime and battlePoint are long, the two levels int.
 */
package com.garmevan.sdk.imp.middle.data;

/**
 * Role data the game reports on create, login and level-up (Constants.SUBMIT_TYPE).
 */
public class GameData {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private long roleCreateTime;
    private String serverId;
    private String serverName;
    private long battlePoint;
    private int vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getBattlePoint() {
        return battlePoint;
    }

    public void setBattlePoint(long battlePoint) {
        this.battlePoint = battlePoint;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
