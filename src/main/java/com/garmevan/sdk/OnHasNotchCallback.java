/*
 * Delivers whether the screen has a notch, as a boxed Boolean.
 */
package com.garmevan.sdk;

public interface OnHasNotchCallback {
    void onHasNotchSuccess(Boolean hasNotch);
}
