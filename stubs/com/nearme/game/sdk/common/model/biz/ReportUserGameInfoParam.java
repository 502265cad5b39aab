// Stand-in for the OPPO game center SDK's role report (see GameCenterSDK).
package com.nearme.game.sdk.common.model.biz;

public class ReportUserGameInfoParam {
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String serverName, String chapter, Object extra) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
