// Stand-in for the 233 (Meta) channel SDK (com.meta.android.mpg): the callback type the Imp implements.
package com.meta.android.mpg.common.callback;

public interface OnExitCallback {
    void exitGame();
}
