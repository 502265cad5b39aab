/*
 * Events forwarded to a container view: destroy, resume and activity results, plus back and key
 * presses, which return a boolean.
 */
package com.norretia.juhesdk.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

public interface IContainerView {

    void onDestory();

    void onResume();

    boolean onBackPressed();

    void onResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
