// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// a role report; dataType 1 created, 2 entered the game, 3 level-up.
package com.morefun.unisdk.yhtdata;

public class UserExtraData {
    private int dataType;
    private String moneyNum;
    private String roleCreateTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleLevelUpTime;
    private String serverID;
    private String serverName;
    private String eventTime;
    private String battlePoint;
    private String changeName;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setBattlePoint(String battlePoint) {
        this.battlePoint = battlePoint;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
