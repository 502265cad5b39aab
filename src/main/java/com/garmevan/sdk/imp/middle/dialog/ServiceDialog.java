/*
 * Every way of closing, whether the OK button or back, goes through the dismiss listener, so the
 * callback set by setDialogInterface runs once per close; if it was never set, nothing runs.
 */
package com.garmevan.sdk.imp.middle.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Thanks the player for rating the customer service; closing it calls the callback's onCancel.
 */
public class ServiceDialog extends AlertDialog {
    public interface Callback {
        void onCancel();
    }

    public ServiceDialog(Activity activity) {
        super(activity);
        setMessage("感谢您的评价！");
        setButton(BUTTON_POSITIVE, "确定", (d, which) -> dismiss());
    }

    public void setDialogInterface(final Callback callback) {
        setOnDismissListener(d -> callback.onCancel());
    }
}
