// Stand-in for the Honor IAP error (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.framework.data;

public class ApiException extends Exception {
    public final int errorCode;
    public final String message;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
