// Stand-in for the Xiwan (XwSDK) channel SDK, which is not served by a public registry:
// the pay listener; a success carries key_order_id.
package com.xiwanissue.sdk.api;

import android.os.Bundle;

public interface OnPayListener {
    void onPaySuccess(Bundle data);

    void onPayFailed(String errorMsg);

    void onPayCancel();
}
