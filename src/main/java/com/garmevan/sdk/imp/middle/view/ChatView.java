package com.garmevan.sdk.imp.middle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.interfaces.IContainerView;

import java.util.List;

/**
 * The customer-service chat (FUNCTION_CODE 20, opened by showContact). Its screen is not written
 * yet: it waits for the issue of the SDK's other screens.
 */
public class ChatView implements IContainerView {
    public ChatView(VerticalContainerActivity activity, Bundle bundle) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}
