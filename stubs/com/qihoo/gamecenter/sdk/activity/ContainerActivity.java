// Stand-in for the Qihoo 360 game SDK's ContainerActivity: runs the function its intent names
// (function_code 257 login, 1025 pay, 2050 exit) without screens of its own, finishes and hands the
// JSON result to the callback Matrix gave it. Sign-in and pay go to juheserver.Vendors ("360");
// unpaid answers an error_code.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import juheserver.Vendors;

public class ContainerActivity extends Activity {
    /** The callback of the function this activity was started for. */
    public static IDispatcherCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        JSONObject result = new JSONObject();
        int function = extras.getInt("function_code");
        if (function == 257) {
            JSONObject data = new JSONObject();
            data.put("access_token", Vendors.signIn("360").token);
            result.put("errno", 0);
            result.put("data", data.toJSONString());
        } else if (function == 1025) {
            boolean paid = Vendors.pay("360", extras.getString("app_order_id"), extras.getString("amount"));
            result.put("error_code", paid ? 0 : 1);
            result.put("error_msg", paid ? "支付成功" : "支付未完成");
        } else if (function == 2050) {
            result.put("which", 2);
        }
        finish();
        IDispatcherCallback done = callback;
        callback = null;
        done.onFinished(result.toJSONString());
    }
}
