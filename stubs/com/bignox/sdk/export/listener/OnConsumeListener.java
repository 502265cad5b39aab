// Stand-in for the Nox (bignox) channel SDK: the pay result.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSConsumeEntity;

public interface OnConsumeListener {
    void finish(NoxEvent<KSConsumeEntity> event);
}
