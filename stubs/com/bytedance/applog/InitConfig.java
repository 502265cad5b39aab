// Stand-in for ByteDance AppLog's start-up settings: the app id and channel, and the switches
// the in-house SDK sets.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoTrack;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int value) {
        uriConfig = value;
    }

    public void setImeiEnable(boolean value) {
        imeiEnable = value;
    }

    public void setLogEnable(boolean value) {
        logEnable = value;
    }

    public void setEnablePlay(boolean value) {
        enablePlay = value;
    }

    public void setAbEnable(boolean value) {
        abEnable = value;
    }

    public void setAutoTrackEnabled(boolean value) {
        autoTrack = value;
    }

    public void setAutoStart(boolean value) {
        autoStart = value;
    }
}
