/*
 * Loads the named native library on construction, then forwards OAID requests to DeviceIdService.
 * The result goes straight to the updater's onIdsValid.
 */
package com.garmevan.sdk.utils;

import android.content.Context;

import oaidservice.DeviceIdService;

/**
 * Asks the device's identifier service for the OAID (through its native library) and hands it to
 * the updater once the service answers.
 */
public class YofiOaidDemoHelper {
    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater updater;

    public YofiOaidDemoHelper(AppIdsUpdater updater, String libName) {
        this.updater = updater;
        // loadLibrary throws UnsatisfiedLinkError when the library cannot be found, so
        // construction fails and no helper exists.
        System.loadLibrary(libName);
    }

    /** Only the OAID is asked for here; the VAID and AAID flags are passed on as given. */
    public void getDeviceIds(Context context, boolean getOaid, boolean getVaid, boolean getAaid) {
        if (getOaid) {
            DeviceIdService.requestOaid(context, updater::onIdsValid);
        }
    }
}
