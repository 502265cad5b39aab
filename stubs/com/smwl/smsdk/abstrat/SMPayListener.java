// Stand-in for the Xiaoqi channel SDK (com.smwl.smsdk): the listener type the Imp implements.
package com.smwl.smsdk.abstrat;

public interface SMPayListener {
    void onPaySuccess(Object result);

    void onPayCancell(Object result);

    void onPayFailed(Object result);
}
