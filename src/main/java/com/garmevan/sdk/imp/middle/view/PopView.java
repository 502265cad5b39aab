/*
 * Shows a full-screen image inside a VerticalContainerActivity, with Glide loading it from the
 * bundle's "path" string. The activity finishes on a tap on the background layout or the image, or
 * on any ACTION_DOWN that reaches onTouchEvent. The other container hooks do nothing.
 */
package com.garmevan.sdk.imp.middle.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.interfaces.IContainerView;

import java.util.List;

public class PopView implements IContainerView {

	private Activity containerActivity;

	public PopView(VerticalContainerActivity activity, Bundle bundle) {
		this.containerActivity = activity;
		activity.setContentView(activity.getResources().getIdentifier("yofi_pop", "layout", activity.getPackageName()));
		ImageView iv = activity.findViewById(activity.getResources().getIdentifier("iv_pop", "id", activity.getPackageName()));
		String path = bundle.getString("path");
		// Glide loads the image asynchronously and ties the request to the activity's lifecycle,
		// so the view may appear before the image does.
		Glide.with(activity).load(path).into(iv);

		LinearLayout layout = activity.findViewById(activity.getResources().getIdentifier("bg_layout", "id", activity.getPackageName()));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				containerActivity.finish();
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				containerActivity.finish();
			}
		});
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction returns the raw action, so only a plain ACTION_DOWN matches. The method
		// returns false whether or not it finishes the activity.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				containerActivity.finish();
				break;
		}
		return false;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}
}
