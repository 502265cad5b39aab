// Stand-in for the Lenovo pay SDK's log helper (see LenovoGameApi).
package com.lenovo.payplus.uitils;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("lenovo", msg);
    }
}
