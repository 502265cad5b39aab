/*
 * Builds the checkout screen inside a ContainerActivity from a bundle holding the order id, a
 * PayInfo and a sandbox flag, and shows the product name and amount. Three radio buttons set the
 * shared payType field, and the pay button dispatches on it. The Alipay path asks LittleApiImp for
 * an order string, runs PayTask.payV2 on a new thread and posts the result map to mHandler. On a
 * success status, mHandler records a Purchase event, reports success through the SDK pay callback
 * and finishes the activity. The other two paths hand the order to WebPayView and finish this
 * activity.
 */
package com.garmevan.sdk.imp.middle.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.WebPayView;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.common.Constants.PAY_TYPE;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.imp.middle.dialog.LoadingDialog;
import com.garmevan.sdk.imp.middle.manager.LittleApiImp;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.web.PayResult;
import com.garmevan.sdk.web.WebAPICallback;
import com.garmevan.sdk.widget.WidgetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayView implements IContainerView, OnClickListener {
	private ContainerActivity activity;
	RadioButton radioAli;
	RadioButton radioWechat;
	RadioButton radioSandBox;
	private Button btnClose;

	RelativeLayout layoutAli;
	RelativeLayout layoutWechat;
	RelativeLayout layoutSandBox;

	private PayInfo payInfo;
	private int payType;
	private String orderId = "";
	private String registerTime;
	/**
	 * Created while PayView is constructed, so this no-argument Handler binds to the constructing
	 * thread's looper. The pay thread's result therefore runs here, on that thread, before
	 * finish() is called. Any other status does nothing: no callback fires and the screen stays
	 * open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is the Map that payV2 returned on the pay thread; PayResult wraps it so the
			// status can be read.
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if ("9000".equals(resultStatus)) {
				// 支付成功
				int amount = (int) Float.valueOf(payInfo.getAmount()).floatValue();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("amount", amount);

				YoFiSdkImp.instance().eventRecord(Constants.YoFiEventName.Purchase, params);

				YoFiSdkImp.instance().getPayCallback().onSuccess("pay success");
				activity.finish();
			}
		}
	};

	public PayView(ContainerActivity activity, Bundle bundle) {
		this.activity = activity;
		// Reads the stored "time" value from the REGISTER_TIME preferences, falling back to an
		// empty default when nothing was stored.
		SharedPreferences preferences = activity.getSharedPreferences("REGISTER_TIME",
				Context.MODE_PRIVATE);
		registerTime = preferences.getString("time", "");
		// Bundle.getInt returns 0 when the key is absent, so the sandbox row is made visible only
		// when the value is exactly 1.
		int sandBoxState = bundle.getInt("SANDBOX");
		// Alipay is preselected, and the pay button uses this value until one of the radio buttons
		// is clicked.
		payType = PAY_TYPE.ALI.getValue();
		// The layout and every view id are looked up by name at runtime through getIdentifier
		// against the host package, so these names must exist in that package's resources.
		activity.setContentView(activity.getResources().getIdentifier("payview", "layout", activity.getPackageName()));
		btnClose = activity.findViewById(activity.getResources().getIdentifier("wypay_bt_close", "id", activity.getPackageName()));

		layoutAli = activity.findViewById(activity.getResources().getIdentifier("layout_ali", "id", activity.getPackageName()));
		layoutWechat = activity.findViewById(activity.getResources().getIdentifier("layout_wechat", "id", activity.getPackageName()));
		layoutSandBox = activity.findViewById(activity.getResources().getIdentifier("layout_sandbox", "id", activity.getPackageName()));
		if (sandBoxState == 1) {
			layoutSandBox.setVisibility(View.VISIBLE);
		}
		radioAli = activity.findViewById(activity.getResources().getIdentifier("radio_ali", "id", activity.getPackageName()));
		radioAli.setOnClickListener(this);
		radioWechat = activity.findViewById(activity.getResources().getIdentifier("radio_wechat", "id", activity.getPackageName()));
		radioWechat.setOnClickListener(this);
		radioSandBox = activity.findViewById(activity.getResources().getIdentifier("radio_sandbox", "id", activity.getPackageName()));
		radioSandBox.setOnClickListener(this);

		// Replaces the "" initializer; Bundle.getString returns null if the key is absent.
		orderId = bundle.getString("APP_ORDER_ID");
		// PayInfo must be present, because it is dereferenced just below and again in the handler
		// and in both WebPayView paths.
		payInfo = bundle.getParcelable("PAY_INFO");
		TextView tvName = activity.findViewById(activity.getResources().getIdentifier("tx_product_name", "id", activity.getPackageName()));
		TextView tvPrice = activity.findViewById(activity.getResources().getIdentifier("tx_amount", "id", activity.getPackageName()));
		tvName.setText(payInfo.getProductName());
		tvPrice.setText(payInfo.getAmount());

		// Closing reports onFailed(0) to the SDK pay callback before the activity finishes.
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YoFiSdkImp.instance().getPayCallback().onFailed(0);
				activity.finish();
			}
		});

		Button btnPay = activity.findViewById(activity.getResources().getIdentifier("btn_pay", "id", activity.getPackageName()));
		WidgetUtil.setButtonStateChangeListener(btnPay);
		// A payType that matches none of the three values makes the click do nothing.
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType == PAY_TYPE.ALI.getValue()) {
					doAlipay();
				} else if (payType == PAY_TYPE.WECHAT.getValue()) {
					doWechatPay();
				} else if (payType == PAY_TYPE.SANDBOX.getValue()) {
					doSandBoxPay();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.getResources().getIdentifier("radio_ali", "id", activity.getPackageName())) {
			radioAli.setChecked(true);
			radioWechat.setChecked(false);
			radioSandBox.setChecked(false);
			payType = PAY_TYPE.ALI.getValue();
			layoutAli.setBackgroundResource(activity.getResources().getIdentifier("img_bg_light_blue_2x", "drawable", activity.getPackageName()));
			// Passing 0 to setBackgroundResource removes the row's background, leaving only the
			// selected row highlighted.
			layoutWechat.setBackgroundResource(0);
			layoutSandBox.setBackgroundResource(0);
		} else if (v.getId() == activity.getResources().getIdentifier("radio_wechat", "id", activity.getPackageName())) {
			radioAli.setChecked(false);
			radioWechat.setChecked(true);
			radioSandBox.setChecked(false);
			payType = PAY_TYPE.WECHAT.getValue();
			layoutAli.setBackgroundResource(0);
			layoutWechat.setBackgroundResource(activity.getResources().getIdentifier("img_bg_light_blue_2x", "drawable", activity.getPackageName()));
			layoutSandBox.setBackgroundResource(0);
		} else if (v.getId() == activity.getResources().getIdentifier("radio_sandbox", "id", activity.getPackageName())) {
			radioAli.setChecked(false);
			radioWechat.setChecked(false);
			radioSandBox.setChecked(true);
			payType = PAY_TYPE.SANDBOX.getValue();
			layoutAli.setBackgroundResource(0);
			layoutWechat.setBackgroundResource(0);
			layoutSandBox.setBackgroundResource(activity.getResources().getIdentifier("img_bg_light_blue_2x", "drawable", activity.getPackageName()));
		}
	}

	private void doAlipay() {
		// The check resolves the URI scheme rather than a package name. If nothing handles the
		// scheme, a toast is shown and the method returns before any network request.
		if (!checkAppInstalled(activity, "alipays://")) {
			Log.d("YoFiSdk", "zhifubao not installed");
			ToastUtils.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("alipay_app_install", "string", activity.getPackageName())));
			return;
		}
		// The loading dialog stays up while the order request is in flight and is dismissed in
		// both the success and the failure callback.
		final LoadingDialog dialog = new LoadingDialog(activity, activity.getResources().getString(activity.getResources().getIdentifier("paying", "string", activity.getPackageName())));
		dialog.show();
		LittleApiImp.alipay(orderId, new WebAPICallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// Because code starts at 0, a response without a readable "code" key falls into
				// the catch block and is then handled as success below.
				int code = 0;
				try {
					code = result.getInt("code");
					result.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				if (code == 0) {
					// payV2 is called on a separate Thread rather than inside this callback. Its
					// result map travels back through mHandler as msg.obj.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							// optString returns an empty string rather than throwing when "data"
							// is missing.
							msg.obj = new PayTask(activity).payV2(result.optString("data"), true);
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					// A non-zero code shows the server's "msg" text; if that key is missing,
					// nothing is shown.
					try {
						ToastUtils.show(activity, result.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, String errorInfo) {
				// A transport-level failure dismisses the dialog and shows the error text. The
				// screen stays open so the user can retry.
				dialog.dismiss();
				ToastUtils.show(activity, errorInfo);
			}
		});

	}
	
	/**
	 * Passes the order id, the amount string, BOTH_H5=false and the wechat pay type to WebPayView,
	 * then finishes this activity. The pay callback is not called from this path.
	 */
	private void doWechatPay() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, WebPayView.class);
		bundle.putString("APP_ORDER_ID",  orderId);
		bundle.putString("APP_ORDER_AMOUNT", payInfo.getAmount());
		bundle.putBoolean("BOTH_H5", false);
		bundle.putInt("PAY_TYPE", PAY_TYPE.WECHAT.getValue());
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Identical to doWechatPay except that PAY_TYPE carries the sandbox value.
	 */
	private void doSandBoxPay() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, WebPayView.class);
		bundle.putString("APP_ORDER_ID",  orderId);
		bundle.putString("APP_ORDER_AMOUNT", payInfo.getAmount());
		bundle.putBoolean("BOTH_H5", false);
		bundle.putInt("PAY_TYPE", PAY_TYPE.SANDBOX.getValue());
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * url is parsed as a URI, not as a package name. The result is true when at least one
	 * activity resolves ACTION_VIEW for it.
	 */
	public static boolean checkAppInstalled(Context context, String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.getPackageManager()) != null;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.d("YoFiSdk", "requestCode = " + requestCode);
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key-down, not only back, reports onFailed(0) to the pay callback and returns true.
		YoFiSdkImp.instance().getPayCallback().onFailed(0);
		return true;
	}
	
	/**
	 * 判断链接是否为支付宝唤起 scheme
	 */
	public boolean parseScheme(String url) {
		// The second test also covers the first, so any url containing both "platformapi" and
		// "startapp" in any order returns true. A null url throws NullPointerException.
		return url.contains("platformapi/startapp")
				|| (url.contains("platformapi") && url.contains("startapp"));
	}


	@Override
	public void onDestory() {
	}
	
	private boolean checkTimeInWeek(String time) {
		// An empty string means no stored time and is treated as not within the week.
		if (time.equals("")) {
			return false;
		}
		// time is parsed as epoch milliseconds, and the elapsed time is divided by 86,400,000 ms
		// and truncated to whole days. For example, 6.9 days gives 6, which is under 7, so the
		// result is true. A future time gives a negative count, which is also true. A non-numeric
		// string throws NumberFormatException.
		int day = (int) ((System.currentTimeMillis() - Long.parseLong(time)) / (1000 * 60 * 60 * 24));
        Log.e("kuaishou", "days = " + day);
		return day < 7;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	private void toBindView() {
	}
}
