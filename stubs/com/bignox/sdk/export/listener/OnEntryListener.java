// Stand-in for the Nox (bignox) channel SDK: the enter-game result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserRoleEntity;

public interface OnEntryListener {
    void finish(NoxEvent<KSUserRoleEntity> event);
}
