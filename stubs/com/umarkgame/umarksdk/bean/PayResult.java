// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// a finished payment.
package com.umarkgame.umarksdk.bean;

public class PayResult {
    public String message;
}
