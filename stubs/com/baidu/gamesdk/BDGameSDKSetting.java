// Stand-in for the Baidu game SDK: the app's registration handed to BDGameSDK.init.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE, PORTRAIT }

    private long appId;
    private String appKey;

    public void setAppID(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEnableAds(boolean enableAds) {
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }

    boolean registered() {
        return appId > 0 && appKey != null && !appKey.isEmpty();
    }
}
