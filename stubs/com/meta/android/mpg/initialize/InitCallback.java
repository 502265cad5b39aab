// Stand-in for the 233 (Meta) channel SDK (com.meta.android.mpg): the callback type the Imp implements.
package com.meta.android.mpg.initialize;

public interface InitCallback {
    void onInitializeSuccess();

    void onInitializeFail(int code, String msg);
}
