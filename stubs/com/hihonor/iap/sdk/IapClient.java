// Stand-in for the Honor IAP client: a purchase runs in the Honor checkout page (PayActivity), which
// charges through juheserver.Vendors; the store keeps each paid purchase as owned until the game
// consumes it.
package com.hihonor.iap.sdk;

import android.content.Context;
import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IapClient {
    /** purchaseToken → the owned purchase (PurchaseProductInfo JSON), for this install's account */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** the store's error code for the next product order intents, set by a test (0: none) */
    public static int intentError;
    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    static synchronized void own(String purchaseToken, String purchaseProductInfo) {
        owned.put(purchaseToken, purchaseProductInfo);
    }

    public Task<Boolean> checkEnvReady() {
        return Task.done(true);
    }

    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        if (intentError != 0) {
            return Task.failed(new ApiException(intentError, "order intent refused"));
        }
        Intent checkout = new Intent(context, PayActivity.class)
                .putExtra(PayActivity.PRODUCT_ID, req.getProductId())
                .putExtra(PayActivity.BIZ_ORDER_NO, req.getBizOrderNo());
        return Task.done(new ProductOrderIntentResult(checkout));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (IapClient.class) {
            return Task.done(new OwnedPurchasesResult(new ArrayList<>(owned.values()), null));
        }
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        String consumed;
        synchronized (IapClient.class) {
            consumed = owned.remove(req.getPurchaseToken());
        }
        if (consumed == null) {
            return Task.failed(new ApiException(-1, "not owned"));
        }
        return Task.done(new ConsumeResult(consumed));
    }
}
