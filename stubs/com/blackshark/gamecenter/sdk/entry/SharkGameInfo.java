// Stand-in for the Black Shark game center SDK: the game's app id and key given at init.
package com.blackshark.gamecenter.sdk.entry;

public class SharkGameInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
