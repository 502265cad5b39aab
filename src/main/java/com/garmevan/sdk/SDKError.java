/*
 * Integer result codes passed to onFailed callbacks. ERR_NULL_SDK is what the GarmeVanSDK guards
 * report, and init passes initialize's own return value straight through. A caller can therefore
 * get either these constants or whatever code the SDK returns.
 */
package com.garmevan.sdk;

/**
 * sdk 错误码
 */
public class SDKError {
	/**
	 * The only non-negative code here; every failure is negative, which is why init treats any
	 * non-zero return as failure.
	 */
	public final static int SUCCESS = 0;			//	接口调用成功
	public final static int ERR_NETWORK = -1000;			//	网络异常
	public final static int ERR_MISSING_APPINFO = -1002;	//	缺少appid和appsecret
	public final static int ERR_MISSING_METADATA = -1003;	//	缺少meta-data
	public final static int ERR_NOT_INITIALIZED = -1004;	//	接口未初始化
	public final static int ERR_USERCANCEL = -1005;			//	用户取消
	public final static int ERR_HTTP_REQUEST = -1006;		//	HTTP请求错误
	public final static int ERR_NULL_SDK = -1007;				//	null sdk
	public final static int ERR_PAY_FAILED = -1008;			//	支付失败
	public final static int ERR_TIME_OUT = -1009;				//	超时失败
	public final static int ERR_UPDATE_FAILED = -1010;	//  获取updateurl异常
	public final static int ERR_PREPARE_FAILED = -1011;	//	load sdk初始化失败
	public final static int ERR_LOAD_FAILED = -1012;	//  sdk load异常
	public final static int ERR_IS_PROCESSING = -1013;	//  重复调用异常
}
