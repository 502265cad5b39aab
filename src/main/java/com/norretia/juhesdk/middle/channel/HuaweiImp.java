/*
 * Adapts the aggregated SDK interface to Huawei HMS game, account, in-app purchase and update
 * services. init shows a privacy-policy web dialog until the user agrees once, then starts HMS,
 * which checks for updates, shows the floating button and re-validates purchases still owned.
 * Login and pay both hand off to HMS activities, whose results come back through onActivityResult,
 * routed by LOGIN_CODE or PAY_CODE, and are then confirmed with the aggregation server. For
 * minors, lifecycle calls and a 15-minute Timer report play sessions through submitEvent and
 * enforce the time window and daily limit in queryPlayerExtraInfo. initHuaWei must succeed before
 * login or lifecycle reporting, because playersClient is only set there.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.paytask.IapApiException;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.common.WebAPI;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.JuHeLoginData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiImp implements ISDKApi {

	/**
	 * Assigned only in the init success listener, so it stays null until then; onPause and
	 * onResume check for that.
	 */
	BuoyClient buoyClient;
	/**
	 * Also set on init success, but the login flow, submitEvent and queryPlayerExtraInfo call it
	 * without a null check, so they rely on init having succeeded first.
	 */
	PlayersClient playersClient;
	/**
	 * Request codes given to startActivityForResult and startResolutionForResult, so
	 * onActivityResult can tell a sign-in result from a checkout result.
	 */
	static final int LOGIN_CODE = 8888;
	static final int PAY_CODE  = 6666;
	Activity  mActivity;
	OnLoginCallback loginCallback;
	/**
	 * Starts empty and is replaced by the server token on a successful login; pay and
	 * submitGameData send whatever value it holds at call time.
	 */
	String accessToken  = "";
	/**
	 * Starts true and is only set to false when the player's extra info reports a minor; no shown
	 * code sets it back to true.
	 */
	boolean isAdult = true;
	/**
	 * Holds the id returned by the last successful submitPlayerEvent; GAMEEND reports reuse it,
	 * and queryPlayerExtraInfo passes it to getPlayerExtraInfo.
	 */
	String transactionId;
	/**
	 * Day values sent by the server at login and matched against CommonUtils getCurrentDay in
	 * isHoliday; entries are only ever added, so repeated logins accumulate them.
	 */
	Set  <Integer>holidays=new HashSet<>();
	/**
	 * At most one live Timer is kept: each successful login cancels the previous one before
	 * scheduling a new one.
	 */
	Timer timer;
	/**
	 * Reported to the game as the channel id inside JuHeLoginData.
	 */
	private int channelId = 9;
	private boolean hasInit =false;

	/**
	 * Set by pay; doValidate may also run for purchases recovered at init, before any pay call,
	 * which is why it checks this for null.
	 */
	IFlashCallback payCallback;
	IFlashCallback iFlashCallbackInit;
	/**
	 * Preferences of the init activity; the boolean under key "huawei" records whether the privacy
	 * dialog still has to be shown.
	 */
	SharedPreferences sp;
	@Override
	public void switchAccount(Activity activity) {

	}

	@Override
	public void getServerState(Activity activity, IFlashCallback callback) {

	}

	@Override
	public void login(Activity activity, OnLoginCallback loginCallback) {
		Log.v("huawei", "3");
		// Kept so the asynchronous result in onActivityResult can report success or failure to the
		// caller.
		this.loginCallback = loginCallback;
		AccountAuthParams authParams = new AccountAuthParamsHelper(
				AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
		Intent intent = AccountAuthManager.getService(activity, authParams).getSignInIntent();
		// The outcome arrives in onActivityResult with LOGIN_CODE, where the player is fetched and
		// the server login is made.
		activity.startActivityForResult(intent, LOGIN_CODE);
	}

	@Override
	public void init(Activity activity, IFlashCallback initCallback, Bundle savedInstanceState) {
		Log.v("huawei","4");
		mActivity = activity;
		this.iFlashCallbackInit = initCallback;
		sp = mActivity.getPreferences(Activity.MODE_PRIVATE);
		// Defaults to true, so on first launch the dialog is shown; agreeing writes false, so
		// later launches go straight to initHuaWei.
		boolean showPrivacyDialog = sp.getBoolean("huawei", true);
		int appid = ConfigManager.instance().getAppId();
		int channelid = ConfigManager.instance().getJuheChannel();

		String privacyUrl = "";
		// The debug flag selects the test or production policy page; both carry the app id and
		// aggregation channel id as query parameters.
		if (ConfigManager.instance().getIsDebug()) {
			privacyUrl = String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appid, channelid);
		} else {
			privacyUrl = String.format("https://api.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appid, channelid);
		}
		// show the privacy dialog until the user has agreed once
		if(showPrivacyDialog){
			// Agreeing in this dialog stores the flag and calls initHuaWei, and declining exits
			// the game, so init completes only after the user agrees.
			final Dialog_web_xieyi dialogWebXieyi = new Dialog_web_xieyi(mActivity,privacyUrl);
			dialogWebXieyi.show();
		}else {
			initHuaWei();
		}
	}
	/**
	 * Initializes HMS game services with an anti-addiction exit callback. On success it wires up
	 * the clients, checks for updates, retries owned purchases and reports success to
	 * iFlashCallbackInit; on failure it reports the status code.
	 */
	public  void initHuaWei(){
		AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
		JosAppsClient client = JosApps.getJosAppsClient(mActivity);
		ResourceLoaderUtil.setmContext(mActivity);
		// HMS calls onExit when its anti-addiction check ends play, and the game is then closed.
		client.init(new AppParams(authParams, new AntiAddictionCallback() {
			@Override
			public void onExit() {
				JuHeToolUtils.juHeExitGame(mActivity);
			}
		}))
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void result) {
						Log.i("JuheSdk", "init success");
						checkUpdate();
						hasInit =true;
						// These clients must be set before handleMissedOrders and before any login
						// or lifecycle call that uses playersClient.
						buoyClient = Games.getBuoyClient(mActivity);
						playersClient = Games.getPlayersClient(mActivity);
						// Re-queries purchases the store still lists as owned, so a payment made
						// before a crash or a lost result is validated and consumed at startup.
						handleMissedOrders(mActivity);
						// hasInit was set true just above, so the floating window is shown on
						// every successful init.
						if(hasInit){
							Games.getBuoyClient(mActivity).showFloatWindow();
						}
						iFlashCallbackInit.onSuccess("init success");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.i("JuheSdk", "init failure");

						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							int code = apiException.getStatusCode();
							// onFailed is reported before the retry below, so for that code the
							// caller can get a failure and later a success from the same init.
							iFlashCallbackInit.onFailed(code,"initfailed");
							Log.i("JuheSdk", "init failure"+"code ="+code);
							if (code == 907135003) {
								initHuaWei();
							}
						}
					}
				});

	}

	public void  checkUpdate() {
		// The result arrives in UpdateCallBack, which can show the update dialog or exit the game.
		JosApps.getAppUpdateClient(mActivity).checkAppUpdate(mActivity, new UpdateCallBack( mActivity));
	}

	@Override
	public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
		this.payCallback = payCallback;
		int appid = ConfigManager.instance().getAppId();
		int channelid = ConfigManager.instance().getJuheChannel();
		// The server returns juheOrderId and channelGoodsId, which map the game's PayInfo to a
		// store product.
		LittleApiImp.createOrder(accessToken,payInfo,appid,channelid,"",new WebAPICallback() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					int code = result.getInt("code");
					if(code==0) {
						JSONObject data = result.getJSONObject("data");
						String juheOrderId =  data.getString("juheOrderId");
						String channelGoodId  =  data.getString("channelGoodsId");
						PurchaseIntentReq req = new PurchaseIntentReq();
						req.setProductId(channelGoodId);
						// 消耗型商品:0 非消耗型:1 订阅型:2。
						req.setPriceType(0);
						// The server order id travels with the purchase as its developer payload,
						// linking the store purchase to the order.
						req.setDeveloperPayload(juheOrderId);
						// context is cast to Activity in the success listener, so callers must
						// pass an Activity.
						Task<PurchaseIntentResult> task = Iap.getIapClient(context).createPurchaseIntent(req);
						task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
									// 支付结果在onActivityResult中处理。
									@Override
									public void onSuccess(PurchaseIntentResult result) {
										Status status = result.getStatus();
										if (status.hasResolution()) {
											try {
												// 启动收银台，支付结果在onActivityResult中返回。
												status.startResolutionForResult((Activity) context, PAY_CODE);
											} catch (IntentSender.SendIntentException exp) {
												payCallback.onFailed(JUHE_RESULT.HUAWEI_ERROR.code, JUHE_RESULT.HUAWEI_ERROR.msg);
											}
										}
									}
								})
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										// Only IapApiException failures reach payCallback; other
										// exception types end here without a report.
										if (e instanceof IapApiException) {
											IapApiException apiException = (IapApiException) e;
											Status status = apiException.getStatus();
											int returnCode = apiException.getStatusCode();
											payCallback.onFailed(JUHE_RESULT.HUAWEI_ERROR.code, JUHE_RESULT.HUAWEI_ERROR.msg + returnCode);
										}
									}
								});

					}else {
						String msg = result.getString("msg");
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JuHeToolUtils.juHeToast(mActivity,msg);
							}
						});
						payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
					payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code,msg);
			}
		});
	}

	@Override
	public void logout() {

	}

	@Override
	public void showUserCenter() {

	}

	@Override
	public void submitGameData(GameData gameData, int type) {
		// Sends the current server token, which is empty until a login has succeeded.
		LittleApiImp.submitGameData(type,mActivity,accessToken,gameData);
	}

	@Override
	public void exitGame() {
		// Asks for confirmation; only the positive button exits through juHeExitGame.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("你确定要离开吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				JuHeToolUtils.juHeExitGame(mActivity);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showContact(String roleId, String roleName, String serverId,String serverName) {

	}
	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {
		// buoyClient is null before init succeeds, hence the check.
		if(buoyClient!=null){
			buoyClient.hideFloatWindow();
		}
		// Minors' sessions are closed on pause and reopened on resume; stop and destroy also send
		// GAMEEND, reusing the stored transactionId.
		if(!isAdult) {
			submitEvent("GAMEEND");
		}
	}

	@Override
	public void onResume(Activity activity) {
		if(buoyClient!=null){
			buoyClient.showFloatWindow();
		}
		if(!isAdult) {
			submitEvent("GAMEBEGIN");
		}
	}

	@Override
	public void onStop(Activity activity) {
		if(!isAdult) {
			submitEvent("GAMEEND");
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if(!isAdult) {
			submitEvent("GAMEEND");
		}
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN_CODE) {
			// Parses the sign-in result; a successful task goes on to fetch the player, otherwise
			// the status code decides whether the caller is told.
			Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
			if (authAccountTask.isSuccessful()) {
				// The sign-in is successful.
				Log.i("JuheSdk", "serverAuthCode received");
				// Uses a fresh players client for the activity to read the player's token and ids.
				Games.getPlayersClient(activity).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
					@Override
					public void onSuccess(Player player) {
						String playerName = "";
						// This local shadows the field, so the server token below is written
						// through HuaweiImp.this.accessToken.
						String accessToken = player.getAccessToken();
						playerName = player.getDisplayName();
						String unionId = player.getUnionId();
						String openId = player.getOpenId();
						// The player token and openId form the login payload the server checks.
						JSONObject object = new JSONObject();
						try {
							object.put("accessToken", accessToken);
							object.put("openId",openId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The server login waits for the real-name answer below, or for its failure.
						Runnable serverLogin = new Runnable() {
							@Override
							public void run() {
								// isAdult is read when this runs, after the extra-info query below
								// has had the chance to set it false; it is sent as 1 for adult
								// and 0 for minor.
								int isadult = isAdult ? 1 : 0;
								LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(), object.toString(), isadult, null, new WebAPICallback() {
									@Override
									public void onSuccess(JSONObject result) {
										JSONObject returnObj = new JSONObject();
										try {
											int code = result.getInt("code");
											String msg = result.getString("msg");
											Log.v("JuheSdkImp", msg);
											if (code == 0) {
												JSONObject data = result.getJSONObject("data");
												// token and holidays are optional in the reply;
												// channelUserName and channelUserId are read with
												// getString and throw if absent, failing the login
												// as a JSON error.
												if (data.has("token")) {
													HuaweiImp.this.accessToken = data.getString("token");
												}

												if (data.has("holidays")) {
													JSONArray holidayArray = data.getJSONArray("holidays");
													for (int i = 0; i < holidayArray.length(); i++) {
														int holiday = holidayArray.getInt(i);
														holidays.add(holiday);
													}
												}

												String channelUsername = data.getString("channelUserName");
												String channelUserId = data.getString("channelUserId");
												JuHeLoginData loginData = new JuHeLoginData();
												loginData.setAccessToken(HuaweiImp.this.accessToken);
												loginData.setCode(code);
												loginData.setUserId(channelUserId);
												loginData.setUserName(channelUsername);
												loginData.setMsg(msg);
												loginData.setChannelId(channelId);
												loginCallback.onLoginSuccess(JSON.toJSONString(loginData));
												// A session is opened after every successful login,
												// whatever isAdult holds; later begin and end
												// reports happen only for minors.
												submitEvent("GAMEBEGIN");
												// re-check play time limits every 15 minutes
												if (timer != null) timer.cancel();
												timer = new Timer();
												TimerTask task = new TimerTask() {
													@Override
													public void run() {
														queryPlayerExtraInfo();
													}
												};
												// 15 * 60 * 1000 = 900000 ms, used both as the first delay
												// and as the period. Each successful login replaces the previous
												// login's Timer.
												timer.schedule(task, 15 * 60 * 1000, 15 * 60 * 1000);
											}else {
												// This server code shows the curfew notice and fails the login.
												if(code==JUHE_RESULT.SERVER_ERROR_CODE_903.code){
													AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
													builder.setTitle("提示");
													builder.setMessage("您的账号已被纳入防沉迷系统，每日游戏时间为1.5小时（3小时），每日22点00分至次日8点00分不能登录游戏，请合理安排游戏时间。");
													builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {

														}
													});
													builder.show();
													loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR_CODE_903.code, JUHE_RESULT.SERVER_ERROR_CODE_903.msg);
													return;
												}
												mActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														JuHeToolUtils.juHeToast(mActivity,msg);
													}
												});
												loginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											loginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
										}
									}
									@Override
									public void onFailure(int code, String msg) {
										loginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
									}
								});
							}
						};
						// Passing null asks for the player's extra info without a session id; both
						// success and failure go on to serverLogin, so the server login always
						// happens once.
						playersClient.getPlayerExtraInfo(null)
								.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
								  @Override
								public void onSuccess(PlayerExtraInfo playerInfo) {
									if (playerInfo != null) {

									if (!playerInfo.getIsAdult()) {// 游客也被判为未成年。
										isAdult = false;
									}
								}
								// A null playerInfo leaves isAdult unchanged.
								serverLogin.run();
						}
				})
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										if (e instanceof ApiException) {
											ApiException apiException = (ApiException) e;
											int statusCode = apiException.getStatusCode();
											String rtnMessage = "rtnCode:" + statusCode;
											if (rtnMessage.equals("7022")) {

											} else if (rtnMessage.equals("7002")) {
												if (NetworkUtil.isNetworkAvailable(activity)) {
												}
											} else if (rtnMessage.equals("7006")) {
											}
										}
										// On failure isAdult keeps its current value, which is
										// true unless an earlier login set it false.
										serverLogin.run();
									}
								});
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// 获取玩家信息失败
						String rtnMessage;
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							rtnMessage = JUHE_RESULT.HUAWEI_ERROR.msg + apiException.getStatusCode();
							loginCallback.onLoginFailed(JUHE_RESULT.HUAWEI_ERROR.code, rtnMessage);
						}
					}
				});
			} else {
				// authAccountTask failed, so its exception carries the HMS status code.
				ApiException apiException = (ApiException) authAccountTask.getException();
				int code = apiException.getStatusCode();
				String msg = JUHE_RESULT.HUAWEI_ERROR.msg + code;
				// Codes 7400 and 7018 are only logged; loginCallback gets no call for them.
				if(7400==code || 7018==code){
					Log.v("huawei","1");
				}else{
					Log.v("huawei","2");
					loginCallback.onLoginFailed(JUHE_RESULT.HUAWEI_ERROR.code, msg);
				}
			}
		}else if(requestCode ==PAY_CODE){
			// Without data there is nothing to parse, and payCallback is not called.
			if (data == null) {
				Log.e("onActivityResult", "data is null");
				return;
			}
			PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);

			// Code 0 is validated. -1 and 60051 re-query owned purchases and validate those still
			// in purchased state. Any other code is reported to payCallback as a Huawei error.
			switch (purchaseResultInfo.getReturnCode()) {
				case 60000:
					//付款取消
					payCallback.onFailed(JUHE_RESULT.PAY_CANCEL.code, JUHE_RESULT.PAY_CANCEL.msg);
					break;
				case -1:
				case 60051:
					handleMissedOrders(activity);
					break;
				case 0:
					String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
					String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
					// Validation uses only the purchase JSON; the signature read above is not
					// passed on.
					doValidate(inAppPurchaseData);
					break;
				default:
					payCallback.onFailed(JUHE_RESULT.HUAWEI_ERROR.code, JUHE_RESULT.HUAWEI_ERROR.msg + purchaseResultInfo.getReturnCode());
					break;
			}
		}
	}
	/**
	 * Sends the purchase to the server for validation. On code 0 it reports success and consumes
	 * the purchase using the data.ext string the server returns; every other outcome reports a
	 * failure. Used for fresh payments and for purchases recovered by handleMissedOrders.
	 */
	private void doValidate(String inAppPurchaseData) {
		// 支付成功后请求后台校验订单
		String productID = "";
		String purchaseToken  = "";
		int appId = ConfigManager.instance().getAppId();
		int juheChannel = ConfigManager.instance().getJuheChannel();
		try {
			// If parsing fails the fields keep their initial values and the raw purchase JSON is
			// still sent to the server.
			JSONObject purchaseJSon = new JSONObject(inAppPurchaseData);
			productID  = purchaseJSon.getString("productId");
			purchaseToken =purchaseJSon.getString("purchaseToken"); //用于消耗支付单
		}catch (Exception e){
			e.printStackTrace();
		}
		WebAPI.doValidate(appId,juheChannel,0,productID,purchaseToken,inAppPurchaseData, new WebAPICallback(){

			@Override
			public void onSuccess(JSONObject returnObj) {

				try {
					int code =  returnObj.getInt("code");
					String msg  =  returnObj.getString("msg");
					if(code==0) {
						JSONObject data = returnObj.getJSONObject("data");
						String purchaseData =data.getString("ext");
						// payCallback is null when this runs for a purchase recovered before any
						// pay call, so then only the consumption happens.
						if(payCallback!=null) payCallback.onSuccess("success");
						// Consuming only after server success means a purchase that fails
						// validation stays owned and is picked up again by handleMissedOrders on
						// the next init.
						consumeOwnedPurchase(mActivity,purchaseData);
					}else{
						if(payCallback!=null) payCallback.onFailed(JUHE_RESULT.SERVER_ERROR.code,msg);
					}
				}catch (Exception e) {
					if(payCallback!=null) payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code,JUHE_RESULT.JSON_EXCEPTION.msg);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				if(payCallback!=null) payCallback.onFailed(JUHE_RESULT.SERVER_ERROR.code,msg);
			}
		});
	}
	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void initSplashChannel(IFlashCallback flashCallback,Activity activity) {

	}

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
		return "";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ISDKApi.super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onAttachedToWindow() {
		ISDKApi.super.onAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ISDKApi.super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ISDKApi.super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * Receives the update-check result. It holds the activity weakly so a pending check does not
	 * keep it alive, and shows the update dialog only if it still exists.
	 */
	private class UpdateCallBack implements CheckUpdateCallBack {
		private WeakReference<Activity> weakMainActivity;

		private UpdateCallBack( Activity activity) {
			weakMainActivity = new WeakReference<>(activity);
		}

		@Override
		public void onUpdateInfo(Intent intent) {
			// 检查更新返回接口
			if (intent != null) {
				// -99 is the default logged when the intent lacks that extra.
				Log.i("huawei", "check update status is:" + intent.getIntExtra("status", -99));
				// 检查更新失败错误信息
				int rtnCode = intent.getIntExtra("failcause", -99);
				String rtnMessage = intent.getStringExtra("failreason");
				// True when the user cancelled an update the store marks compulsory; the game is
				// then exited below.
				boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
				Log.i("huawei", "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
				// 更新信息对象，apkUpgradeInfo
				Serializable apkUpgradeInfo = intent.getSerializableExtra("updatesdk_update_info");
				// The extra holds an ApkUpgradeInfo only when a newer version exists; the false
				// argument is passed to showUpdateDialog as given.
				if (apkUpgradeInfo instanceof ApkUpgradeInfo) {
					Activity activity = weakMainActivity.get();
					if (activity != null) {
						JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) apkUpgradeInfo, false);
					}
					Log.i("huawei", "check update success and there is a new update");
				}
				Log.i("huawei","check update isExit="+isExit);
				if(isExit){
					JuHeToolUtils.juHeExitGame(mActivity);
				}
			} else {
				Log.i("JuheSdkinit", "init success");
			}
		}

		@Override
		public void onMarketInstallInfo(Intent intent) {

		}

		@Override
		public void onMarketStoreError(int errCode) {

		}

		@Override
		public void onUpdateStoreError(int errCode) {

		}
	}

	/**
	 * Lists owned consumable purchases and validates each one still in purchased state. Runs at
	 * init and for pay return codes -1 and 60051, where the checkout outcome is not known
	 * directly.
	 */
	private void handleMissedOrders(final Activity activity){
		// 查询未发货的订单，补发
		OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
		// Price type 0 matches the consumable type used in pay, so only those purchases are
		// listed.
		ownedPurchasesReq.setPriceType(0);
		Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				if (result == null || result.getInAppPurchaseDataList() == null) {
					return;
				}
				// The data list and the signature list are read by the same index, so both are
				// expected to have the same length and order.
				for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
					String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
					String inAppSignature = result.getInAppSignature().get(i);
					try {
						InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
						// 检查订单的状态为0时，才处理自己的发货逻辑
						if (inAppPurchaseDataBean.getPurchaseState() == 0){
							doValidate(inAppPurchaseData);
						}
					} catch (JSONException e) {
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
				}
			}
		});
	}
	/**
	 消耗掉消耗型商品，消耗后消费者才能够再次购买该商品
	 **/
	private void consumeOwnedPurchase(Activity activity, String inAppPurchaseData){
		// Consuming clears the purchase so the same product can be bought again and is not
		// validated twice.
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		// Parse purchaseToken from the InAppPurchaseData.
		String purchaseToken = "";
		try {
			InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
			purchaseToken = data.getPurchaseToken();
		}catch (JSONException e){
		}

		req.setPurchaseToken(purchaseToken);
		Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
		task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
			@Override
			public void onSuccess(ConsumeOwnedPurchaseResult result) {
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
				}
			}
		});
	}
	/**
	 * Reports a session boundary to HMS. GAMEBEGIN uses a new random UUID, while GAMEEND reuses
	 * the transactionId from the last successful report, so an end before any successful begin is
	 * skipped.
	 */
	private void submitEvent(String actionType) {
		String id=null;
		if(actionType.equals("GAMEBEGIN")) {
			 id = UUID.randomUUID().toString();
		}else if(actionType.equals("GAMEEND")) {
			id = transactionId;
		}
		if(id==null) return;
		if(id.length()==0) return;
		playersClient.submitPlayerEvent(id, actionType)
				.addOnSuccessListener(new OnSuccessListener<String>() {

					@Override
					public void onSuccess(String result) {
             try {
				JSONObject object = new JSONObject(result);
				// Each successful report replaces transactionId with the id HMS returns, which the
				// next GAMEEND and the duration query use.
				transactionId= object.getString("transactionId");
			} catch (JSONException e) {
			}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							int rtnCodeValue = apiException.getStatusCode();
							String rtnMessage = "rtnCode:" + rtnCodeValue;
						}
					}
				});
	}
	/**
	 * Runs on the Timer thread every 15 minutes, for minors only. Before 08:00 or after 22:00
	 * local time it shows the limit notice; otherwise it asks HMS for the session's play duration
	 * and shows the notice when it exceeds the day's limit. Confirming the notice ends the session
	 * and reports logout.
	 */
	private void queryPlayerExtraInfo() {
		if (isAdult) {
			return;
		}
		if(loginCallback==null) return;
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Builds today at 08:00:00 in the device time zone; for example at 07:30 currentTime is
		// earlier, so outTime is true.
		calendar.set(year, month, day, 8, 0, 0);
		boolean outTime = currentTime < calendar.getTime().getTime();
		if (outTime) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");
			builder.setMessage("您的账号已被纳入防沉迷系统，每日游戏时间为1.5小时（3小时），每日22点00分至次日8点00分不能登录游戏，请合理安排游戏时间。");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitEvent("GAMEEND");
					loginCallback.onLogoutSuccess("success");
				}
			});
			// The Timer thread cannot show a dialog, so show is posted to the UI thread; the
			// return keeps the duration query from running too.
			mActivity.runOnUiThread(builder::show);
			return;
		}
		calendar.set(year, month, day, 22, 0, 0);

		// Same day at 22:00:00; at 22:30 willOutTime is true, while at 12:00 both checks are false
		// and the duration query runs.
		boolean willOutTime = currentTime > calendar.getTime().getTime();
		if (willOutTime) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");
			builder.setMessage("您的账号已被纳入防沉迷系统，每日游戏时间为1.5小时（3小时），每日22点00分至次日8点00分不能登录游戏，请合理安排游戏时间。");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitEvent("GAMEEND");
					loginCallback.onLogoutSuccess("success");
				}
			});
			mActivity.runOnUiThread(builder::show);
			return;
		}
		// No session id has come back from submitPlayerEvent yet, so there is nothing to query.
		if (this.transactionId == null) {
			return;
		}
		playersClient.getPlayerExtraInfo(this.transactionId).
				addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
					@Override
					public void onSuccess(PlayerExtraInfo playerExtraInfo) {
						if (playerExtraInfo != null) {
							long playerDuration = playerExtraInfo.getPlayerDuration();
							// The limit is 3 * 60 = 180 on a server-listed holiday and 90
							// otherwise, compared directly with getPlayerDuration; a duration of
							// 120 passes on a holiday but triggers the notice on other days.
							float maxGameTime =  isHoliday()?3*60:90;
							if (playerDuration> maxGameTime ) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setTitle("提示");
								builder.setMessage("您的账号已被纳入防沉迷系统，每日游戏时间为1.5小时（3小时），每日22点00分至次日8点00分不能登录游戏，请合理安排游戏时间。");
								builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										submitEvent("GAMEEND");
										loginCallback.onLogoutSuccess("success");
									}
								});
								mActivity.runOnUiThread(builder::show);
								return;
							}
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							int rtnCodeValue = apiException.getStatusCode();
						}
					}
				});
	}
	/**
	 * True when today's CommonUtils day value is one of the values received at login; with no
	 * holidays received it is always false.
	 */
	private boolean isHoliday() {
		int currentDay = CommonUtils.instance().getCurrentDay();
		return holidays.contains(currentDay);
	}
	/**
	 * Privacy-policy dialog that loads the given URL in a WebView and has agree and decline
	 * buttons; it is built in init only while the stored flag is still true.
	 */
	public   class  Dialog_web_xieyi extends Dialog {

		private WebView webView;
		private Context context;
		private String url;
		public Dialog_web_xieyi(Context context,String url) {
			super(context);
			this.context = context;
			this.url = url;
		}
		@Override protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so back or outside taps cannot dismiss it; the user must agree or
			// decline.
			this.setCancelable(false);
			// The layout and view ids are looked up by name in the host app's package, so the app
			// must ship resources named juhexieyi, tv_agree, tv_noagree and juhewv.
			setContentView(mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName()));
			findViewById(mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// commit writes the flag synchronously before init starts, so a crash
							// during init does not show the dialog again.
							sp.edit().putBoolean("huawei",false).commit();
							initHuaWei();
							dismiss();
						}
					});

				}
			});
			findViewById(mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName())).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccess(true);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);

			settings.setDatabaseEnabled(true);
			// 开启 DOM storage API 功能
			settings.setDomStorageEnabled(true);

			// 开启 Application Caches 功能
			settings.setAppCacheEnabled(true);

			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			webView.loadUrl(url);
			// Sizes the window from the screen: in landscape 1920x1080 it becomes 1188 by 972 (1.1
			// and 0.9 of the height); in portrait 1080x1920 it becomes 864 by 1152 (0.8 of the
			// width, 0.6 of the height).
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int displayWidth = displayMetrics.widthPixels;
			int displayHeight = displayMetrics.heightPixels;
			WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
			if(displayWidth>displayHeight) {
				windowLayoutParams.width = (int) (displayHeight * 1.1f);
				windowLayoutParams.height = (int) (displayHeight * 0.9f);
			}else {
				windowLayoutParams.width = (int) (displayWidth  * 0.8f);
				windowLayoutParams.height = (int) (displayHeight * 0.6f);
			}
			getWindow().setAttributes(windowLayoutParams);
		}
	}
}
