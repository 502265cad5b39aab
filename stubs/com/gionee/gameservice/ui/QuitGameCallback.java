// Stand-in for the Gionee (Amigo) game SDK: the quit page's answer.
package com.gionee.gameservice.ui;

public interface QuitGameCallback {
    void onQuit();

    void onCancel();
}
