/*
 * Implements ISDKApi as an almost empty channel adapter. Most methods do nothing, several delegate
 * to the interface defaults, login only stores the callback, and exitGame ends the process. No
 * channel SDK is called, so no login, payment or lifecycle result is ever reported from here.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;

public class SQImp implements ISDKApi {

	//渠道id
	private int channelId = 2;

	/**
	 * Set by the constructor to the most recently created instance; nothing in this class reads
	 * it.
	 */
	private static SQImp imp;

	private OnLoginCallback loginCallback = null;

	public SQImp() {
		imp = this;
	}

	private Activity mainActivity = null;

	@Override
	public void initSplashChannel(IFlashCallback callback, Activity activity) {

	}

	/**
	 * Only the callback is stored; no login starts and the callback is never called in this class.
	 */
	@Override
	public void login(Activity activity, OnLoginCallback callback) {
		//用于回调
		loginCallback = callback;

	}

	@Override
	public void showUserCenter() {

	}

	@Override
	public void logout() {

	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void getServerState(Activity activity, IFlashCallback callBack){

	}
	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}



	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * These overrides call the ISDKApi default methods, so their behavior is whatever the
	 * interface defines.
	 */
	@Override
	public void finish() {
		ISDKApi.super.finish();
	}
	@Override
	public String getOaid() {

		return ISDKApi.super.getOaid();
	}

	@Override
	public String getChannelSDKVersion() {
		return ISDKApi.super.getChannelSDKVersion();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {

	}

	@Override
	public void init(Activity activity, final IFlashCallback callback, Bundle savedInstanceState) {
	}

	@Override
	public void showContact(String roleId, String roleName, String serverId, String serverName) {
		
	}

	@Override
	public void switchAccount(Activity activity) {
		
	}

	@Override
	public void onBackPressed(Activity activity) {
		
	}

	@Override
	public void pay(Context context, PayInfo payInfo, IFlashCallback callBack) {

	}

	@Override
	public void submitGameData(GameData gameData, int type) {

	}

	@Override
	public void exitGame() {
		// Ends the process at once, with no confirm dialog and no Activity finish, unlike the exit
		// dialog used in the other channel class.
		System.exit(0);
		
	}


	@Override
	public void onConfigurationChanged(Configuration configuration) {
		ISDKApi.super.onConfigurationChanged(configuration);
	}


}
