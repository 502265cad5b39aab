/*
 * initApp reads the channel app id from config and starts VivoUnionSDK. Whether the privacy dialog
 * is passed over is decided by a boolean stored in SharedPreferences. attachBaseContext only logs,
 * the other hooks are empty, and checkedPermission always returns true.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class ViVoApp implements IAppApi {
    /**
     * Preferences file "vivodemo" in private mode, opened in initApp and null before that.
     */
    private SharedPreferences mSP;
    @Override
    public void initApp() {
        // Read by key through JuHeToolUtils.getJuHeString and passed to initSdk without a null or
        // empty check.
        String appId=JuHeToolUtils.getJuHeString("VIVO_APPID");
        mSP = JuHeApplication.getContextObject().getSharedPreferences("vivodemo", Context.MODE_PRIVATE);
        // 是否允许展示隐私协议弹窗，默认展示。
        boolean showPrivacyDialog = mSP.getBoolean("vivo", true);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        // The stored flag is inverted. With no stored value, the default true gives
        // setPassPrivacy(false); a stored false under key "vivo" gives setPassPrivacy(true).
        configInfo.setPassPrivacy(!showPrivacyDialog);
        VivoUnionSDK.initSdk(JuHeApplication.getContextObject(), appId, false, configInfo);
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.v("baidu","attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public boolean checkedPermission(Activity activity) {
        return true;
    }

    @Override
    public void loadLib() {

    }
}
