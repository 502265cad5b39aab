/*
 * A mutable order bean that the game fills before paying. All text fields, amount included, are
 * kept as given without parsing or checks, and toString prints every field in declaration order.
 */
package com.norretia.juhesdk.middle.data;

/**
 * An order as the game passes it to pay. amount is decimal yuan as text, e.g. "0.01".
 */
public class PayInfo {
    private String cpOrderId;
    /**
     * Kept as text, so a value like "0.01" passes through exactly, with no floating-point
     * rounding.
     */
    private String amount;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An unset level reads as 0.
     */
    private int roleLevel;
    /**
     * Free text; nothing here limits its format or length.
     */
    private String extraParam;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public String toString() {
        // Null fields print as "null" and values are not quoted. With only amount "0.01" set, the
        // output begins PayInfo{cpOrderId=null, amount=0.01, productId=null.
        return "PayInfo{" +
                "cpOrderId=" + cpOrderId + ", " +
                "amount=" + amount + ", " +
                "productId=" + productId + ", " +
                "productName=" + productName + ", " +
                "serverId=" + serverId + ", " +
                "serverName=" + serverName + ", " +
                "roleId=" + roleId + ", " +
                "roleName=" + roleName + ", " +
                "roleLevel=" + roleLevel + ", " +
                "extraParam=" + extraParam + "}";
    }
}
