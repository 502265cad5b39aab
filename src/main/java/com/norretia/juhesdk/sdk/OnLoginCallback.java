/*
 * Login listener: success, failure with code, logout, and new-message notifications.
 */
package com.norretia.juhesdk.sdk;

public interface OnLoginCallback {
	public void onLoginSuccess(String message);
	public void onLoginFailed(int code,String message);
	public void onLogoutSuccess(String message);
	public void onHaveNewMessages();
}
