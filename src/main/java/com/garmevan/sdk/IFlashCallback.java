/*
 * Generic result callback: success carries a string, failure an int code.
 */
package com.garmevan.sdk;

public interface IFlashCallback {

	public void onSuccess(String data);
	public void onFailed(int failCode);
	
}
