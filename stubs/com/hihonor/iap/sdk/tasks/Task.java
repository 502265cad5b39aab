// Stand-in for the Honor IAP task (see com.hihonor.iap.sdk.IapClient): a finished task with its
// result or its error, whose listeners run on the main looper.
package com.hihonor.iap.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.iap.framework.data.ApiException;

public class Task<T> {
    private final T result;
    private final ApiException error;

    private Task(T result, ApiException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(ApiException error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
        }
        return this;
    }
}
