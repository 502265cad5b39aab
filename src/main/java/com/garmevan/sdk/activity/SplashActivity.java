/*
 * Shows a splash image for about two seconds and then starts the activity class named in this
 * activity's manifest meta-data. A worker thread sleeps and then sends a message, which mHandler
 * receives on the main thread. The handler either launches the target and finishes, or, when no
 * target is configured, shows a toast and stays on the splash screen.
 */
package com.garmevan.sdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.garmevan.sdk.notchlib.NotchScreenManager;
import com.garmevan.sdk.utils.ToastUtils;

import java.io.InputStream;

public class SplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private AssetManager assetManager=null;
    private ImageView splashImage;
    private String targetClassName;

    /**
     * Returns null when the component is unknown or declares no meta-data; the caller treats that
     * the same as a missing key.
     */
    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName component) {
        Bundle metaData = null;
        try {
            ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaData;
    }

    private String getMetaDataStringFromActivity(String key, String defaultValue) {
        Bundle metaData = getActivityMetaDataBundle(this.getPackageManager(), this.getComponentName());
        // A missing bundle and a missing key both fall back to defaultValue.
        if (metaData != null && metaData.containsKey(key)) {
            return metaData.getString(key);
        }
        return defaultValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getResources().getIdentifier("splash", "layout", this.getPackageName()));
        splashImage = findViewById(this.getResources().getIdentifier("splash_imageview", "id", this.getPackageName()));
        assetManager= this.getAssets();
        String splashPath = "splash_image/splash.png";
        // The image is optional: any failure to open or decode the asset is swallowed, leaving
        // whatever the layout's ImageView already shows.
        try {
            InputStream inputStream = assetManager.open(splashPath);
            splashImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (Exception e){
        }
        // "empty" is the sentinel the handler checks to decide that no launch target was declared.
        targetClassName = getMetaDataStringFromActivity("YoFiGame.MainActivity.Path", "empty");

        startTimer();

        NotchScreenManager.getInstance().setDisplayInNotch(this);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. This field initialiser
     * runs on the main thread while the activity is constructed, so handleMessage runs there too.
     */
    private  Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d("YoFiSdk", "targetClassName = " + targetClassName);
            if (targetClassName.equals("empty")) {
                ToastUtils.show(SplashActivity.this, getResources().getString(getResources().getIdentifier("splash", "string", getPackageName())));
            } else {
                Intent intent = new Intent();
                // setClassName with a Context uses this app's package, so the named class must be
                // an activity declared in the same application.
                intent.setClassName(SplashActivity.this, targetClassName);
                startActivity(intent);
                finish();
            }
        }
    };


    private void startTimer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the message is still sent afterwards.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                // The handler never reads what, so any message triggers the launch check.
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }).start();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



}
