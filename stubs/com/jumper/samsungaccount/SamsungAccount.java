// Stand-in for the Samsung account and pay SDK (com.jumper.samsungaccount), which is not served by
// a public registry: sign-in and pay go to juheserver.Vendors, and the result map is posted to the
// main looper as the SDK calls back later. A call that can't start returns InvalidParam.
package com.jumper.samsungaccount;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

import juheserver.Vendors;

public class SamsungAccount {
    public enum ReturnCode {
        Success,
        InvalidParam
    }

    public int loginEnhance(Activity activity, String applyNo, IAccountListener listener, Object extra) {
        if (applyNo == null || applyNo.isEmpty()) {
            return ReturnCode.InvalidParam.ordinal();
        }
        Map<IAccountListener.ResultItem, Object> result = answer(IAccountListener.ErrorCode.OK, "");
        result.put(IAccountListener.ResultItem.EnhanceToken, Vendors.signIn("samsung").token);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        return ReturnCode.Success.ordinal();
    }

    /** params: the order as JSON text (tranNo, amount, transmit, merchNo, publicKey, ...). */
    public int pay(Activity activity, String params, IAccountListener listener, Object extra) {
        JSONObject order;
        try {
            order = new JSONObject(params);
            if (order.getString("merchNo").isEmpty() || order.getString("publicKey").isEmpty()) {
                return ReturnCode.InvalidParam.ordinal();
            }
        } catch (JSONException e) {
            return ReturnCode.InvalidParam.ordinal();
        }
        boolean paid = Vendors.pay("samsung", order.optString("tranNo"), order.optString("amount"));
        Map<IAccountListener.ResultItem, Object> result = paid ? answer(IAccountListener.ErrorCode.OK, "")
                : answer(IAccountListener.ErrorCode.UserCancel, "支付取消");
        result.put(IAccountListener.ResultItem.TranNo, order.optString("tranNo"));
        result.put(IAccountListener.ResultItem.TranTransmit, order.optString("transmit"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        return ReturnCode.Success.ordinal();
    }

    private static Map<IAccountListener.ResultItem, Object> answer(IAccountListener.ErrorCode code, String message) {
        Map<IAccountListener.ResultItem, Object> result = new EnumMap<>(IAccountListener.ResultItem.class);
        result.put(IAccountListener.ResultItem.ErrorCode, code.toString());
        result.put(IAccountListener.ResultItem.ErrorMessage, message);
        return result;
    }
}
