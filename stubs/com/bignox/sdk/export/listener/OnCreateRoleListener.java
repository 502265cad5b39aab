// Stand-in for the Nox (bignox) channel SDK: the create-role result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserRoleEntity;

public interface OnCreateRoleListener {
    void finish(NoxEvent<KSUserRoleEntity> event);
}
