// Stand-in for the SiPu channel SDK (com.sp.sdk): the callback type the Imp implements.
package com.sp.sdk.core.callback;

public interface InitCallback {
    void onResult(int code, String msg);
}
