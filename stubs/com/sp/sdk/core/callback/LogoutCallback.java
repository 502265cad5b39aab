// Stand-in for the SiPu channel SDK (com.sp.sdk): the callback type the Imp implements.
package com.sp.sdk.core.callback;

public interface LogoutCallback {
    void onResult();
}
