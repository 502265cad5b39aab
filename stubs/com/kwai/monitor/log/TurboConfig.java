// Stand-in for Kuaishou Turbo's start-up settings, built as the in-house SDK builds them; with
// nothing sent, none of them is read.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private TurboConfig() {
    }

    public static class TurboConfigBuilder {
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String value) {
            return this;
        }

        public TurboConfigBuilder setAppName(String value) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String value) {
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean value) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig();
        }
    }
}
