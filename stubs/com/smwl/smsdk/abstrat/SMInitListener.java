// Stand-in for the Xiaoqi channel SDK (com.smwl.smsdk): the listener type the Imp implements.
package com.smwl.smsdk.abstrat;

public interface SMInitListener {
    void onSuccess();

    void onFail(String reason);
}
