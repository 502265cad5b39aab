/*
 * Process-wide holder that builds two objects by reflection and caches them: the channel SDK,
 * whose class name comes from ConfigManager, and the app-level object, chosen by channel number.
 * JuheSDK calls getSDK on each request and treats null as no SDK. Each getter builds its object on
 * the first call that succeeds and returns the cached one afterwards; a failed attempt leaves the
 * field null so the next call tries again.
 */
package com.norretia.juhesdk.sdk;

import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.manager.ConfigManager;

public class SDKLoader {
	/**
	 * Single shared instance, created on first use by instance().
	 */
	private static SDKLoader imp = null;
	public static SDKLoader instance(){
		if(null == imp){
			imp = new SDKLoader();
		}
		return imp;
	}
	/**
	 * Cached channel SDK; null until a load succeeds.
	 */
	private ISDKApi sdk = null;
    private IAppApi appApi = null;
		
	/**
	 * The configured class must implement ISDKApi and have an accessible no-argument constructor;
	 * a missing class, failed construction or wrong type is printed and null is returned.
	 */
	public ISDKApi getSDK(){
		if(null == sdk){
			try {
				// The class name is read from ConfigManager on every attempt while sdk is null, so
				// a retry uses whatever name it returns then.
				sdk = (ISDKApi) Class.forName(ConfigManager.instance().getChannelClassName()).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdk;
	}

    /**
     * Only the channel from the first successful call counts; later calls return the cached instance
     * whatever channel they pass. An unmapped channel loads DefaultApp. A failed load returns null and
     * is retried next time.
     */
    public IAppApi getApp(int channel) {
        if (null == appApi) {
            try {
                // Each mapped number selects one class in the app.channel package, e.g. channel 1
                // loads YoFiApp, while an unlisted number such as 2 reaches the final else.
                Class<?> cls;
                if (channel == 1) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YoFiApp");
                } else if (channel == 4) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.ViVoApp");
                } else if (channel == 5) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.CoolPayApp");
                } else if (channel == 9) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HuaWeiApp");
                } else if (channel == 12) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.G360App");
                } else if (channel == 13) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BaiDuApp");
                } else if (channel == 14) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.MiApp");
                } else if (channel == 15) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BiLiBiLiApp");
                } else if (channel == 17) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HeiShaApp");
                } else if (channel == 18) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.NubiaApp");
                } else if (channel == 19) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.MuMuApp");
                } else if (channel == 21) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.GBApp");
                } else if (channel == 22) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YuMingApp");
                } else if (channel == 23) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.ZhongChenApp");
                } else if (channel == 26) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YouXiFanApp");
                } else if (channel == 30) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.UmarkApp");
                } else if (channel == 31) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.QidianApp");
                } else if (channel == 32) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.UmarkSdkApp");
                } else if (channel == 35) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BwhApp");
                } else if (channel == 38) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HonorApp");
                }  else if (channel == 39) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.TTsdkApp");
                }  else if (channel == 42) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.DownJoyApp");
                } else {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.DefaultApp");
                }
                // A class that does not implement IAppApi throws ClassCastException here; it is
                // caught like a missing class, and a mapped class that cannot be found does not
                // fall back to DefaultApp but leaves appApi null.
                appApi = (IAppApi) cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appApi;
    }
}
