// Stand-in for the Honor joint SDK's init parameters (see GCJointSdk), made with its Builder.
package com.hihonor.gamecenter.gcjointsdk.sdk;

public class AppParams {
    /** Called when the player's allowed play time is used up. */
    public interface AntiAddictionCallback {
        void onExit();
    }

    String appId;

    public static class Builder {
        private final AppParams params = new AppParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        /**
         * Dropped in this stub, so onExit never runs when play time ends, as the SDK would.
         */
        public Builder setAntiAddictionCallback(AntiAddictionCallback callback) {
            return this;
        }

        public AppParams build() {
            return params;
        }
    }
}
