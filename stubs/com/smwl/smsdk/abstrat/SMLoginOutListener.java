// Stand-in for the Xiaoqi channel SDK (com.smwl.smsdk): the listener type the Imp implements.
package com.smwl.smsdk.abstrat;

public interface SMLoginOutListener {
    void loginOutSuccess();

    void loginOutCancel();

    void loginOutFail(String reason);
}
