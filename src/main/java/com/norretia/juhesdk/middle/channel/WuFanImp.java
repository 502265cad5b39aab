/*
 * Adapts the WuFun channel SDK to the ISDKApi interface used by the aggregation layer. On first
 * launch, init shows a privacy dialog from a web page, and the channel SDK is initialised only
 * once the player agrees; later launches skip the dialog by reading a stored flag. The listener
 * registered in initSdk receives every login, pay and logout result from the channel SDK. A login
 * token is exchanged with the aggregation server for an access token, which later pay and
 * role-data calls reuse. pay creates a server order first and then hands a price in fen to the
 * channel SDK.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.JuHeLoginData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;
import com.wufun.sdk.PayParams;
import com.wufun.sdk.ProductQueryResult;
import com.wufun.sdk.UserExtraData;
import com.wufun.sdk.WFOrder;
import com.wufun.sdk.WFSDK;
import com.wufun.sdk.platform.WFInitListener;
import com.wufun.sdk.platform.WFPlatform;
import com.wufun.sdk.verify.WFToken;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the activity, the callbacks and the access token in fields because the channel SDK reports
 * results later through one shared listener rather than through the calls that started them.
 */
public class WuFanImp implements ISDKApi  {
    private Activity mActivity;
	private static final String TAG = "WuFanImp";
	OnLoginCallback mLoginCallback;
	IFlashCallback mPayCb;
	IFlashCallback initCb;
    /**
     * Stays empty until a successful server login returns a "token" field, so orders and role-data
     * submissions made before that carry an empty token.
     */
    private String mAccessToken = "";
	/**
	 * Activity-scoped preferences holding the privacy-consent flag; assigned in init and written
	 * by the dialog's agree button.
	 */
	SharedPreferences sp;
    /**
     * Reported as the channel id in the login data passed to the game.
     */
    private int channelId = 44; // 渠道id

	@Override
	public void switchAccount(Activity activity) {
	}
	@Override
	public void finish() {
	}
	/**
	 * Stores the callback and starts the channel login on the UI thread; the result comes back
	 * through onLoginResult in the listener that initSdk registers.
	 */
	@Override
	public void login(Activity activity, OnLoginCallback loginCallback) {
		Log.d(TAG, "begin login");
		mActivity = activity;
		mLoginCallback = loginCallback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		});
	}

	private void doLogin() {
		WFPlatform.getInstance().login(mActivity);
	}
	/**
	 * Chooses the staging or production privacy-policy page from the debug flag, adding the app id
	 * and aggregation channel as query parameters.
	 */
	@Override
	public void init(final Activity activity,  IFlashCallback initCb, Bundle bundle) {
		mActivity = activity;
		this.initCb = initCb;
		Log.v(TAG, "初始化init开始");
		sp = activity.getPreferences(Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install shows the dialog; only the agree button sets it to
		// false.
		boolean showPrivacyDialog = sp.getBoolean("wufan_xieyi", true);
		int appId = ConfigManager.instance().getAppId();
		int juheChannel = ConfigManager.instance().getJuheChannel();
		String url;
		if (ConfigManager.instance().getIsDebug()) {
			url = String.format("https://staging.portal.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
		} else {
			url = String.format("https://www.portal.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
		}
		// 首次启动先展示隐私协议，同意后才初始化渠道SDK
		if (showPrivacyDialog){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Dialog_web_xieyi(activity, url).show();
				}
			});
		}else{
			// Consent was already given on an earlier launch, so the SDK is initialised straight
			// away.
			initSdk();
		}
	}

	/**
	 * Builds the single listener for all channel SDK results and registers it with the platform's
	 * init call.
	 */
	private void initSdk() {

		WFInitListener listener = new WFInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				Log.d(TAG, "init result.code:" + code + ", msg:" + msg);
				// Code 1 reports success and code 2 reports failure to the init callback; any
				// other code is only logged.
				switch (code) {
					case 1:
						initCb.onSuccess("init success");
						//初始化成功
						break;
					case 2:
						//初始化失败
						initCb.onFailed(code,msg);
						break;
					default:
						break;
				}
			}

			@Override
			public void onLoginResult(int code, WFToken wfToken) {

				/*
				登录回调。
				wfToken : 封装了用户uid,token等，仅在登录成功时有效。
				*/
				switch (code) {
					// Code 4 carries a valid token, which is sent with the numeric user id
					// (converted to a string) to the aggregation server in exchange for its own
					// user identity.
					case 4:
						String tokenStr = wfToken.getToken();
						String wufanUid = wfToken.getUserID() + "";
						try {
							JSONObject requestJson = new JSONObject();
							try {
								requestJson.put("userID", wufanUid);
								requestJson.put("token", tokenStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
							int appId = ConfigManager.instance().getAppId();
							LittleApiImp.juheLogin(appId, ConfigManager.instance().getJuheChannel(), requestJson.toString(), null, null, new WebAPICallback() {
								@Override
								public void onSuccess(final JSONObject json) {
									Log.v(TAG, json.toString());
									try {
										int code = json.getInt("code"); //0代表成功
										String msg = json.getString("msg");
										Log.v(TAG, msg);
										if (code == 0) {
											JSONObject data = json.getJSONObject("data");
											// If "token" is missing, the previous access token is
											// kept; channelUserName and channelUserId are
											// required, and a missing one throws JSONException,
											// which reports JSON_EXCEPTION.
											if (data.has("token")) {
												mAccessToken = data.getString("token");
											}
											String account = data.getString("channelUserName");
											String uid = data.getString("channelUserId");
											JuHeLoginData loginData = new JuHeLoginData();
											loginData.setAccessToken(mAccessToken);
											loginData.setCode(code);
											loginData.setUserId(uid);
											loginData.setUserName(account);
											loginData.setMsg(msg);
											loginData.setChannelId(channelId);
											// The game gets the login data as a JSON string, and
											// only after that is the channel SDK sent event 1.
											mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
											WFPlatform.getInstance().notifyEvent(1, new Object[0]);
										} else {
											//进行游戏异常提示
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													JuHeToolUtils.juHeToast(mActivity, msg);
												}
											});
											// A non-zero server code is shown as a toast on the UI
											// thread and passed to the game as SERVER_ERROR with
											// the server's message.
											mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
									}
								}

								@Override
								public void onFailure(int errorno, String errorMsg) {
									Log.d("JuheSDKLogin", "==============" + errorMsg + errorno + "    " + appId);
									mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errorMsg);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
						}

						break;
					// Code 5 passes the raw SDK code to the game; any other login code is ignored.
					case 5:
						Log.d(TAG, "login failed from sdk.");
						mLoginCallback.onLoginFailed(code, "login fail");
						//登录失败

						break;
				}
			}

			@Override
			public void onPayResult(int code, String msg) {
				Log.d(TAG, " 成功支付回调 pay result. code:" + code + ", msg:" + msg);
				// Results go to the callback from the most recent pay call: code 10 is success,
				// codes 11, 33 and 34 are failures, and any other code is only logged.
				switch (code) {
					case 10:
						//支付成功
						mPayCb.onSuccess("pay success");
						break;
					case 11:
						//支付失败
						mPayCb.onFailed(code, "pay fail");
						break;
					case 33:
						mPayCb.onFailed(code, "pay fail");
						break;
					case 34:
						mPayCb.onFailed(code, "pay fail");
						break;
					default:
						break;
				}
			}

			@Override
			public void onSinglePayResult(int code, WFOrder orderInfo) {
				//单机订单支付回调

				Log.d(TAG, "single pay callback. code:" + code);
			}

			// Both account switching and the SDK logout notify the game as a logout, so the game
			// returns to its login flow.
			@Override
			public void onSwitchAccount(WFToken wfToken) {
				//切换帐号回调
				Log.d(TAG, "method onSwitchAccount() called.");
				mLoginCallback.onLogoutSuccess("logoutSuccess");
			}

			@Override
			public void onProductQueryResult(List<ProductQueryResult> productList) {
				//查询结果回调
				Log.d(TAG, "product query result: " + productList.size());
			}



			// Posts to the main thread before notifying the game.
			@Override
			public void onLogout() {
				//登出回调

				WFSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "method onLogout() called.");
						mLoginCallback.onLogoutSuccess("logoutSuccess");
					}
				});

			}

			@Override
			public void onDestroy() {
				//游戏退出回调
				Log.d(TAG, "game onDestroy callback called.");
			}

			// Code 29 parses status and birthday from the message but passes them nowhere; code 53
			// is reported to the game as a logout.
			@Override
			public void onResult(int code, String msg) {
				Log.d(TAG, "method onResult() code =" + code + " msg=" + msg);
				switch (code) {
					case 29:
						//身份认证返回
						try {
							// An empty message ends handling early, so JSONObject is not asked to
							// parse it.
							if (TextUtils.isEmpty(msg)) {
								return;
							}

							JSONObject json = new JSONObject(msg);

							String status = "";
							if (json.has("status")) {
								status = json.getString("status");
							}
							String birthday = "";
							if (json.has("birthday")) {
								birthday = json.getString("birthday");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case 53:
						mLoginCallback.onLogoutSuccess("logoutSuccess");
						break;

				}
			}
		};

		WFPlatform.getInstance().init(mActivity,listener);
	}

	@Override
	public void logout() {
		Log.v(TAG, "调用了logout");

	}
	/**
	 * Places the order on the aggregation server first; the channel payment starts only from a
	 * successful response, using the server's order id, channel product id and notify URL.
	 */
	@Override
	public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
		mPayCb  = payCallback;
        int juheChannel = ConfigManager.instance().getJuheChannel(); // 渠道id
        int appId = ConfigManager.instance().getAppId();
		LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
			@Override
			public void onSuccess(JSONObject json) {
				Log.d(TAG, json.toString());
				try {
					int code = json.getInt("code");
					// A non-zero code is shown as a toast and reported as NETWORK_ERROR with the
					// server's message; a successful response only starts the channel payment, and
					// the final result arrives later in onPayResult.
					if(code == 0){
						JSONObject data = json.getJSONObject("data");
                        //订单id
                        String orderId = data.getString("juheOrderId");
                        //商品id
                        String productId = data.getString("channelGoodsId");
                        // 游戏支付成功回调接口
                        String payCallbackUrl = data.getString("payCallbackUrl");
						//金额换算成分，用BigDecimal避免浮点误差
						BigDecimal yuan = new BigDecimal(payInfo.getAmount());
						BigDecimal fenPerYuan = new BigDecimal(100);
						// Example: an amount of 6.5 becomes 650; intValue drops any fraction of a
						// fen, so 0.015 becomes 1.
						int amount = yuan.multiply(fenPerYuan).intValue();
						//构建支付信息
						PayParams wfPay = new PayParams();
						wfPay.setOrderID(orderId);
						// The server order id is also passed as the extension, so it comes back
						// with the channel's payment notification.
						wfPay.setBuyNum(1);
						//游戏币数量
						wfPay.setCoinNum(100);
						//透传参数
						wfPay.setExtension(orderId);
						//单位分
						wfPay.setPrice(amount);
						//渠道商品ID
						wfPay.setProductId(productId);
						//商品名称
						wfPay.setProductName(payInfo.getProductName());
						//商品描述
						wfPay.setProductDesc(payInfo.getProductName());
						//角色id
						wfPay.setRoleId(payInfo.getRoleId());
						//角色等级
						wfPay.setRoleLevel(payInfo.getRoleLevel());
						wfPay.setRoleName(payInfo.getRoleName());
						wfPay.setServerId(payInfo.getServerId());
						wfPay.setServerName(payInfo.getServerName());
						wfPay.setVip("1");

						wfPay.setPayNotifyUrl(payCallbackUrl);
						WFPlatform.getInstance().pay(mActivity,wfPay);
					}else{
						final String msg = json.getString("msg");
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JuHeToolUtils.juHeToast(mActivity,msg);
							}
						});
						payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String errString) {
				Log.d(TAG, errString);
				payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, errString);
			}
		});
	}

	/**
	 * Sends role data to the aggregation server with the current access token, then mirrors it to
	 * the channel SDK with both time fields set to the current epoch seconds.
	 */
	@Override
	public void submitGameData(GameData gameData, int type) {
		Log.d(TAG, "beging submitGameData type=" + type);
		LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

		UserExtraData wfdata = new UserExtraData();
		wfdata.setMoneyNum(100);
		//游戏创建角色的时间，秒计数
		wfdata.setRoleCreateTime(System.currentTimeMillis() / 1000);
		wfdata.setRoleID(gameData.getRoleId());
		wfdata.setRoleName(gameData.getRoleName());
		wfdata.setRoleLevel(gameData.getRoleLevel() + "");
		//游戏角色等级的更新时间，秒计数
		wfdata.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
		// Types other than create, login and level-up map to 0 in the ternary chain below.
		wfdata.setServerID(gameData.getServerId());
		wfdata.setServerName(gameData.getServerName());
		// 创建角色=2，进入服务器=3，升级=4
		wfdata.setDataType(type == Constants.SUBMIT_TYPE.CREATE.getValue() ? 2 : type == Constants.SUBMIT_TYPE.LOGIN.getValue() ? 3 : type == Constants.SUBMIT_TYPE.LEVELUP.getValue() ? 4 : 0);
		WFPlatform.getInstance().submitExtraData(wfdata); // 将用户数据提交给平台
		Log.d(TAG, "submitGameData wfdata=" + wfdata.toString());
	}

	/**
	 * Falls back to the interface's default OAID.
	 */
	@Override
	public String getOaid() {
		return ISDKApi.super.getOaid();
	}
	@Override
	public void exitGame() {
		WFPlatform.getInstance().exitSDK();
	}
	/**
	 * These lifecycle hooks forward directly to the channel SDK, which expects the host activity's
	 * events.
	 */
	@Override
	public void onStart(Activity activity) {
		WFSDK.getInstance().onStart();
	}
	@Override
	public void onRestart(Activity activity) {
		WFSDK.getInstance().onRestart();
	}
	@Override
	public void onPause(Activity activity) {
		WFSDK.getInstance().onPause();
	}
	@Override
	public void onResume(Activity activity) {
		WFSDK.getInstance().onResume();
	}
	@Override
	public void onStop(Activity activity) {
		WFSDK.getInstance().onStop();
	}
	@Override
	public void onDestroy(Activity activity) {
		WFSDK.getInstance().onDestroy();
	}

	@Override
	public void getServerState(Activity activity, IFlashCallback callback) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		WFSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		WFSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		WFSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		WFSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void showUserCenter() {
		Log.d(TAG, "调用了showUserCenter");


	}
	@Override
	public void onSaveInstanceState(final Bundle outState) {
	}
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {

	}
	@Override
	public void initSplashChannel(IFlashCallback callback, Activity activity) {

	}
	@Override
	public void onBackPressed(Activity activity) {

	}
	@Override
	public void onAttachedToWindow() {

	}
	/**
	 * Returns a fixed "0" as the version string.
	 */
	@Override
	public String getChannelSDKVersion() {
		return "0";
	}
	@Override
	public void showContact(String roleId, String roleName, String serverId, String serverName) {

	}

	/**
	 * Privacy-consent dialog. It is not cancelable, so it can only be closed by agreeing, which
	 * records consent and initialises the SDK, or by refusing, which exits the game.
	 */
	public class Dialog_web_xieyi extends Dialog {
		private Context context = null;
		private String url;
		public Dialog_web_xieyi(Context context,String url) {
			super(context);
			this.context = context;
			this.url = url;
		}

		private WebView webView;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setCancelable(false);
			// Looks up the layout and view ids by name at runtime from the host package, so the
			// resources "juhexieyi", "tv_agree", "tv_noagree" and "juhewv" must exist in the
			// game's app.
			this.setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));

			View agreeView = findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName()));
			agreeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// commit writes the flag synchronously before initSdk runs, so the
							// stored consent is in place before the SDK starts.
							sp.edit().putBoolean("wufan_xieyi",false).commit();
							dismiss();
							initSdk();
						}
					});
				}
			});
			View refuseView = findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName()));
			refuseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							JuHeToolUtils.juHeExitGame(mActivity);
						}
					});
				}
			});
			webView = findViewById(mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName()));
			WebSettings settings = webView.getSettings();
			settings.setAllowUniversalAccessFromFileURLs(true);
			settings.setAllowFileAccess(true);
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			// Loads the policy page given by init; JavaScript and DOM storage are enabled for the
			// page's content.
			webView.loadUrl(url);

			//获取设备的宽高
			DisplayMetrics metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			//设置对话框的大小
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// In landscape the size follows the short side, so 1920x1080 gives a 1188x972 dialog;
			// in portrait 1080x1920 gives 864x1152.
			if (width > height) {
				params.width = (int) (height * 1.1f);
				params.height = (int) (height * 0.9f);
			} else {
				params.width = (int) (width * 0.8f);
				params.height = (int) (height * 0.6f);
			}
			this.getWindow().setAttributes(params);
		}
	}

}
