// Stand-in for the Black Shark game center SDK: the pay result.
package com.blackshark.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
