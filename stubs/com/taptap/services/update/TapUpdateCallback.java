// Stand-in for the TapTap update service's callback.
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
