/*
 * Receives login results, logout, and TapTap or new-message notifications from the SDK's login
 * flow.
 */
package com.garmevan.sdk;

public interface OnLoginCallback {
	abstract void onLogoutSuccess(String data);

	abstract void onLoginSuccess(String data);

	abstract void onLoginFailed(int failCode);

	abstract void onTapTapMomentMessage(boolean haveMsg);
	abstract void onHaveNewMessages();
}
