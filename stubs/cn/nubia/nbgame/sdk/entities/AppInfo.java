// Stand-in for the nubia game SDK: the game's registration given to its init.
package cn.nubia.nbgame.sdk.entities;

public class AppInfo {
    private int appId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
    }

    public void setOrientation(int orientation) {
    }
}
