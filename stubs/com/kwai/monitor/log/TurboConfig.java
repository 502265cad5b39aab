// Stand-in for Kuaishou Turbo's start-up settings, built as the in-house SDK builds them.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public final String appId;
    public final String appName;
    public final String appChannel;

    private TurboConfig(TurboConfigBuilder b) {
        appId = b.appId;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private boolean debug;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String value) {
            appId = value;
            return this;
        }

        public TurboConfigBuilder setAppName(String value) {
            appName = value;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String value) {
            appChannel = value;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean value) {
            debug = value;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
