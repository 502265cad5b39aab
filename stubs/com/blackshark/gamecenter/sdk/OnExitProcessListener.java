// Stand-in for the Black Shark game center SDK: the exit result (the caller passes a lambda).
package com.blackshark.gamecenter.sdk;

public interface OnExitProcessListener {
    void finishExitProcess(int errorCode);
}
