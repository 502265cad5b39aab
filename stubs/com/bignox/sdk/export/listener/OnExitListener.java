// Stand-in for the Nox (bignox) channel SDK: the exit result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

public interface OnExitListener {
    void finish(NoxEvent<KSAppEntity> event);
}
