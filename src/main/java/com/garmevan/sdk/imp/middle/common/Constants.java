/*
 * Holds shared keys and numeric codes for the SDK. String constants name Bundle extras and request
 * fields, int constants pick the screen to open, and small enums pair each choice with the int
 * exchanged elsewhere. YoFiViewBuilder reads FUNCTION_CODE from a Bundle and matches it against
 * the FUNC_CODE_ values, so a new screen needs a distinct code here and a case there. The gravity
 * values are bit masks that can be combined.
 */
package com.garmevan.sdk.imp.middle.common;

public class Constants
{
    public static final String TAG = "YoFiSdk";
    public static final String VERSION = "v1";
    public static final int WECHAT_CODE = 0x0001;
    public static final String YOFI_SDK_NAME = "YoFiSDK";
    public static final String SERVER_URL = "https://gateway.vendor.example/";
    public static final String DEBUG_SERVER_URL = "https://test.gateway.vendor.example/";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "";
    public static final String SIGN_NAME = "sign";
    /**
     * HttpUtils sends this as the yofiSdkVersion header on every form POST.
     */
    public static final String CLIENT_VERSION = "2.1.5";

    public static final String ERROR_CODE = "errCode";
    public static final String ERROR_STR = "errStr";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String WECHAT_BROADCAST = "WECHAT_BROADCAST";
    public static final String WECHAT_PAY_BROADCAST = "WECHAT_PAY_BROADCAST";

    public static final String SANDBOX = "SANDBOX";
    public static final String APP_ORDER_ID = "APP_ORDER_ID";
    public static final String PAY_INFO = "PAY_INFO";
    public static final String APP_ORDER_AMOUNT = "APP_ORDER_AMOUNT";
    public static final String PAY_TYPE = "PAY_TYPE";
    public static final String YOFI_PRIVATEKEY = "YOFI_PRIVATEKEY";
    public static final String YOFI_IMEI = "YOFI_IMEI";
    public static final String YOFI_OAID = "YOFI_OAID";
    public static final String YOFI_APPID = "YOFI_APPID";
    public static final String YOFI_APPKEY = "YOFI_APPKEY";
    public static final String YOFI_CHANNEL = "YOFI_CHANNEL";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String YOFI_IS_DEBUG = "YOFI_IS_DEBUG";
    public static final String YOFI_LOGIN_WITHOUT_ACCOUNT = "YOFI_LOGIN_WITHOUT_ACCOUNT";
    public static final String YOFI_SHOW_FLOAT_BUTTON = "YOFI_SHOW_FLOAT_BUTTON";

    // for float and settings
    public static final String YOFI_PACKAGENAME = "YOFI_PACKAGENAME";
    /**
     * Bundle key whose int value is one of the FUNC_CODE_ constants. Bundle.getInt reads a missing
     * key as 0, which matches no code, so the factory returns null.
     */
    public static final String FUNCTION_CODE = "FUNCTION_CODE";
    public static final String FORCE_AUTHEN = "FORCE_AUTHEN";
    public static final String CONTENT_CLOSED = "CONTENT_CLOSED";
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String MAIN_ACTIVITY = "YoFiGame.MainActivity.Path";
    public static final String PROFILE = "PROFILE";

    //限制 游戏需求 是否展示GUEST游客登录
    public static final String GUEST_SHOW = "GUEST_SHOW";
    //限制 游戏需求 是否展示第三方登录
    public static final String THIRD_LOGIN_SHOW = "THIRD_LOGIN_SHOW";
    //限制 游戏需求 是否展示TAPTAP登录
    public static final String TAPTAP_SHOW = "TAPTAP_SHOW";

    //关闭时发送 游戏需求 是否展示返回上一页按钮
    public static final String SHOW_BACK = "SHOW_BACK";
    //web页面关闭播放，游戏需求 是否展示下一条，详情 按钮
    public static final String SHOW_NEXT = "SHOW_NEXT";

    public static final String ADDICITION = "ADDICITION";

    public static final String CONTENT = "CONTENT";

    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

    //游戏需求 客户端是否都使用H5，或者ORIENTENTATION_PORTRAIT model
    public static final String BOTH_H5 = "BOTH_H5";

    public static final String GRAVITY = "GRAVITY";
    public static final String UPDATE_CONTENT = "UPDATE_CONTENT";
    public static final String UPDATE_NEED_TYPE = "UPDATE_NEED_TYPE";

    //function code
    public static final int FUNC_CODE_LOGIN = 1;
    public static final int FUNC_CODE_REGISTER = 2;
    /**
     * Pay (3), check-update (17) and TapTap check-update (18) are the codes YoFiViewBuilder builds
     * for a ContainerActivity. All codes must stay distinct because the factories switch on the
     * bare int.
     */
    public static final int FUNC_CODE_PAY = 3;
    public static final int FUNC_CODE_SETTINGS = 4;
    public static final int FUNC_CODE_NOSETTINGS = 5;
    public static final int FUNC_CODE_CHANGE_PASSWORD = 6;
    public static final int FUNC_CODE_FIND_PASSWORD = 7;
    public static final int FUNC_CODE_FLOAT = 8;
    public static final int FUNC_CODE_BIND_PHONE = 9;
    public static final int FUNC_CODE_SWITCH_ACCOUNT = 10;
    public static final int FUNC_CODE_PROTOCOL = 11;
    public static final int FUNC_CODE_CERTIFICATION = 12;
    public static final int FUNC_CODE_MODIFY_PASSWORD = 13;
    public static final int FUNC_CODE_ADDICTION_POLICY = 14;
    public static final int FUNC_CODE_ADDICTION_ALERT = 15;
    public static final int FUNC_CODE_CONTACT = 16;
    public static final int FUNC_CODE_CHECK_UPDATE = 17;
    public static final int FUNC_CODE_TAPTAP_CHECK_UPDATE = 18;
    public static final int FUNC_CODE_NEW_CONTACT = 19;
    /**
     * Chat, pop and service (20 to 22) are built only for a VerticalContainerActivity.
     */
    public static final int FUNC_CODE_CHAT = 20;
    public static final int FUNC_CODE_POP = 21;
    public static final int FUNC_CODE_SERVICE = 22;



    public static final int FUNC_CODE_REGISTER_CLOSE = 200;
    public static final int FUNC_CODE_CERTIFICATION_FINISH = 1201;
    /**
     * These share values with FUNC_CODE_REGISTER and FUNC_CODE_LOGIN, so the two sets cannot be
     * told apart by value alone.
     */
    public static final int USERACCOUNT = 2;
    public static final int DEFAULTACCOUNT = 1;

    //event name
    public interface YoFiEventName{
        /**
         * Interface fields are implicitly public static final, so these work as constants such as
         * YoFiEventName.Purchase.
         */
        String Activation = "Activation";
        String Complete_Registration = "Complete_Registration";
        String Purchase = "Purchase";
    }

    //gravity
    public static final int GRAVITY_TOP = 1 << 0;
    /**
     * Bits 0 and 1 are vertical: TOP is 1, BOTTOM is 2, and CENTER_VERTICAL sets both for 3.
     */
    public static final int GRAVITY_BOTTOM = 1 << 1;
    public static final int GRAVITY_CENTER_VERTICAL = 1 << 1 | 1 << 0;

    /**
     * Bits 2 and 3 are horizontal: LEFT is 4, RIGHT is 8, and CENTER_HORIZONTA sets both for 12.
     */
    public static final int GRAVITY_RIGHT = 1 << 3;
    public static final int GRAVITY_CENTER_HORIZONTA = 1 << 2 | 1 << 3;
    public static final int GRAVITY_LEFT = 1 << 2;

    /**
     * Sets all four bits for 15, so a test such as (g & GRAVITY_TOP) != 0 is true for CENTER as
     * well as TOP. Compare the whole mask when a centred value must be told apart.
     */
    public static final int GRAVITY_CENTER = 1 << 3 | 1 << 2 | 1 << 1 |1 << 0;

    /**
     * Has the same simple name as the PAY_TYPE string field, as the LOGIN_TYPE enum does. Where a
     * qualified name could mean either, Java picks the field. SANDBOX uses 99, outside the
     * sequence 1 to 3.
     */
    public enum PAY_TYPE{
        ALI(1),WECHAT(2), WEB(3), SANDBOX(99);
        private int value;
        PAY_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Each enum constant is a single shared instance, so setValue changes the number every
         * caller in the process sees from getValue.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum MESSAGE_TYPE{
        /**
         * END takes 99 rather than 2, so mapping ints back to constants cannot rely on ordinal();
         * MESSAGE_CONTENT_TYPE does the same.
         */
        SEND(0),RECEIVE(1), END(99);
        private int value;
        MESSAGE_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum MESSAGE_CONTENT_TYPE{
        TEXT(0),PIC(1), END(99);
        private int value;
        MESSAGE_CONTENT_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum SUBMIT_TYPE{
        CREATE(1),LOGIN(2), LEVELUP(3);
        private int value;
        SUBMIT_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum PROFILE_TYPE{
        USER(0),PRIVATE(1), YOFI(2), fcmPolicy(3);
        private int value;
        PROFILE_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum LOGIN_TYPE{
        /**
         * The values are not contiguous. 5 and 6 are unused and TAPTAP is 7, while its ordinal()
         * is 5.
         */
        TOURIST(0), PHONE(1),WECHAT(2), QQ(3),WEIBO(4), TAPTAP(7);
        private int value;
        LOGIN_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum SYSTEM_TYPE{
        /**
         * ANDROID's value, 1, is what HttpUtils sends as the yofiSystem header.
         */
        ANDROID(1), IOS(2);
        private int value;
        SYSTEM_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum UPDATE_TYPE{
        NONE(0),NOTPOSSIBLE(1),POSSIBLE(2);
        private int value;
        UPDATE_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    public enum ADDICITION_TYPE{
        /**
         * Here the values equal ordinal(), 0 to 7.
         */
        PRELOGIN(0), LOGIN(1),
        PAY(2), TOURIST(3),
        PRETOURIST(4), ONLINE_TIME_LOGOUT(5),
        TOKEN_INVALID(6),NONE(7);
        private int value;
        ADDICITION_TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
}
