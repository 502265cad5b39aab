/*
 * Result callback for init, pay and server-state requests: success or code.
 */
package com.norretia.juhesdk.sdk;

public interface IFlashCallback {
	public void onSuccess(String message);
	public void onFailed(int code,String message);
}
