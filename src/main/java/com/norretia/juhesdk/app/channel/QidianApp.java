/*
 * Wires the QDSDK family of classes into the application lifecycle. attachBaseContext initializes
 * AppConfig, registers a global receiver and starts ExCollector with the base context. initApp
 * then sets the orientation, initializes the adapter factory and PluginManager, and fires the
 * application-create plugin node. checkedPermission requests storage and phone-state permissions
 * at runtime, and loadLib loads the native YJSdk library only when its file is present.
 */
package com.norretia.juhesdk.app.channel;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.qdsdk.QDSDK;
import com.qdsdk.Sdk;
import com.qdsdk.apiadapter.IAdapterFactory;
import com.qdsdk.ex.ExCollector;
import com.qdsdk.plugin.PluginManager;
import com.qdsdk.plugin.PluginNode;
import com.qdsdk.plugin.PluginStatus;
import com.qdsdk.utility.AdapterFactoryHelper;
import com.qdsdk.utility.AppConfig;

import java.io.File;
import java.util.List;

public class QidianApp implements IAppApi {
    /**
     * The two permissions that checkedPermission checks; if either is missing, both are requested
     * together.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Assigned in initApp from AdapterFactoryHelper.getFactory and null until then.
     */
    private IAdapterFactory adapterFactory = null;
    @Override
    public void initApp() {
        Log.v("juheApplicaton","juheApplicaton init succcess");
        // Landscape is on unless the configured orientation is exactly "1". getOrientation must
        // not return null, since equals is called on its result.
        boolean isLandscape=true;
        String  orientation= JuHeToolUtils.getOrientation();
        if(orientation.equals("1")){
            isLandscape=false;
        }
        QDSDK.getInstance().setIsLandScape(isLandscape);
        Application app= (Application) JuHeApplication.getContextObject();
        adapterFactory = AdapterFactoryHelper.getFactory();
        adapterFactory.adtActivity().onApplicationInit(app);
        PluginManager.getInstance().init(app);
        // Gives plugins registered for the application-create node this instance and the
        // ONAPPLICATION_ONCREATE status.
        PluginManager.getInstance().readPlugin(PluginNode.ONAPPLICATION_ONCREATE, new Object[] { this, PluginStatus.ONAPPLICATION_ONCREATE });
        // the main-process check result is not used
        String processName = getCurrentProcessName(app);
        if (processName != null) {
            processName.equals(app.getPackageName());
        }
    }

    @Override
    public boolean checkedPermission(Activity activity) {
        // Runtime checks happen only above API 21 (LOLLIPOP); on API 21 and below the method
        // returns true at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phoneStatePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

            // If either permission is missing, both are requested under
            // JuheSplashActivity.REQUEST_PERMISSION_CODE, the code the activity's
            // permission-result callback receives back.
            if (permission != PackageManager.PERMISSION_GRANTED || phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        JuheSplashActivity.REQUEST_PERMISSION_CODE
                );
                // false means a request is pending; the user's answer arrives later through the
                // activity callback, not through this return value.
                return false;
            }
        }
        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs during attach, before initApp, so config, receiver and error collection are set up
        // before the SDK and plugin setup in onCreate.
        AppConfig.getInstance().init(base);
        Sdk.getInstance().registerGlobalReceiver(base);
        //错误监控
        ExCollector.init(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void loadLib() {
        Application application = (Application) JuHeApplication.getContextObject();
        String soName = "libYJSdk.so";
        // Builds the path inside the app's nativeLibraryDir, for example
        // nativeLibraryDir/libYJSdk.so. Loading is skipped when the file is absent, so loadLibrary
        // never runs for a library that is not there.
        String soPath = application.getApplicationInfo().nativeLibraryDir + File.separator + soName;
        File soFile = new File(soPath);
        if (soFile.exists()) {
            // loadLibrary takes the bare name: "YJSdk" maps to libYJSdk.so.
            System.loadLibrary("YJSdk");
        }
    }

    /**
     * Finds this process's name by matching Process.myPid against the running app processes.
     * Returns null when the list is null, when no entry matches or has a name, or when any
     * exception is thrown (its stack trace is printed).
     */
    private static String getCurrentProcessName(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null) {
                return null;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
                if (appProcessInfo.pid == pid && appProcessInfo.processName != null) {
                    return appProcessInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
