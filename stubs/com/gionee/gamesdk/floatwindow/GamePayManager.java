// Stand-in for the Gionee (Amigo) game SDK: pays the order string the game's server made (JSON
// with out_order_no and total_fee), charged at juheserver.Vendors; the result is posted to the
// main looper.
package com.gionee.gamesdk.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import juheserver.Vendors;

public class GamePayManager {
    private static final GamePayManager instance = new GamePayManager();

    public static GamePayManager getInstance() {
        return instance;
    }

    public void pay(Activity activity, String orderInfo, GamePayCallBack callback) {
        Handler main = new Handler(Looper.getMainLooper());
        JSONObject order;
        try {
            order = new JSONObject(orderInfo);
            order.getString("sign");
        } catch (JSONException e) {
            main.post(() -> callback.onPayFail(new Exception("bad order info")));
            return;
        }
        String orderNo = order.optString("out_order_no");
        boolean paid = Vendors.pay("gionee", orderNo, order.optString("total_fee"));
        main.post(() -> {
            callback.onCreateOrderSuccess(orderNo);
            if (paid) {
                callback.onPaySuccess();
            } else {
                callback.onPayFail(new Exception("支付取消"));
            }
        });
    }
}
