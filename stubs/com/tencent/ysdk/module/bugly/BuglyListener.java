// Stand-in for Tencent's YSDK: asked for extra data when it reports a crash.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
