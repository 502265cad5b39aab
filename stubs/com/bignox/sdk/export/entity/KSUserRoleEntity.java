// Stand-in for the Nox (bignox) channel SDK: the role the game reports or pays with.
package com.bignox.sdk.export.entity;

public class KSUserRoleEntity {
    private String roleId;
    private String roleName;
    private String roleGrade;
    private long roleCreateTime;
    private String serverId;
    private String serverName;
    private String vip;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "KSUserRoleEntity{roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId + "}";
    }
}
