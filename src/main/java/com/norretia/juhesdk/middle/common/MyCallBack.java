/*
 * Callback contract for HttpUtils requests: onLoadingBefore first, then exactly one of onSuccess,
 * onError or onFailure.
 */
package com.norretia.juhesdk.middle.common;

import okhttp3.Request;
import okhttp3.Response;

public interface MyCallBack {

    void onError(Response response);

    void onSuccess(String response);

    void onFailure(Request request, Exception e);

    void onLoadingBefore(Request request);
}
