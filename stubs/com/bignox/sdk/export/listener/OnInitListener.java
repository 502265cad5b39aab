// Stand-in for the Nox (bignox) channel SDK: the init result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

public interface OnInitListener {
    void finish(NoxEvent<KSAppEntity> event);
}
