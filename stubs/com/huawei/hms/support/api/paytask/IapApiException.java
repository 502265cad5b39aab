// Stand-in for the Huawei HMS IAP error: an ApiException with its Status.
package com.huawei.hms.support.api.paytask;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    private final Status status;

    public IapApiException(int statusCode, String message) {
        super(statusCode, message);
        status = new Status(null);
    }

    public Status getStatus() {
        return status;
    }
}
