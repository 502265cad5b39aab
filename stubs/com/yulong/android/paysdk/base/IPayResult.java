// Stand-in for the Coolpad (yulong) pay SDK: the pay result.
package com.yulong.android.paysdk.base;

import com.yulong.android.paysdk.base.common.CoolPayResult;

public interface IPayResult {
    void onResult(CoolPayResult result);
}
