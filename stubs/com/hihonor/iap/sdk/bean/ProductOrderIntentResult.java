// Stand-in for the Honor IAP order answer: the checkout page to start (see com.hihonor.iap.sdk.IapClient).
package com.hihonor.iap.sdk.bean;

import android.content.Intent;

public class ProductOrderIntentResult {
    private final Intent intent;

    public ProductOrderIntentResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
