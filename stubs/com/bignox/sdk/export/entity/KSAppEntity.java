// Stand-in for the Nox (bignox) channel SDK: the game's app id and key.
package com.bignox.sdk.export.entity;

public class KSAppEntity {
    private String appId = "";
    private String appKey = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
