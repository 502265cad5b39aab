/*
 * Application subclass whose onCreate only runs the parent's setup; initSDK is not called from
 * onCreate. When called, initSDK starts the TopOn ad SDK with the app ID and key constants and
 * logs its version. It then checks whether the X5 web kernel can load, and if not, tries a static
 * preinstall and logs the result. setPushClass returns the HTML5 web-view activity class.
 */
package com.talneto.wdxxrs;

import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.norretia.juhesdk.app.JuHeApplication;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends JuHeApplication {
    //改成自己的topon appid和key
    public static final String TopOnAppID = "YOUR_TOPON_APP_ID";
    public static final String TopOnAppKey = "YOUR_TOPON_APP_KEY";

    private String TAG = "TopOnSDK";




    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void initSDK() {
        //Topon广告接入
        ATSDK.init(getApplicationContext(), TopOnAppID, TopOnAppKey);
        //topon修改日志debug
        Log.d(TAG, "topsdkversion= " + ATSDK.getSDKVersionName());

        //腾讯X5内核加载成功
        if (QbSdk.canLoadX5(getApplicationContext())) {
            Log.i("TBS_X5", "已安装好");
        } else {
            //腾讯X5内核加载失败，初始腾讯X5
            Log.i("TBS_X5", "新安装");
            // The exception is caught so that a failed static preinstall only logs its message and
            // never ends initSDK early.
            try {
                Log.i("TBS_X5", "initX5() init result---->" + QbSdk.preinstallStaticTbs(getApplicationContext()));
            } catch (IllegalStateException e) { // a TBS SDK without static mode: the system WebView serves
                Log.i("TBS_X5", "initX5() init result---->" + e.getMessage());
            }
        }
    }

    public Class setPushClass() {
        return Html5WebViewActivity.class;
    }
}
