// Stand-in for ByteDance AppLog's start-up settings: the app id and channel, and the switches
// the in-house SDK sets; with nothing sent, none of them is read.
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int value) {
    }

    public void setImeiEnable(boolean value) {
    }

    public void setLogEnable(boolean value) {
    }

    public void setEnablePlay(boolean value) {
    }

    public void setAbEnable(boolean value) {
    }

    public void setAutoTrackEnabled(boolean value) {
    }

    public void setAutoStart(boolean value) {
    }
}
