// Stand-in for the 4399 game SDK: the game's key and how the SDK's screens look, given to
// OperateCenter.setConfig.
package cn.m4399.operate;

import android.content.Context;

public class OperateConfig {
    public enum PopLogoStyle { POPLOGOSTYLE_FOUR }

    public enum PopWinPosition { POS_LEFT }

    String gameKey;

    public static class Builder {
        private final OperateConfig config = new OperateConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setGameKey(String key) {
            config.gameKey = key;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean support) {
            return this;
        }

        public Builder compatNotch(boolean compat) {
            return this;
        }

        public OperateConfig build() {
            return config;
        }
    }
}
