/*
 * Each hosting activity holds one implementation and calls it from its own matching callbacks.
 * onDestory keeps this spelling, so implementations must override it by that name.
 */
package com.garmevan.sdk.interfaces;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/**
 * A screen hosted by ContainerActivity or VerticalContainerActivity, which forward their
 * lifecycle, keys and results to it.
 */
public interface IContainerView {
    void onResume();

    /** True when the key was handled. */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** True when the screen handled back itself. */
    boolean onBackPressed();

    void onResult(int requestCode, int resultCode, Intent data);

    void onDestory();

    boolean onTouchEvent(MotionEvent event);

    void onPermissionsGranted(int requestCode, List<String> perms);
}
