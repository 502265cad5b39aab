// Stand-in for the Honor IAP task success listener (see Task).
package com.hihonor.iap.sdk.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
