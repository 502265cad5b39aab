package com.garmevan.sdk;

public interface OnLoginCallback {
	abstract void onLogoutSuccess(String obj);

	abstract void onLoginSuccess(String obj);

	abstract void onLoginFailed(int failCode);

	abstract void onTapTapMomentMessage(boolean haveMsg);
	abstract void onHaveNewMessages();
}
