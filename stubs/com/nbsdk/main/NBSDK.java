// Stand-in for the NB (长梦, NBSDK) channel SDK, which is not served by a public registry. It
// shows no windows and has no exit dialog of its own: login signs in this install's NB account
// (juheserver.Vendors), payment charges it at the vendor (unpaid unless a test set it paid), and
// every result comes back later on the main looper through the listener given to init. Role
// reports are kept.
package com.nbsdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nbsdk.helper.NBPayInfo;
import com.nbsdk.helper.NBResult;
import com.nbsdk.helper.NBServerRoleSubmitTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

public class NBSDK {
    private static final String VENDOR = "nb";
    private static final NBSDK instance = new NBSDK();
    /** Role reports received: "type roleId roleName roleLevel serverId". */
    public static final List<String> roles = new ArrayList<>();
    private NBResult result;
    private Vendors.Account account;

    public static NBSDK getInstance() {
        return instance;
    }

    private void answer(int code, Map<String, String> msg) {
        NBResult listener = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, msg));
    }

    public void init(Activity activity, NBResult listener) {
        result = listener;
        Map<String, String> msg = new HashMap<>();
        msg.put("pfid", "1"); // this stand-in's platform id
        answer(100, msg);
    }

    public void login() {
        account = Vendors.signIn(VENDOR);
        Map<String, String> msg = new HashMap<>();
        msg.put("pfUid", account.uid);
        msg.put("pfToken", account.token);
        answer(200, msg);
    }

    public void logout() {
        Map<String, String> msg = new HashMap<>();
        answer(account == null ? 401 : 400, msg);
        account = null;
    }

    public void pay(NBPayInfo info) {
        Map<String, String> msg = new HashMap<>();
        msg.put("cpOrderId", info.getCpOrderId());
        boolean paid = account != null && Vendors.pay(VENDOR, info.getCpOrderId(), String.valueOf(info.getOrderAmount()));
        if (!paid) {
            msg.put("msg", "未支付");
        }
        answer(paid ? 300 : 301, msg);
    }

    public void submitServerAndRole(NBServerRoleSubmitTypes type, HashMap<String, String> role) {
        roles.add(type + " " + role.get("roleId") + " " + role.get("roleName") + " " + role.get("roleLevel") + " " + role.get("serverId"));
    }

    /** Whether the SDK shows its own exit dialog: the stand-in has none. */
    public boolean isExitGame() {
        return false;
    }

    public void exit() {
        answer(500, new HashMap<>());
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void finish() {
    }

    public void onAttachedToWindow() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
