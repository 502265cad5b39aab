/*
 * Holds shared key names, server base addresses, version strings and a numbered submit-type enum;
 * the file has no logic beyond the enum's accessors.
 */
package com.norretia.juhesdk.middle.common;

public class Constants {
    public static final String TAG = "JuheSdk";
    public static final String CLIENT_VERSION = "1";
    public static final String VERSION = "v1";//api version
    //接口签名的key name
    public static final String SIGN_NAME = "sign";

    /**
     * Only a key name: nothing here chooses between the debug and release base addresses below;
     * callers make that choice.
     */
    public static final String SDK_STAGE = "SDK_STAGE";
    public static final String DEBUG_SERVER_URL = "https://sdk-test.example/";
    public static final String SERVER_URL = "https://sdk.example/";

    //是否初始化完成的key name
    public static final String JUHE_INITIALIZED = "JUHE_INITIALIZED";

    public static final String JUHE_APPID = "JUHE_APPID";
    public static final String JUHE_CHANNEL = "JUHE_CHANNEL";
    public static final String JUHE_APPKEY = "JUHE_APPKEY";
    public static final String JUHE_IS_DEBUG = "IS_DEBUG";
    public static final String MAIN_ACTIVITY = "Juhe.MainActivity.Path";
    public static final String FUNCTION_CODE = "FUNCTION_CODE";
    public static final int FUNC_CODE_LOGIN = 1;

    public enum SUBMIT_TYPE {
        CREATE(1),
        LOGIN(2),
        LEVELUP(3);

        private int value = 0;

        private SUBMIT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Each enum constant is one shared instance, so this changes the value for every user of
         * that constant; for example, CREATE.setValue(5) makes CREATE.getValue() return 5
         * everywhere.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
