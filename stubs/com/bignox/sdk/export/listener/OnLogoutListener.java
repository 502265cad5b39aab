// Stand-in for the Nox (bignox) channel SDK: the logout result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLogoutListener {
    void finish(NoxEvent<KSUserEntity> event);
}
