/*
 * Wraps a payment result map and keeps only its resultStatus; a null map leaves the status null.
 */
package com.garmevan.sdk.web;

import java.util.Map;

/**
 * An Alipay app payment's result map; its resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
