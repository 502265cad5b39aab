/*
 * Adapts the channel SDK singletons (Sdk, QDSDK, User, Payment, Extend) to the ISDKApi interface,
 * linking each SDK call to the aggregation server calls in LittleApiImp. init must run first: it
 * stores the Activity and registers every notifier, and the other methods rely on both. Login
 * passes through the SDK, then onLoginSuccess checks the SDK token with the server and keeps the
 * returned access token for later order and role calls. Payment creates a server order first and
 * only then opens the SDK payment using that order id. Results arrive later in the notifiers,
 * which report through the callbacks saved by init, login and pay.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.norretia.juhesdk.web.WebAPICallback;
import com.qdsdk.BaseCallBack;
import com.qdsdk.Extend;
import com.qdsdk.Payment;
import com.qdsdk.QDSDK;
import com.qdsdk.Sdk;
import com.qdsdk.User;
import com.qdsdk.entity.GameRoleInfo;
import com.qdsdk.entity.QdOrderInfo;
import com.qdsdk.entity.UserInfo;
import com.qdsdk.notifier.ExitNotifier;
import com.qdsdk.notifier.InitNotifier;
import com.qdsdk.notifier.LoginNotifier;
import com.qdsdk.notifier.LogoutNotifier;
import com.qdsdk.notifier.PayNotifier;
import com.qdsdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QidianImp implements ISDKApi {

	@Override
	public void initSplashChannel(IFlashCallback callback, Activity activity) {

	}

	/**
	 * Access token returned by the aggregation server login; empty until a login response carries
	 * a "token" key, and sent unchanged to createOrder and submitGameData.
	 */
	private String mAccessToken = "";
	//渠道id
	private int channelId = 31;
	/**
	 * Set only in init; logout, pay, exitGame, sendGameInfo and the notifiers all use it, so
	 * calling them before init fails on a null Activity.
	 */
	private Activity mActivity;
	/**
	 * Last role data passed to submitGameData; null before the first call, so pay keeps vip level
	 * "0" until then.
	 */
	private GameData mGameData;
	private IFlashCallback mInitCallback;
	private OnLoginCallback mLoginCallback;
	private IFlashCallback mPayCallback;
	/**
	 * User received from a successful account switch, held until the next login call uses it in
	 * place of the SDK login screen.
	 */
	private UserInfo switchUserInfo;

	@Override
	public void login(Activity activity, OnLoginCallback callback) {
		// Stored before either branch runs, because the notifiers and onLoginSuccess report
		// through it.
		mLoginCallback = callback;
		//如果要支持切换账号，在登录时处理逻辑
		if(switchUserInfo != null) {
			// A switched account is already signed in to the SDK, so only the server check runs;
			// the field is cleared afterwards so the next login shows the SDK login again.
			onLoginSuccess(switchUserInfo);
			switchUserInfo = null;
		}else{
			User.getInstance().login(activity);
		}
	}

	@Override
	public void showUserCenter() {

	}

	@Override
	public void logout() {
		User.getInstance().logout(mActivity);
	}

	@Override
	public void init(Activity activity, IFlashCallback callback, Bundle savedInstanceState) {

		// 回调接口

		mActivity = activity;
		// Saved before the notifiers are registered and before the SDK init, so the init notifier
		// can report through it.
		mInitCallback = callback;
		//初始化回调
		initQDNotifiers();

		// 初始化SDK
		String qiDianCode = mActivity.getResources().getString(mActivity.getResources().getIdentifier("QIDIAN_PRODUCTCODE", "string", mActivity.getPackageName()));
		// getIdentifier returns 0 when the string resource is missing, and getString(0) then
		// throws Resources.NotFoundException, so both resources must exist in the app package.
		String appKey = mActivity.getResources().getString(mActivity.getResources().getIdentifier("QIDIAN_PRODUCTKEY", "string", mActivity.getPackageName()));
		// Notifiers were registered before this call so that the SDK's init result reaches
		// mInitCallback.
		Sdk.getInstance().init(mActivity, qiDianCode, appKey);
		Sdk.getInstance().onCreate(mActivity);

	}

	@Override
	public void switchAccount(Activity activity) {

	}

	@Override
	public void pay(Context context, final PayInfo payInfo, final IFlashCallback payCallback) {
		// The pay notifier reports the SDK payment result through this field, not through the
		// parameter.
		mPayCallback = payCallback;

		int juheChannel = ConfigManager.instance().getJuheChannel();
		int appId = ConfigManager.instance().getAppId();

		// The server order must exist before the SDK payment starts, because its juheOrderId
		// becomes the order id sent to the SDK.
		LittleApiImp.createOrder(mAccessToken, payInfo, appId, juheChannel, "", new WebAPICallback() {
			@Override
			public void onFailure(int code, String msg) {
				// Transport failure: no SDK payment is started.
				payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {

					// Any missing key or bad value in this block throws, and the catch below
					// reports it as JSON_EXCEPTION.
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject dataObj = response.getJSONObject("data");
						String juheOrderId = dataObj.getString("juheOrderId");
						// The value is not kept, but if the key is missing the read still throws
						// and ends in the catch.
						dataObj.getString("payCallbackUrl");

						GameRoleInfo info = new GameRoleInfo();
						info.setServerID(payInfo.getServerId());
						info.setServerName(payInfo.getServerName());
						info.setGameRoleName(payInfo.getRoleName());
						info.setGameRoleID(payInfo.getRoleId());// 这是平台上登记的角色Id
						info.setGameRoleLevel(String.valueOf(payInfo.getRoleLevel()));// 角色等级
						info.setVipLevel("0");
						info.setGameRoleBalance("0");
						info.setPartyName("");
						if(mGameData!=null)
						{
							// Vip level comes from the last submitted role data; without it the
							// default "0" set above stays.
							info.setVipLevel(String.valueOf(mGameData.getVipLevel()));
						}
						/**
						 * 商品信息
						 */
						QdOrderInfo orderInfo = new QdOrderInfo();
						orderInfo.setCpOrderID(juheOrderId);
						orderInfo.setGoodsID(payInfo.getProductId());
						orderInfo.setGoodsName(payInfo.getProductName());// 商品名称
						orderInfo.setGoodsDesc("");
						// Price is in yuan, amount in fen: "6.00" gives price 6.0 and amount
						// 600.0. A null or non-numeric amount throws here and is reported as
						// JSON_EXCEPTION.
						orderInfo.setPrice(Double.parseDouble(payInfo.getAmount()));// 单价 元
						orderInfo.setCount(1);
						orderInfo.setAmount(Double.parseDouble(payInfo.getAmount())*100);// 金额 分
						orderInfo.setExtrasParams("");

						// 开始支付
						Payment.getInstance().pay(mActivity, orderInfo, info);
					} else {
						String msg = response.getString("msg");
						/**
						 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
						 */
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});

						// A non-zero server code is reported with the server's own message under
						// the network error code.
						payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Catches every exception in the block, including number parsing, so the
					// caller always gets a failure instead of a crash.
					payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
				}

			}
		});

	}

	//提交角色
	@Override
	public void submitGameData(GameData gameData, int type) {
		// Stored before sendGameInfo, which reads every role field from it.
		mGameData = gameData;
		// Sent to the server for every type; only the three types below are also passed to the
		// SDK.
		LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);

		if (type == Constants.SUBMIT_TYPE.CREATE.getValue()) {
			//角色创建
			// 上传角色数据
			sendGameInfo("create");//角色创建

		} else if (type == Constants.SUBMIT_TYPE.LOGIN.getValue()) {
			//角色登录
			// 上传
			sendGameInfo("enter");//角色进入游戏
		} else if (type == Constants.SUBMIT_TYPE.LEVELUP.getValue()) {
			//角色升级
			// 上传
			sendGameInfo("uplevel");//角色升级
		}
	}

	@Override
	public void exitGame() {
		// When the SDK shows its own exit dialog it is used; otherwise a local confirm dialog
		// calls the same exit. In both cases the exit notifier ends the process.
		if(QDSDK.getInstance().containExitDialog())
		{
			Sdk.getInstance().exit(mActivity);
		}else{
			new AlertDialog.Builder(mActivity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					Sdk.getInstance().exit(mActivity);
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void onStart(Activity activity) {
		Sdk.getInstance().onStart(activity);
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void getServerState(Activity activity, IFlashCallback callBack){

	}
	@Override
	public void onRestart(Activity activity) {
		Sdk.getInstance().onRestart(activity);

	}

	@Override
	public void onPause(Activity activity) {

		Sdk.getInstance().onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Sdk.getInstance().onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Sdk.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Sdk.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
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
	public void showContact(String roleId, String roleName, String serverId, String serverName) {

	}

	/**
	 * Builds the SDK role record from mGameData, so it must only run after mGameData is set.
	 * Fields the role data lacks get fixed placeholder values.
	 */
	private void sendGameInfo(String action) {
		GameRoleInfo info = new GameRoleInfo();
		info.setAction(action);
		info.setPartyId("0");
		info.setPartyName(mGameData.getRoleName());
		info.setPartyRoleId(mGameData.getRoleId());
		info.setPartyRoleName(mGameData.getRoleName());
		info.setGameRoleID(mGameData.getRoleId());//这是平台上登记的角色Id
		info.setGameRoleName(mGameData.getRoleName());
		info.setGameRoleBalance("0");
		info.setGameRoleGender("未知");
		info.setVipLevel(String.valueOf(mGameData.getVipLevel()));
		info.setGameRoleLevel(String.valueOf(mGameData.getRoleLevel()));
		info.setGameRolePower(String.valueOf(mGameData.getBattlePoint()));
		info.setRoleCreateTime(String.valueOf(mGameData.getRoleCreateTime()));
		info.setProfessionId("1");
		info.setProfession("未知");

		info.setServerID(mGameData.getServerId());//游戏服务器的id
		info.setServerName(mGameData.getServerName());
		User.getInstance().setGameRoleInfo(mActivity, info);

	}

	/**
	 * Registers all notifiers in one chain on QDSDK. Each one sends its result to the callback
	 * saved by init, login or pay; a callback fires before its field is set only if the SDK
	 * reports before that method has run.
	 */
	private void initQDNotifiers() {


		//初始化回调
		QDSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				mInitCallback.onSuccess("success");

			}

			@Override
			public void onFailed(String code, String message) {
				// The SDK error code is added to the generic channel error message, so "1001"
				// gives QIDIAN_ERROR.msg + ":1001".
				mInitCallback.onFailed(JUHE_RESULT.QIDIAN_ERROR.code, JUHE_RESULT.QIDIAN_ERROR.msg + ":" + code);
				//初始化失败

			}
		}).setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo user) {

				// A null user is ignored and no login result is reported.
				if (user != null) {
					//登录成功,user为用户信息
					onLoginSuccess(user);
				}
			}

			@Override
			public void onFailed(String code, String message) {
				//登录失败
				/**
				 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
				 */

				mLoginCallback.onLoginFailed(JUHE_RESULT.QIDIAN_ERROR.code,JUHE_RESULT.QIDIAN_ERROR.msg + ":" + code);
			}

			@Override
			public void onCancel() {

			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// Logout is reported through the login callback, which is the one the game
				// registered at login.
				mLoginCallback.onLogoutSuccess("success");
				//注销成功

			}

			@Override
			public void onFailed(String code, String message) {
				//注销失败


			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo user) {
				if (user != null) {
					// The new user is stored and a logout is reported, so the game calls login
					// again, and that login then uses switchUserInfo.
					switchUserInfo = user;
					//切换账号成功，user为用户信息，下次登录时使用
					mLoginCallback.onLogoutSuccess("success");

				}
			}

			@Override
			public void onFailed(String code, String message) {
				//切换账号失败
				/**
				 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
				 */
				mLoginCallback.onLoginFailed(JUHE_RESULT.QIDIAN_ERROR.code,JUHE_RESULT.QIDIAN_ERROR.msg + ":" + code);

			}

			@Override
			public void onCancel() {
				// cancel切换账号
			}
		}).setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String orderNo, String quickOrderNo, JSONObject orderData) {
                //支付成功
                mPayCallback.onSuccess("success");
            }

			@Override
			public void onFailed(String orderNo, String message, String quickOrderNo) {
				//支付失败
				/**
				 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
				 */
				mPayCallback.onFailed(JUHE_RESULT.QIDIAN_ERROR.code, JUHE_RESULT.QIDIAN_ERROR.msg + ":" + message);

			}

			@Override
			public void onCancel(String orderNo) {
				//支付取消

			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
//				退出sdk
				mActivity.finish();
				// Ends the whole process after finishing the Activity, so nothing after exitGame
				// runs in this app.
				System.exit(0);

			}
			@Override
			public void onFailed(String code, String message) {
				// 退出失败

			}

		});
	}

	/**
	 * 实名认证
	 */
	private void realNameRegister() {

		// Only runs when the SDK reports the function as supported; the result is only logged and
		// does not change the login outcome.
		boolean supported = Extend.getInstance().isFunctionSupported(32);
		if (supported) {
			Extend.getInstance().callFunctionWithParamsCallBack(mActivity, 32, new BaseCallBack() {
				@Override
				public void onSuccess(Object... objects) {
					// The first callback argument is read as a String; an empty array or another
					// type would throw here.
					String arg = (String)objects[0];
					Log.d("QidianChannel", "实名认证状态" +arg);
				}

				@Override
				public void onFailed(Object... objects) {
					String arg = (String) objects[0];
					Log.e("QidianChannel", "realNameRegister failed error:" + arg);
				}
			}, new Object[0]);
		}

	}

	/**
	 * Sends the SDK token and channel token to the aggregation server. On success it stores the
	 * server's user details into the SDK user record and the access token into mAccessToken, then
	 * returns a JuHeLoginData as a JSON string to the login callback.
	 */
	private void onLoginSuccess(UserInfo user) {

		//渠道登录成功，到聚合服务端校验

		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken()); // 登录token
			obj.put("sessionId", user.getChannelToken());

		} catch (Exception e) {
			// A failed put leaves the object incomplete but still sent; the server's reply decides
			// the result.
			e.printStackTrace();
		}

		int appId = ConfigManager.instance().getAppId();
		int juheChannel = ConfigManager.instance().getJuheChannel();

		LittleApiImp.juheLogin(appId, juheChannel, obj.toString(), null, null, new WebAPICallback() {
			@Override
			public void onFailure(int code, String msg) {
				mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
			}

			@Override
			public void onSuccess(JSONObject response) {

				try {
					int code = response.getInt("code");
					// Read before the code check, so a reply without "msg" ends in the
					// JSON_EXCEPTION branch even when code is 0.
					String msg = response.getString("msg");
					Log.v("JuheSdkImp", msg);

					if (code == 0) {
						JSONObject dataJson = response.getJSONObject("data");

						// The extension is itself a JSON string and has to be parsed again;
						// optString gives "" for any missing key.
						JSONObject extension= new JSONObject(dataJson.getString("extension"));
						User.getInstance().getUserInfo().setUid( extension.optString("uid")); // uid

						User.getInstance().getUserInfo().setUserName( extension.optString("user_name")); // user_name
						User.getInstance().getUserInfo().setNickName(extension.optString("nick_name")); // nick_name
						User.getInstance().getUserInfo().setCpToken( extension.optString("sdk_token")); // sdk_token


						realNameRegister();

						// Without a "token" key the previous access token, initially empty, is
						// kept and reported.
						if (dataJson.has("token")) {
							mAccessToken = dataJson.getString("token");
						}

						String channelUserName = dataJson.getString("channelUserName");
						String channelUserId = dataJson.getString("channelUserId");

						JuHeLoginData loginData = new JuHeLoginData();
						// Uses mAccessToken, which was updated just above, so the reported token
						// and the one later used by pay match.
						loginData.setAccessToken(mAccessToken);
						loginData.setCode(code);
						loginData.setUserId(channelUserId);
						loginData.setUserName(channelUserName);
						loginData.setMsg(msg);
						loginData.setChannelId(channelId);

						// Serialized with fastjson, so the callback receives the login data as one
						// JSON string.
						mLoginCallback.onLoginSuccess(JSON.toJSONString(loginData));

					} else {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
						/**
						 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
						 */

						mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					/**
					 * 这边服务端返回的结果统一走{@link JUHE_RESULT}封装的错误
					 */
					mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
				}

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
}
