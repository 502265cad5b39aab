// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the points of the app's life where plugins run.
package com.qdsdk.plugin;

public enum PluginNode {
    ONAPPLICATION_ONCREATE
}
