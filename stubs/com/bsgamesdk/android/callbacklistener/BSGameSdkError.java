// Stand-in for the Bilibili game SDK: an error it reports (1000 is a cancelled payment).
package com.bsgamesdk.android.callbacklistener;

public class BSGameSdkError {
    private final int code;
    private final String message;

    public BSGameSdkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
