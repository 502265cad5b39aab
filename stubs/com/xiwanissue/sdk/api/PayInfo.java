// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry:
// a payment request, the price in whole yuan.
package com.xiwanissue.sdk.api;

public class PayInfo {
    private String orderId;
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String ext;
    private String roleLevelExt;
    private String rolePower;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleLevelExt(String roleLevelExt) {
        this.roleLevelExt = roleLevelExt;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
