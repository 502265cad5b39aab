// Stand-in for the SiPu channel SDK's pay result (com.sp.sdk): status 1 paid, 404 not paid.
package com.sp.sdk.entity;

public class PayOrder {
    private final int status;
    private final String msg;

    public PayOrder(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PayOrder{status=" + status + ", msg=" + msg + "}";
    }
}
