// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the listener of the exit.
package com.qdsdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
