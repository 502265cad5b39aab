/*
 * Integer codes for IFlashCallback.onFailed: 0 is success, errors run from -1000 downward.
 */
package com.norretia.juhesdk.sdk;

public class SDKError {
    public static final int SUCCESS = 0;
    /**
     * JuheSDK.init reports this when the network is down.
     */
    public static final int ERR_NETWORK = -1000;
    public static final int ERR_CHANNEL_SDK_ERR = -1001;
    public static final int ERR_MISSING_APPINFO = -1002;
    public static final int ERR_MISSING_METADATA = -1003;
    public static final int ERR_NOT_INITIALIZED = -1004;
    public static final int ERR_USERCANCEL = -1005;
    public static final int ERR_HTTP_REQUEST = -1006;
    /**
     * JuheSDK reports this when SDKLoader could not load a channel SDK.
     */
    public static final int ERR_NULL_SDK = -1007;
    public static final int ERR_PAY_FAILED = -1008;
    public static final int ERR_TIME_OUT = -1009;
    public static final int ERR_UPDATE_FAILED = -1010;
    public static final int ERR_PREPARE_FAILED = -1011;
    public static final int ERR_LOAD_FAILED = -1012;
    public static final int ERR_IS_PROCESSING = -1013;
}
