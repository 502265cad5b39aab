package com.example.yumingmodule;

import android.util.Log;

import com.norretia.juhesdk.app.JuHeApplication;

public class MyApp extends JuHeApplication {

    @Override
    public void onCreate() {
        // super.onCreate runs the JuHeApplication setup first.
        super.onCreate();
        Log.d("JuHeApplication", "调用了onCreate: ");
    }
}
