/*
 * Uses the same host pattern as ContainerActivity, without an onPause override. The intent extras
 * are turned into an IContainerView through SDKLoader, and resume, key, back, result and destroy
 * events are forwarded to it. The activity stays registered with YoFiSdkImp from onCreate to
 * onDestroy.
 */
package com.garmevan.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.garmevan.sdk.SDKLoader;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.notchlib.NotchScreenManager;

public class VerticalContainerActivity extends FragmentActivity {
	private IContainerView view;
	private int functionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view has to exist before any forwarded callback, since the key, back, result and
		// destroy handlers use it without a null check.
		this.createView(getIntent
				().getExtras());
		YoFiSdkImp.instance().addActivity(this);
		NotchScreenManager.getInstance().setDisplayInNotch(this);
	}


	@Override
	protected void onStart(){
		super.onStart();
		// Lets the window draw its own system bar backgrounds, so bar colours set on the window
		// take effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}


	public int getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(int functionCode) {
		this.functionCode = functionCode;
	}

	@Override
	protected void onResume() {
		if(view != null) {
			view.onResume();
		}
		super.onResume();
		NotchScreenManager.getInstance().setDisplayInNotch(this);
	}

	/**
	 * 创建view
	 *
	 * @param params 参数
	 */
	private void createView(Bundle params) {
		// Bundle.getInt gives 0 when FUNCTION_CODE is missing.
		this.functionCode = params.getInt("FUNCTION_CODE");
		this.view = SDKLoader.instance().getViewBuilder().create(this, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			// Short-circuit order gives the view the first chance at a key; super runs only when
			// the view returns false.
			return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		if (!this.view.onBackPressed()) {
			super.onBackPressed();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.view.onResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		this.view.onDestory();
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		YoFiSdkImp.instance().removeActivity(this);
	}

}
