// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the listener of an account switch made in the SDK's own window.
package com.qdsdk.notifier;

import com.qdsdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo user);

    void onFailed(String code, String message);

    void onCancel();
}
