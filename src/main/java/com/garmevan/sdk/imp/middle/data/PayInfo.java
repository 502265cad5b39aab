/*
 * Carries one order from the game to the payment screen and on to LittleApiImp.createOrder, which
 * adds the device and app values. The setters do no checks, and amount stays text, so the decimal
 * goes out exactly as the game wrote it. The Parcel constructor and writeToParcel must list the
 * fields in the same order and with the same types, because a Parcel stores values by position,
 * not by name.
 */
package com.garmevan.sdk.imp.middle.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order as the game hands it to pay; amount is decimal yuan as text, e.g. "6.00". Parcelable,
 * since it travels to PayView in an Intent.
 */
public class PayInfo implements Parcelable {
    private String cpOrderId;
    private String amount;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String extraParam;

    public PayInfo() {
    }

    /**
     * Rebuilds an object only through CREATOR; each read mirrors a write in writeToParcel, so a
     * new field must be added at the same place in both.
     */
    protected PayInfo(Parcel in) {
        cpOrderId = in.readString();
        amount = in.readString();
        productId = in.readString();
        productName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        // The ninth value is the only int; moving this read or its writeInt alone would shift
        // every later field and corrupt extraParam.
        roleLevel = in.readInt();
        extraParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpOrderId);
        dest.writeString(amount);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(extraParam);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flag is reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; it is what rebuilds the object when it is
     * read back out of the Intent.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new PayInfo[size];
        }
    };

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
}
