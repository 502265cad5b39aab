/*
 * Runs an H5 payment page in a WebView and turns its outcome into a call on the SDK pay callback.
 * onCreate builds the page URL from the order extras. The page reports its result by calling
 * payResult through the "android" JavaScript bridge, which sets paySuccess and payResult and
 * records the purchase. When the user taps close or presses back, the stored state selects
 * onSuccess, onFailed(-1) or onFailed(0).
 */
package com.garmevan.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.kwai.monitor.log.TurboAgent;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.manager.LittleApiImp;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.utils.toolbar.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayView extends Activity{

	/**
	 * paySuccess, payResult and hasUploadToutiao are only written on the main thread, in onCreate
	 * or in payResult's posted runnable, and are read by the close button and the back key.
	 */
	private boolean paySuccess;
	private boolean hasUploadToutiao;
	private JSONObject payResult;
	private String orderId;
	private String orderAmount;

	private WebView webView;
	private Button btnClose;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setStatusBarLightMode(this, Color.parseColor("#ededed"));
		setContentView(this.getResources().getIdentifier("yofi_pay_webview", "layout", this.getPackageName()));
		findViewById(this.getResources().getIdentifier("top_view", "id", this.getPackageName()));

		this.webView=findViewById(this.getResources().getIdentifier("wv_pay", "id", this.getPackageName()));
		this.btnClose = findViewById(this.getResources().getIdentifier("btn_close", "id", this.getPackageName()));

		paySuccess = false;
		hasUploadToutiao = false;

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("YoFiSdk", "setWebViewClient onPageFinished");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Wallet-app schemes are handed to the system instead of being loaded in the
					// WebView. startActivity throws when no installed app handles the scheme,
					// which sends control to the catch below.
					if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					String text = "";
					if (url.startsWith("weixin://")) {
						Log.d("YoFiSdk", "weixin not installed");
						text = "请先安装微信客户端";
					} else if (url.startsWith("alipays://")) {
						Log.d("YoFiSdk", "alipay not installed");
						text = "请先安装支付宝客户端";
					}
					ToastUtils.show(WebPayView.this, text);
					// Returning true here as well keeps the WebView from trying to load the
					// unknown scheme itself.
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Log.i("YiFiSdk", "setWebChromeClient onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				Log.i("YiFiSdk", "setWebChromeClient onShowCustomView");
			}

			@Override
			public void onHideCustomView() {
				Log.i("YiFiSdk", "setWebChromeClient onHideCustomView");
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.i("YiFiSdk", "setWebChromeClient onJsAlert");
				return super.onJsAlert(null, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		final WebSettings settings=webView.getSettings();
		// JavaScript must be on for the page to reach the bridge registered below.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);


		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
		settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());


		// Exposes this activity's @JavascriptInterface methods, here only payResult, to page
		// script as window.android.
		webView.addJavascriptInterface(this, "android");

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outcome mapping: onSuccess after a code 0 result, onFailed(-1) when a result
				// arrived with another code, and onFailed(0) when the page never reported one.
				if (paySuccess) {
					YoFiSdkImp.instance().getPayCallback().onSuccess("pay success");
				} else {
					if (payResult != null) {
						YoFiSdkImp.instance().getPayCallback().onFailed(-1);
					} else {
						YoFiSdkImp.instance().getPayCallback().onFailed(0);
					}
				}
				// When no successful result set hasUploadToutiao, the order id and amount are
				// passed to getOrderStatusToUpdateToutiao instead of the local record made in
				// payResult.
				if (!hasUploadToutiao) {
					YoFiSdkImp.instance().getOrderStatusToUpdateToutiao(orderId, orderAmount);
				}
				finish();

				if (webView != null) {
					try {
						webView.destroy();
					} catch (Exception e) {

					}
				}
			}
		});


		if(this.getIntent() != null) {
			Bundle params = this.getIntent().getExtras();
			this.orderId = params.getString("APP_ORDER_ID");
			this.orderAmount = params.getString("APP_ORDER_AMOUNT");
			boolean bothH5 = params.getBoolean("BOTH_H5");
			int payType = params.getInt("PAY_TYPE");
			String gateway = null;
			// The debug flag selects the test gateway.
			if (YoFiSdkImp.instance().getIsDebug()) {
				gateway = "https://test.gateway.example/";
			} else {
				gateway = "https://gateway.example/";
			}
			String url = "";
			// BOTH_H5 picks the combined page, which takes only the order id; otherwise
			// payChannelId carries PAY_TYPE, which is 0 when that extra is absent.
			if (bothH5) {
				url = gateway + "sdk/api/v1/pay/h5/index?" + "orderId=" + this.orderId;
			} else {
				url = gateway + "sdk/api/v1/pay/h5?" + "orderId=" + this.orderId + "&payChannelId=" + payType;
			}
			this.webView.loadUrl(url);
		}
		YoFiSdkImp.instance().addActivity(this);
	}

	// 由网页调用，回传支付结果
	@JavascriptInterface
	public void payResult(String result) {
		Log.d("yofipay", "payResult = " + result);
		// Bridge methods are called on a WebView background thread, so the state update is posted
		// to the main thread, where the readers run.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					// If parsing throws, payResult keeps its previous value and both flags stay
					// unchanged.
					payResult = new JSONObject(result);
					// optInt gives 0 when code is absent, which takes the same path as an explicit
					// 0.
					if (payResult.optInt("code") == 0) {
						paySuccess = true;

						SharedPreferences sp= getSharedPreferences("REGISTER_TIME", MODE_PRIVATE);
						String time = sp.getString("time", "");

						int amount = 0;
						JSONObject data = payResult.getJSONObject("data");
						if (data.has("amount")) {
							// The amount string is parsed as a float and truncated, for example
							// "12.5" becomes 12.
							amount = (int)Float.parseFloat(data.getString("amount"));
						}
						if(checkTimeInWeek(time)){
							// A zero amount is reported to TurboAgent as 1.0, and this report
							// happens only while the stored registration time is under seven days
							// old.
							TurboAgent.onPay(amount == 0 ? 1.0 : amount);
						}
						Map<String, Object> map = new HashMap<>();
						map.put("amount", amount);
						YoFiSdkImp.instance().eventRecord("Purchase", map);
						// Marks the purchase as recorded, so the close button skips
						// getOrderStatusToUpdateToutiao.
						hasUploadToutiao = true;
						LittleApiImp.clientLog("支付成功 上报头条 " + " |orderId：" + orderId + " |amount: " + amount, null);
					} else {
						paySuccess = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断注册时间是否在7日以内
	 */
	private boolean checkTimeInWeek(String registerTime) {
		// An empty string means no stored time and counts as outside the week.
		if(registerTime.equals("")){
			return false;
		}
		long nowTime = System.currentTimeMillis();
		// Counts whole days since the stored millisecond timestamp, truncated: 6.9 days gives 6,
		// which passes, while 7.0 days gives 7, which does not.
		int day = (int)((nowTime - Long.parseLong(registerTime)) / (1000 * 60 * 60 * 24));
		if (day < 7) {
			return true;
		}
		return false;
	}


	public static boolean checkAppInstalled(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// True when some installed app can handle a VIEW intent for the URL.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Reports the same outcome as the close button, then lets the default back handling
			// proceed through super.
			if (paySuccess) {
				YoFiSdkImp.instance().getPayCallback().onSuccess("pay success");
			} else {
				if (payResult != null) {
					YoFiSdkImp.instance().getPayCallback().onFailed(-1);
				} else {
					YoFiSdkImp.instance().getPayCallback().onFailed(0);
				}

			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.d("YoFiSdk", "requestCode = " + requestCode);

	}

	// 判断是否为支付宝 startapp 协议链接
	public boolean parseScheme(String url){
		// The second test alone also matches the first case, and additionally matches when the two
		// words are separated, as in platformapi/x/startapp.
		return url.contains("platformapi/startapp") || url.contains("platformapi") && url.contains("startapp");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();

		// Pairs with the addActivity call at the end of onCreate.
		YoFiSdkImp.instance().removeActivity(this);
	}

}
