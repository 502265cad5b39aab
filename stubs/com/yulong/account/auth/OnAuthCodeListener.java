// Stand-in for the Coolpad (yulong) account SDK: the sign-in result.
package com.yulong.account.auth;

import com.yulong.account.common.info.ErrorInfo;

public interface OnAuthCodeListener {
    void onSuccess(String authorizationCode);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
