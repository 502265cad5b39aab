// Stand-in for the Huawei HMS IAP client: a purchase runs in the HMS checkout page (PayActivity),
// which charges through juheserver.Vendors; the store keeps each paid purchase as owned until the
// game consumes it.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.paytask.IapApiException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IapClient {
    /** purchaseToken → the owned purchase's data (JSON), for this install's account */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** the store's error code for the next purchase intents, set by a test (0: none) */
    public static int intentError;
    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (intentError != 0) {
            return Task.failed(new IapApiException(intentError, "purchase intent refused"));
        }
        Intent checkout = new Intent(context, PayActivity.class)
                .putExtra(PayActivity.PRODUCT_ID, req.getProductId())
                .putExtra(PayActivity.PAYLOAD, req.getDeveloperPayload());
        return Task.done(new PurchaseIntentResult(new Status(checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(PayActivity.RETURN_CODE, -1),
                data.getStringExtra(PayActivity.PURCHASE_DATA), data.getStringExtra(PayActivity.SIGNATURE));
    }

    static synchronized void own(String purchaseToken, String purchaseData) {
        owned.put(purchaseToken, purchaseData);
    }

    /**
     * Returns every owned purchase in one answer, whatever price type the request names. Real HMS
     * answers only the purchases of the requested price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        ArrayList<String> data;
        synchronized (IapClient.class) {
            data = new ArrayList<>(owned.values());
        }
        ArrayList<String> signatures = new ArrayList<>();
        for (String d : data) {
            signatures.add(PayActivity.sign(d));
        }
        return Task.done(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        boolean consumed;
        synchronized (IapClient.class) {
            consumed = owned.remove(req.getPurchaseToken()) != null;
        }
        if (!consumed) {
            return Task.failed(new IapApiException(60051, "not owned"));
        }
        return Task.done(new ConsumeOwnedPurchaseResult());
    }
}
