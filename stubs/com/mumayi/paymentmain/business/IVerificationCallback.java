// Stand-in for the Mumayi channel SDK (com.mumayi.paymentmain): the callback type the Imp implements.
package com.mumayi.paymentmain.business;

public interface IVerificationCallback {
    void onVerification(String state, String userCard, String uniqueId, String extra);
}
