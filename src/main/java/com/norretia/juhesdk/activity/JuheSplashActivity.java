package com.norretia.juhesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.notchlib.NotchScreenManager;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.SDKLoader;
import com.norretia.juhesdk.utils.HubActionAdapter;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.netease.yofun.external.Api;

/**
 * Shows a splash screen, then starts the activity named by the "Juhe.MainActivity.Path" meta-data
 * and finishes itself. Channels "1" and "22" first require the protocol dialog to be accepted
 * once.
 */
public class JuheSplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private AssetManager assetManager = null;

    private String targetClassName;
    private static final String TAG = "JuheSplashActivity";

    public static int REQUEST_PERMISSION_CODE = 1;//请求权限code

    HubActionAdapter mAction;

    private SharedPreferences sp;
    private String storageKey;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. That
     * lets the background timer thread and SDK callbacks post message 0 back to the UI thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Log.d("SplashSdk", "targetClassName = " + targetClassName);
                    // "empty" is the default passed in onCreate. Without the meta-data the splash
                    // stays on screen with a toast.
                    if(targetClassName.equals("empty")){
                        JuHeToolUtils.juHeToast(JuheSplashActivity.this, "请配置闪屏跳转页");
                        return;
                    }
                    // The concatenation turns the channel into a String for the equals checks.
                    String juheChannel = ConfigManager.instance().getJuheChannel()+"";
                    String appId = ConfigManager.instance().getAppId()+"";
                    if(juheChannel.equals("1")){
                        // Each channel stores its acceptance flag under its own key.
                        storageKey = "yofi";
                        showProtocolPopup(storageKey,appId,juheChannel);
                    } else if (juheChannel.equals("22")){
                        storageKey = "ym";
                        showProtocolPopup(storageKey,appId,juheChannel);
                    }else{
                        finishJuheSplashActivity();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The flag defaults to true, so the dialog shows on every launch until the agree button stores
     * false. getPreferences keeps the flag in this activity's own preference file. The debug flag
     * chooses between the test and production hosts, and appId and the channel go into the query
     * unescaped.
     */
    private void showProtocolPopup(String storageKey, String appId, String juheChannel) {
        sp = getPreferences(Context.MODE_PRIVATE);
        boolean firstClick = sp.getBoolean(storageKey, true);
        String url;
        if (ConfigManager.instance().getIsDebug()){
                url = String.format("https://sdktest.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }else {
                url = String.format("https://juhe.gateway.sdkvendor.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appId, juheChannel);
        }
        Log.v(TAG,"展示协议弹窗");
        if (firstClick){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(JuheSplashActivity.this, url).show();
                }
            });
        }else {
            finishJuheSplashActivity();
        }
    }

    /**
     * Finishing after the start keeps the splash out of the back stack.
     */
    private void finishJuheSplashActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, targetClassName);
        startActivity(intent);
        finish();
    }

    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
        try {
            ActivityInfo info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e){
            Log.e("getMetaDataBundle", e.getMessage(),e);
        }

        return null;
    }

    /**
     * Returns defaultstr when the meta-data key is absent or the activity info can't be read.
     */
    private String getMetaDataStringFromActivity(String name, String defaultstr){
        PackageManager packageManager = this.getPackageManager();
        ComponentName componentName = this.getComponentName();

        Bundle metaDataBundle = getActivityMetaDataBundle(packageManager, componentName);
        if (metaDataBundle != null && metaDataBundle.containsKey(name)) {
            return metaDataBundle.getString(name);
        }

        return defaultstr;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetClassName = getMetaDataStringFromActivity("Juhe.MainActivity.Path", "empty");
        boolean isMumuChannel = getIsMumuChannel();

        // Channel "19" hands the splash to Api and its layout, which is looked up by name. The
        // timer and handler are never used on this path.
        if(isMumuChannel){
            setContentView(getResources().getIdentifier("netease_yofun_splash_activity_layout", "layout", getPackageName()));
            mAction = new HubActionAdapter(){
                @Override
                public void onSplash() {
                    Log.d("SplashSdk", "targetClassName = " + targetClassName);
                    if(targetClassName.equals("empty")){
                        JuHeToolUtils.juHeToast(JuheSplashActivity.this, "请配置闪屏跳转页");
                        return;
                    }
                    finishJuheSplashActivity();
                }

                @Override
                public void onQuit(boolean isQuiting) {
                    JuHeToolUtils.juHeExitGame(JuheSplashActivity.this);
                }
            };

            Api.getInstance().register(mAction);
            Api.getInstance().splashCreate(this);

        } else {
            // requestWindowFeature must come before setContentView; called afterwards it throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout linear = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            assetManager = getAssets();
            try {
                // If the asset is missing or can't be decoded, the image stays blank and startup
                // continues.
                Bitmap bm = BitmapFactory.decodeStream(assetManager.open("splash_image/splash.png"));
                imageView.setImageBitmap(bm);
            }catch (Exception e){
            }
            linear.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(linear);
            NotchScreenManager.getInstance().setDisplayInNotch(this);
            String juheChannel = ConfigManager.instance().getJuheChannel()+"";

            // parseInt throws if the channel string isn't numeric. When checkedPermission returns
            // false, the timer is started only from onRequestPermissionsResult.
            if(SDKLoader.instance().getApp(Integer.parseInt(juheChannel)).checkedPermission(this)){
                startTimer();
            }
        }
    }

    private void startTimer() {
        String juheChannel = ConfigManager.instance().getJuheChannel()+"";

        // Channels "13" and "14" wait for channel splash init. If init fails, only a toast is
        // shown and the splash does not advance. All other channels wait a fixed 2 seconds.
        if(juheChannel.equals("13") || juheChannel.equals("14")){
            Log.v("juhesdk", juheChannel + "initSplashChannel");
            SDKLoader.instance().getSDK().initSplashChannel(new IFlashCallback() {
                @Override
                public void onSuccess(String result) {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    JuHeToolUtils.juHeToast(JuheSplashActivity.this,"初始化失败");
                }
            }, this);
        }else{
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The sleep runs off the UI thread. If it is interrupted, the message is
                        // sent at once.
                        Thread.sleep(2000);// 闪屏停留两秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Any denied permission kills the process. An empty grantResults, as when the request is
     * cancelled, passes the loop and starts the timer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    Log.d("SplashSdk-log", "android.os.Process.killProcess");
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            }
            startTimer();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK：返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps back from closing the splash.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only channel "19" registered mAction, so only that channel unregisters it.
        boolean isMumuChannel = getIsMumuChannel();
        if(isMumuChannel){
            if(mAction != null){
                Api.getInstance().unregister(mAction);
            }
        }
    }

    private boolean getIsMumuChannel(){
        String juheChannel = ConfigManager.instance().getJuheChannel()+"";

        if(juheChannel.equals("19")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * The dialog can't be cancelled. Agree stores the flag and launches the target; disagree exits
     * the game.
     */
    public class Dialog_web_xieyi extends Dialog {

        private String url;
        private Context context;
        private WebView webView;

        public Dialog_web_xieyi(Context context, String url){
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            setContentView(getResources().getIdentifier("juhexieyi", "layout", getPackageName()));
            findViewById(getResources().getIdentifier("tv_agree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so the flag is stored before the splash
                            // finishes.
                            sp.edit().putBoolean(storageKey,false).commit();
                            Dialog_web_xieyi.this.dismiss();
                            finishJuheSplashActivity();
                        }
                    });
                }
            });
            findViewById(getResources().getIdentifier("tv_noagree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog_web_xieyi.this.dismiss();
                            JuHeToolUtils.juHeExitGame(JuheSplashActivity.this);
                        }
                    });
                }
            });

            webView = findViewById(getResources().getIdentifier("juhewv", "id", getPackageName()));
            WebSettings settings = webView.getSettings();
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccess(true); // 设置允许访问文件数据
            settings.setAllowFileAccessFromFileURLs(true);//设置支持从文件资源发起的跨域访问
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
            settings.setDatabaseEnabled(true); // 开启 database storage API功能
            settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
            settings.setAppCacheEnabled(true); // 开启 Application Caches 功能
            settings.setJavaScriptEnabled(true); // 支持JavaScript
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);

            // In landscape the size follows the height: width is 1.1 times the height and height
            // is 0.9 times it, so a 1920x1080 screen gives 1188x972. In portrait a 1080x1920
            // screen gives 0.8 of the width and 0.6 of the height, which is 864x1152.
            DisplayMetrics dm = new DisplayMetrics();
            JuheSplashActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            if(screenWidth > screenHeight){
                lp.width = (int)(screenHeight*1.1f);
                lp.height = (int)(screenHeight*0.9f);
            }else{
                lp.width = (int)(screenWidth*0.80f);
                lp.height = (int)(screenHeight*0.60f);
            }
            this.getWindow().setAttributes(lp);
        }
    }
}
