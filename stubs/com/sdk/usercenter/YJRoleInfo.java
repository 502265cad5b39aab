// Stand-in for the YeHua (YJ) channel SDK's role data (com.sdk.usercenter); roleType 1 enter, 2 create, 3 level up.
package com.sdk.usercenter;

public class YJRoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private int roleType;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
