// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// runs the channel plugins of a point of the app's life; the stand-in ships no plugins.
package com.qdsdk.plugin;

import android.app.Application;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public void init(Application application) {
    }

    public void readPlugin(PluginNode node, Object[] args) {
    }
}
