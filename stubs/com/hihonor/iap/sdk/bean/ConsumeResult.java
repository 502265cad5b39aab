// Stand-in for the Honor IAP consume answer: the consumed purchase (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

public class ConsumeResult {
    private final String consumeData;

    public ConsumeResult(String consumeData) {
        this.consumeData = consumeData;
    }

    public String getConsumeData() {
        return consumeData;
    }
}
