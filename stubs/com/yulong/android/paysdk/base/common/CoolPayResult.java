// Stand-in for the Coolpad (yulong) pay SDK: a pay result, status 0 meaning paid.
package com.yulong.android.paysdk.base.common;

public class CoolPayResult {
    private final int status;
    private final String result;

    public CoolPayResult(int status, String result) {
        this.status = status;
        this.result = result;
    }

    public int getResultStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "CoolPayResult{status=" + status + ", result=" + result + "}";
    }
}
