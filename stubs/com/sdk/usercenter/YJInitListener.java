// Stand-in for the YeHua (YJ) channel SDK (com.sdk.usercenter): the listener type the Imp implements.
package com.sdk.usercenter;

public interface YJInitListener {
    void onCallBack(boolean success);
}
