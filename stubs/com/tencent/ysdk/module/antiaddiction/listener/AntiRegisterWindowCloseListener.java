// Stand-in for Tencent's YSDK: told when its real-name registration window closes.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
