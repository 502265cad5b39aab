/*
 * Shows a small floating dialog with one button that calls YoFiSdkImp.showUserCenter. Gravity
 * places the window, so lp.y counts down from the top of the screen; for example, heightFraction
 * 0.3 on a screen 2000 px high puts it 600 px down. Any side value other than 1 puts the button on
 * the right edge.
 */
package com.garmevan.sdk.imp.middle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;

/**
 * The SDK's floating button over the game, for the signed-in player: a tap opens the user page.
 * It sits at the left edge (side 1) or the right, at the given fraction of the screen height,
 * and lets touches elsewhere through to the game.
 */
public class FloatDialog extends Dialog {
    private String accessToken;

    public FloatDialog(Activity activity, int side, float heightFraction) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button button = new Button(activity);
        button.setText("我的");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#1976D2"));
        button.setOnClickListener(v -> YoFiSdkImp.instance().showUserCenter());
        setContentView(button);
        Window window = getWindow();
        // Without the dim, the game stays fully visible behind the button.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_NOT_TOUCH_MODAL passes touches outside this small window to the window behind it,
        // the game.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // TOP gravity makes lp.y an offset from the top edge instead of from the centre.
        lp.gravity = (side == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        lp.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * heightFraction);
        window.setAttributes(lp);
    }

    /** The session the button belongs to. */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
