// Stand-in for the Baidu game SDK: an order handed to BDGameSDK.pay.
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String cooperatorOrderSerial;
    private long totalPriceCent;

    public void setCooperatorOrderSerial(String serial) {
        cooperatorOrderSerial = serial;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
    }

    public void setTotalPriceCent(long cents) {
        totalPriceCent = cents;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setRatio(int ratio) {
    }

    public void setExtInfo(String extInfo) {
    }

    public void setCpUid(String cpUid) {
    }
}
