// Stand-in for the Huawei HMS consume answer (see com.huawei.hms.iap.IapClient).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
