// Stand-in for the YeHua (YJ) channel SDK (com.sdk.helper): the listener type the Imp implements.
package com.sdk.helper;

public interface YJInfoListener {
    /** code 0: the player may play (real-named adult). */
    void onCallBack(int code, String msg);
}
