package com.norretia.juhesdk.sdk;

import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.manager.ConfigManager;

/**
 * Holds the reflectively loaded channel SDK and app implementations.
 */
public class SDKLoader {
	private static SDKLoader imp = null;
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static SDKLoader instance(){
		if(null == imp){
			imp = new SDKLoader();
		}
		return imp;
	}
	private ISDKApi sdk = null;
    private IAppApi appApi = null;
		
	/**
	 * ConfigManager must already know the class name. On any failure this returns null, and
	 * because sdk stays null the load is retried on every later call.
	 */
	public ISDKApi getSDK(){
		if(null == sdk){
			try {
				// The class needs an accessible no-argument constructor for newInstance.
				sdk = (ISDKApi) Class.forName(ConfigManager.instance().getChannelClassName()).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdk;
	}

    /**
     * Only the type from the first successful call counts; later calls return the cached instance
     * whatever type they pass. An unmapped type loads DefaultApp. A failed load returns null and
     * is retried next time.
     */
    public IAppApi getApp(int type) {
        if (null == appApi) {
            try {
                Class<?> cls;
                if (type == 1) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YoFiApp");
                } else if (type == 4) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.ViVoApp");
                } else if (type == 5) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.CoolPayApp");
                } else if (type == 9) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HuaWeiApp");
                } else if (type == 12) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.G360App");
                } else if (type == 13) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BaiDuApp");
                } else if (type == 14) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.MiApp");
                } else if (type == 15) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BiLiBiLiApp");
                } else if (type == 17) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HeiShaApp");
                } else if (type == 18) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.NubiaApp");
                } else if (type == 19) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.MuMuApp");
                } else if (type == 21) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.GBApp");
                } else if (type == 22) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YuMingApp");
                } else if (type == 23) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.ZhongChenApp");
                } else if (type == 26) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.YouXiFanApp");
                } else if (type == 30) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.UmarkApp");
                } else if (type == 31) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.QidianApp");
                } else if (type == 32) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.UmarkSdkApp");
                } else if (type == 35) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.BwhApp");
                } else if (type == 38) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.HonorApp");
                }  else if (type == 39) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.TTsdkApp");
                }  else if (type == 42) {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.DownJoyApp");
                } else {
                    cls = Class.forName("com.norretia.juhesdk.app.channel.DefaultApp");
                }
                // A class that does not implement IAppApi fails the cast here and is caught below,
                // leaving appApi null.
                appApi = (IAppApi) cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appApi;
    }
}
