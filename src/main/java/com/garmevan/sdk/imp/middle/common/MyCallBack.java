/*
 * The contract HttpUtils drives: onLoadingBefore first, then exactly one of the other three on the
 * main thread.
 */
package com.garmevan.sdk.imp.middle.common;

import okhttp3.Request;
import okhttp3.Response;

public interface MyCallBack {
    void onLoadingBefore(Request request);

    void onSuccess(String response);

    void onFailure(Request request, Exception e);

    void onError(Response response);
}
