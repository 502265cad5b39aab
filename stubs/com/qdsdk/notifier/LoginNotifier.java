// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the listener of a login.
package com.qdsdk.notifier;

import com.qdsdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo user);

    void onFailed(String code, String message);

    void onCancel();
}
