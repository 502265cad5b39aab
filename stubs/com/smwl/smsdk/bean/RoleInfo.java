// Stand-in for the Xiaoqi channel SDK's role data (com.smwl.smsdk), handed to smAfterChooseRoleSendInfo.
package com.smwl.smsdk.bean;

public class RoleInfo {
    private String game_area;
    private String game_area_id;
    private String roleStage;
    private String roleCE;
    private String roleRechargeAmount;
    private String roleLevel;
    private String game_guid;
    private String game_role_id;
    private String game_role_name;

    public void setGame_area(String game_area) {
        this.game_area = game_area;
    }

    public void setGame_area_id(String game_area_id) {
        this.game_area_id = game_area_id;
    }

    public void setRoleStage(String roleStage) {
        this.roleStage = roleStage;
    }

    public void setRoleCE(String roleCE) {
        this.roleCE = roleCE;
    }

    public void setRoleRechargeAmount(String roleRechargeAmount) {
        this.roleRechargeAmount = roleRechargeAmount;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setGame_guid(String game_guid) {
        this.game_guid = game_guid;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }
}
