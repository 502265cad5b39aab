/*
 * Connects the game's aggregation layer to a channel SDK (UniSDK/UmSdk) behind the ISDKApi
 * interface. init registers one listener whose callbacks carry most results. A channel login is
 * exchanged with the aggregation server through LittleApiImp.juheLogin for an access token kept in
 * mAccessToken, which pay and submitGameData later send back to the server. pay first creates a
 * server order, then hands its id and callback URL to UniPay, and the outcome returns later
 * through onPayResult. init must run first, and login should precede pay, logout and switch
 * events, since those paths use the token and the stored login callback.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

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
import com.morefun.unisdk.IUniSDKListener;
import com.morefun.unisdk.UmSdk;
import com.morefun.unisdk.UniSDK;
import com.morefun.unisdk.plugin.UniPay;
import com.morefun.unisdk.plugin.UniUser;
import com.morefun.unisdk.yhtdata.RechargeParams;
import com.morefun.unisdk.yhtdata.UserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class UmarkImp implements ISDKApi {

	/**
	 * Set in init and used only to post toasts on the UI thread.
	 */
	private Activity mActivity;
	/**
	 * Replaced on every pay call, so onPayResult reports to whichever callback was stored last.
	 */
	private IFlashCallback mPayCallback;
	/**
	 * Stays empty until a server login response carries a token, and is sent as-is to createOrder
	 * and submitGameData.
	 */
	private String mAccessToken = "";
	/**
	 * Set by login; onLogin, onLogout and onSwitchAccount all dereference it, so login must be
	 * called before any of them fire.
	 */
	private OnLoginCallback mLoginCallback;
	private GameData mGameData;
	/**
	 * Copied unchanged into every JuHeLoginData built on a successful login.
	 */
	private int channelId = 30;
	/**
	 * Read from the UMARK_ORDERKEY string resource in init; passed to InitSDK and to every
	 * RechargeParams.
	 */
	private String mOrderKey="";

	@Override
	public void init(final Activity activity, final IFlashCallback initCallback, final Bundle savedInstanceState) {
		mActivity = activity;
		// The listener is set before InitSDK is called below, so it is in place when the init
		// result is reported.
		UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
			
			@Override
			public void onResult(int code, String msg) {
				Log.d("UmarkChannel", "onResult code:"+code +".msg:"+msg);
			}
			
			@Override
			public void onInit(int code, String msg) {
				// Only code 100003 counts as success; any other code fails with UMARK_ERROR, its
				// message extended with the raw code and text, e.g. code 5 with "x" gives
				// "<UMARK_ERROR msg>:5 msg:x".
				if (code == 100003) {
					initCallback.onSuccess("success");
				}else {
					initCallback.onFailed(JUHE_RESULT.UMARK_ERROR.code, JUHE_RESULT.UMARK_ERROR.msg+":" + code +" msg:"+msg);
				}
				Log.d("UmarkChannel", "onInit code:"+code +".msg:"+msg);
			}
			
			@Override
			public void onLogin(int code,final String msg) {
				// Only 100000 counts as a successful channel login; msg must then be a JSON object
				// holding uid and token, or the JSONException path below reports JSON_EXCEPTION.
				if(code == 100000){
					Log.d("UmarkChannel", "onLogin code:"+code +".msg:"+msg);
					
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String uid = jsonObject.getString("uid");
						String token = jsonObject.getString("token");

						// Re-packs just uid and token into a fresh JSON string, which becomes the
						// login payload for the server.
						JSONObject loginParams=new JSONObject();
						try {
							loginParams.put("token", token);
							loginParams.put("uid", uid);
						}catch (Exception e){
							e.printStackTrace();
						}

						LittleApiImp.juheLogin(ConfigManager.instance().getAppId(), ConfigManager.instance().getJuheChannel(),loginParams.toString(), null, null, new WebAPICallback() {
							@Override
							public void onSuccess(JSONObject data) {
								try {
									// These locals shadow the listener's code and msg; here code
									// is the server's status, where 0 means accepted.
									int code = data.getInt("code");
									final String msg = data.getString("msg");
									Log.v("JuheSdkImp",msg);
									if(code == 0) {
										JSONObject responseData = data.getJSONObject("data");
										// The token is optional: if absent, mAccessToken keeps its
										// previous value, which may still be the empty string.
										if (responseData.has("token")) {
											mAccessToken = responseData.getString("token");
										}

										// Both fields are required; a missing one throws and ends
										// in JSON_EXCEPTION rather than a success.
										String userName = responseData.getString("channelUserName");
										String userId = responseData.getString("channelUserId");

										JuHeLoginData loginData = new JuHeLoginData();
										loginData.setAccessToken(mAccessToken);
										loginData.setCode(code);
										loginData.setUserId(userId);
										loginData.setUserName(userName);
										loginData.setMsg(msg);
										loginData.setChannelId(channelId);
										mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));
									}else{
										// runOnUiThread ensures the toast is shown on the UI
										// thread whichever thread delivers this response.
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												JuHeToolUtils.juHeToast(mActivity, msg);
											}
										});

										mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
								}
							}

							@Override
							public void onFailure(int code, String msg) {
								// Any transport failure is reported as NETWORK_ERROR with the
								// callback's message, and its own code is discarded.
								mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
						mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
					}

				}else {
					mLoginCallback.onLoginFailed(JUHE_RESULT.UMARK_ERROR.code, JUHE_RESULT.UMARK_ERROR.msg+":" + code +" msg:"+msg);
				}
			}
			
			@Override
			public void onLogout() {
				// Logout and account switch both report onLogoutSuccess, so the game sees a switch
				// as a plain logout.
				Log.d("UmarkChannel", "onLogout");
				mLoginCallback.onLogoutSuccess("success");
			}
			
			@Override
			public void onSwitchAccount() {
				Log.d("UmarkChannel", "onSwitchAccount");
				mLoginCallback.onLogoutSuccess("success");
			}
			
			@Override
			public void onPayResult(int code, String msg) {

				// 100005 is success, 100007 sends nothing to mPayCallback, and every other code
				// fails with UMARK_ERROR plus the raw code and message.
				if(code == 100005){
					mPayCallback.onSuccess("success");
				}else if (code == 100007) {
					
				}else {
					mPayCallback.onFailed(JUHE_RESULT.UMARK_ERROR.code, JUHE_RESULT.UMARK_ERROR.msg + ":" + code +" msg:"+msg);
				}
				Log.d("UmarkChannel", "onPayResult");
			}
		});

		// If a resource is absent, getIdentifier returns 0 and getString throws; parseInt below
		// also throws unless appId and channel are numeric strings.
		int appIdResId = activity.getResources().getIdentifier("UMARK_APPID", "string",activity.getPackageName());
		String appId = activity.getResources().getString(appIdResId);
		int channelResId = activity.getResources().getIdentifier("UMARK_CHANNEL", "string",activity.getPackageName());
		String channel = activity.getResources().getString(channelResId);
		int orderKeyResId = activity.getResources().getIdentifier("UMARK_ORDERKEY", "string",activity.getPackageName());
		mOrderKey = activity.getResources().getString(orderKeyResId);

		// Channel initialisation runs before UniSDK.onCreate; the init result arrives
		// asynchronously through onInit.
		UmSdk.getInstance().InitSDK(activity, Integer.parseInt(appId),Integer.parseInt(channel), mOrderKey);
		UniSDK.getInstance().onCreate(savedInstanceState);

	}

	@Override
	public void initSplashChannel(IFlashCallback callback, Activity activity) {

	}

	@Override
	public void showContact(String roleId, String roleName, String serverId, String serverName) {
		
	}

	@Override
	public void login(final Activity activity,final OnLoginCallback callback) {
		// Stored before login starts so the listener's onLogin can report the result.
		mLoginCallback = callback;
		UniUser.getInstance().login();
	}

	@Override
	public void logout() {
		UniUser.getInstance().logout();
	}

	@Override
	public void pay(final Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
		mPayCallback = payCallback;
		int juheChannel = ConfigManager.instance().getJuheChannel();
		int juheAppId = ConfigManager.instance().getAppId();

		// Step one of payment: the server order must exist before the channel is asked to charge.
		LittleApiImp.createOrder( mAccessToken,payInfo, juheAppId, juheChannel, "", new WebAPICallback() {
			@Override
			public void onSuccess(JSONObject data) {

				try {
					int code = data.getInt("code");
					// Only status 0 proceeds; the order id and callback URL are both required, and
					// a missing one falls into the catch below.
					if (code == 0) {
						JSONObject orderData = data.getJSONObject("data");
						String orderNo = orderData.getString("juheOrderId");
						String callBackUrl = orderData.getString("payCallbackUrl");

						RechargeParams params = new RechargeParams();
						// The amount is passed through unchanged and labelled CNY; product name
						// also fills description, title and order description.
						params.setPrice(payInfo.getAmount());
						params.setCurrency("CNY");
						params.setProductId(payInfo.getProductId());
						params.setProductName(payInfo.getProductName());
						params.setProductDesc(payInfo.getProductName());
						params.setRoleName(payInfo.getRoleName());
						params.setRoleLevel( String.valueOf(payInfo.getRoleLevel()));
						params.setServerName(payInfo.getServerName());
						params.setRoleId(payInfo.getRoleId());
						params.setServerId(payInfo.getServerId());
						params.setCpExpansion("");
						// The server's order id becomes the channel's CP order number, linking the
						// channel payment to the server order.
						params.setCpOrderNo(orderNo);
						params.setOrderTitle(payInfo.getProductName());
						params.setCallback(callBackUrl);
						params.setOrderDesc(payInfo.getProductName());
						params.setOrderExp("0");
						params.setOrderKey(mOrderKey);

						// Returns without a result; success or failure reaches mPayCallback later
						// through onPayResult.
						UniPay.getInstance().pay(params);
					}else{
						final String msg = data.getString("msg");
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JuHeToolUtils.juHeToast(mActivity, msg);
							}
						});
						// A server-side rejection is reported with the NETWORK_ERROR code,
						// carrying the server's own message.
						payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
				}
			}
			@Override
			public void onFailure(int code, String msg) {

				payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
			}
		});

	}

	@Override
	public void submitGameData(GameData gameData, int dataType) {
		// Kept for getUserExtraData, which reads every role field from it.
		mGameData = gameData;
		// Every submission goes to the server; only the three types below are also forwarded to
		// the channel.
		LittleApiImp.submitGameData(dataType, mActivity, mAccessToken,gameData);

		// Maps CREATE to 1, LOGIN to 2 and LEVELUP to 3; any other dataType reaches only the
		// server.
		if(dataType== Constants.SUBMIT_TYPE.CREATE.getValue()){
			UniUser.getInstance().submitExtraData(getUserExtraData(1));
		}else if(dataType== Constants.SUBMIT_TYPE.LOGIN.getValue()){
			UniUser.getInstance().submitExtraData(getUserExtraData(2));
		}else if(dataType== Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
			UniUser.getInstance().submitExtraData(getUserExtraData(3));
		}
	}

	@Override
	public void exitGame() {
		UniUser.getInstance().exit();
	}

	@Override
	public void switchAccount(Activity activity) {
		UniUser.getInstance().switchAccount();
	}

	@Override
	public void showUserCenter() {

	}

	/**
	 * The lifecycle callbacks from here on forward to UniSDK, except the few that use the ISDKApi
	 * defaults or do nothing.
	 */
	@Override
	public void onStart(Activity activity) {
		UniSDK.getInstance().onStart();
	}

	@Override
	public void onRestart(Activity activity) {
		UniSDK.getInstance().onRestart();
	}

	@Override
	public void onPause(Activity activity) {
		UniSDK.getInstance().onPause();
	}

	@Override
	public void onResume(Activity activity) {
		UniSDK.getInstance().onResume();
	}

	@Override
	public void onStop(Activity activity) {
		UniSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy(Activity activity) {
		UniSDK.getInstance().onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ISDKApi.super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed(Activity activity) {
		UniSDK.getInstance().onBackPressed();
	}

	@Override
	public void onNewIntent(Intent intent) {
		UniSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		// The activity argument is not passed on; UniSDK receives only the request, result and
		// intent.
		UniSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void getServerState(final Activity activity,final IFlashCallback callback) {

	}

	@Override
	public String getChannelSDKVersion() {
		return UniSDK.getInstance().getSDKVersion();
	}

	@Override
	public void finish() {
		ISDKApi.super.finish();
	}

	/**
	 * Needs mGameData to be set, which submitGameData does before calling this.
	 */
	private UserExtraData getUserExtraData(int submitType)
	{
		UserExtraData userExtraData = new UserExtraData();
		userExtraData.setDataType(submitType);//数据类型,只能为"1","2","3"
		userExtraData.setMoneyNum(""); //用户当前游戏币余额
		userExtraData.setRoleCreateTime(String.valueOf(mGameData.getRoleCreateTime())); //创建角色时间
		userExtraData.setRoleID(mGameData.getRoleId()); //角色id
		userExtraData.setRoleName(mGameData.getRoleName());  //角色名称
		userExtraData.setRoleLevel(String.valueOf(mGameData.getRoleLevel()));  //角色等级
		// Current time in whole seconds, e.g. 12345678 ms gives 12345; it is filled for every
		// type, not only level-ups.
		userExtraData.setRoleLevelUpTime(String.valueOf(System.currentTimeMillis()/1000));  //角色等级提升时间
		userExtraData.setServerID(mGameData.getServerId());  //区服id
		userExtraData.setServerName(mGameData.getServerName());  //所在区服名称
		userExtraData.setEventTime(String.valueOf(System.currentTimeMillis()/1000));   //行为触发时
		userExtraData.setBattlePoint(String.valueOf(mGameData.getBattlePoint()));
		// Constant "0" for every submission, whatever the role's state.
		userExtraData.setChangeName("0");
		userExtraData.setVip(String.valueOf(mGameData.getVipLevel()));

		return userExtraData;
	}

	/**
	 * These overrides only call the ISDKApi defaults, so the channel adds nothing here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ISDKApi.super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttachedToWindow() {
		ISDKApi.super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ISDKApi.super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public String getOaid() {
		return ISDKApi.super.getOaid();
	}
}
