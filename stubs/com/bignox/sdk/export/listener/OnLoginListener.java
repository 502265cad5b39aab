// Stand-in for the Nox (bignox) channel SDK: the sign-in result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLoginListener {
    void finish(NoxEvent<KSUserEntity> event);
}
