/*
 * Wraps the TapTap login, moment and update services behind one lazily created instance. init
 * casts the context to an Activity, reads the client id from resources, and starts login for the
 * CN region and the moment service. It also installs a callback that turns moment code 20000 into
 * a true or false unread-message flag on the SDK's login callback. A Handler-driven runnable can
 * poll moment notifications every TIME milliseconds, and onDestory cancels it. openWebDownloadUrl
 * is a standalone helper that opens a URL in another app.
 */
package com.garmevan.sdk.imp.middle.taptap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.moment.TapMoment;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.utils.ResUtils;

public class TapTapSingleton {

    private static final String TAG = "TapTapSingleton";
    private String clientId = "";
    /**
     * Poll interval in milliseconds; 60000 is one minute.
     */
    private int TIME = 60000;

    public static TapTapSingleton getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private Activity mActivity;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    private static class SingletonInstance {
        private static final TapTapSingleton INSTANCE = new TapTapSingleton();
    }

    public void init(Context context) {
        // Every exception is swallowed, including the ClassCastException thrown when the context
        // is not an Activity, and the services are then left uninitialised.
        try {
            this.mActivity = (Activity) context;
            clientId = ResUtils.getString(context, "TAPTAP_CLIENTID");
            LoginSdkConfig config = new LoginSdkConfig();
            config.regionType = RegionType.CN;
            TapLoginHelper.init(context, clientId, config);
            TapMoment.init((Activity) context, clientId);
            TapMoment.setCallback(new TapMoment.TapMomentCallback() {
                @Override
                public void onCallback(int code, String msg) {
                    // Only code 20000 is forwarded: an empty or "0" message reports false, and any
                    // other message, such as "3", reports true.
                    if (code == 20000) {
                        if (TextUtils.isEmpty(msg) || msg.equals("0")) {
                            YoFiSdkImp.instance().getLoginCallback().onTapTapMomentMessage(false);
                        } else {
                            YoFiSdkImp.instance().getLoginCallback().onTapTapMomentMessage(true);
                        }
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    public void tapTapOpenMoment()
    {
        TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
    }

    public void tapTapOpenUpdate(Activity activity) {
        TapUpdate.updateGame(activity, new TapUpdateCallback() {
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.v("taptapmsg", "run" );
            try {
                TapMoment.fetchNotification();
                // Schedules the next run only after a successful fetch, so one exception ends the
                // polling chain.
                handler.postDelayed(this, TIME);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns false for a null activity, an empty url, or when startActivity throws, for example
     * because no app handles the URI.
     */
    public static boolean openWebDownloadUrl(Activity activity, String url) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "openWebUrl fail");
            return false;
        }
    }
    public void onDestory()
    {
        // Removes any pending post of runnable, which stops the polling loop.
        handler.removeCallbacks(runnable);
    }
}
