/*
 * Declares what a channel implementation such as AmigoPlayImp supplies: init, login, account
 * switch and logout, payment, game data submission, user center and contact screens, and exit. It
 * also carries the forwarding of activity lifecycle, permission and result events. Results of
 * init, login, pay and server state come back through IFlashCallback or OnLoginCallback rather
 * than return values. Hooks with default bodies may be left unimplemented, and the default void
 * hooks do nothing.
 */
package com.norretia.juhesdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;

public interface ISDKApi {

    /**
     * In AmigoPlayImp, init saves the activity that pay, exit and data submission later use, so it
     * is called before them.
     */
    void init(Activity activity, IFlashCallback callback, Bundle bundle);

    void initSplashChannel(IFlashCallback callback, Activity activity);

    void getServerState(Activity mainActivity, IFlashCallback callback);

    void login(Activity activity, OnLoginCallback callback);

    void switchAccount(Activity activity);

    void logout();

    void pay(Context context, PayInfo payInfo, IFlashCallback callback);

    void submitGameData(GameData gameData, int dataType);

    void showUserCenter();

    void showContact(String roleId, String roleName, String serverId, String serverName);

    void exitGame();

    default void finish() {
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    default void onAttachedToWindow() {
    }

    void onBackPressed(Activity activity);

    default void onConfigurationChanged(Configuration configuration) {
    }

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    default void onSaveInstanceState(Bundle outState) {
    }

    void onStart(Activity activity);

    void onStop(Activity activity);

    default void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * getChannelSDKVersion and getOaid return an empty string by default.
     */
    default String getChannelSDKVersion() {
        return "";
    }

    default String getOaid() {
        return "";
    }
}
