/*
 * A two-way result callback in which each outcome carries a single string.
 */
package com.garmevan.sdk.imp.middle.common;

public interface InnerCallback {
    void onSuccess(String value);
    void onFailed(String value);
}
