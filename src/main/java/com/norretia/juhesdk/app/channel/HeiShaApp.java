/*
 * Builds the channel's SharkGameInfo from two configured strings and starts SharkOpenPlatform with
 * it in initApp. The info object is kept in the public static gameInfo, where other classes can
 * reach it; it is null until initApp runs. The init listener only logs, so neither the returned
 * list nor the code changes any state here.
 */
package com.norretia.juhesdk.app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.blackshark.gamecenter.sdk.OnInitProcessListener;
import com.blackshark.gamecenter.sdk.SharkOpenPlatform;
import com.blackshark.gamecenter.sdk.entry.SharkGameInfo;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.utils.JuHeToolUtils;

import java.util.List;

public class HeiShaApp implements IAppApi {
    public static SharkGameInfo gameInfo;
    @Override
    public void initApp() {
        // Both values are looked up by key through JuHeToolUtils.getJuHeString and are set on
        // gameInfo without any null or empty check.
        String appId= JuHeToolUtils.getJuHeString("HEISHA_APPID");
        String appKey= JuHeToolUtils.getJuHeString("HEISHA_APPKEY");
        gameInfo = new SharkGameInfo();
        gameInfo.setAppId(appId);
        gameInfo.setAppKey(appKey);
        SharkOpenPlatform.init(JuHeApplication.getContextObject(), gameInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i("Demo","init success");
            }

            @Override
            public void onSharkSplashEnd() {
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.v("baidu", "attachBaseContext");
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
