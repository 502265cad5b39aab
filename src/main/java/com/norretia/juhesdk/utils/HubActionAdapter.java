/*
 * A no-op implementation of every HubAction callback. A subclass overrides only the events it
 * handles, and every other event is dropped.
 */
package com.norretia.juhesdk.utils;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * HubAction with empty bodies, so a caller overrides only the events it handles.
 */
public class HubActionAdapter implements HubAction {
    @Override
    public void onInit(int code, String msg) {
    }

    @Override
    public void onLogin(int code, String msg, UserInfo userInfo) {
    }

    @Override
    public void onPay(int code, String msg, PayInfo payInfo) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSplash() {
    }

    @Override
    public void onQuit(boolean isQuiting) {
    }
}
