// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the state handed to the plugins of a point.
package com.qdsdk.plugin;

public enum PluginStatus {
    ONAPPLICATION_ONCREATE
}
