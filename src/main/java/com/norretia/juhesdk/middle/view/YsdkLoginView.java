/*
 * A full-window login dialog built from the "ysdklogindialog" style and the "juheysdklogin"
 * layout, both found by name. The two image views share the single click listener the caller
 * passes in, so that listener tells them apart by the clicked view. The height of the bottom view
 * is set in raw pixels from the current orientation: 200 in landscape and 500 in portrait. Any
 * other orientation keeps the height from the layout.
 */
package com.norretia.juhesdk.middle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class YsdkLoginView extends Dialog {
    private static final String TAG = "YsdkLoginView";

    private Context mContext;
    private View.OnClickListener onClickListener;
    private ImageView iv_qq;
    private ImageView iv_wx;
    private View iv_bottomView;

    public YsdkLoginView(Context context, View.OnClickListener onClickListener) {
        // If the style is missing, getIdentifier returns 0 and Dialog falls back to its default
        // theme.
        super(context, context.getResources().getIdentifier("ysdklogindialog", "style", context.getPackageName()));
        this.mContext = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContext.getResources().getIdentifier("juheysdklogin", "layout", mContext.getPackageName()));


        Window window = getWindow();
        View windowDecorView = window.getDecorView();
        windowDecorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        iv_qq = findViewById(mContext.getResources().getIdentifier("iv_qq", "id", mContext.getPackageName()));
        // Both images pass clicks to this one listener, which must check the view, for example by
        // getId, to know which one was tapped.
        iv_qq.setOnClickListener(onClickListener);

        iv_wx = findViewById(mContext.getResources().getIdentifier("iv_wx", "id", mContext.getPackageName()));
        iv_wx.setOnClickListener(onClickListener);

        iv_bottomView = findViewById(mContext.getResources().getIdentifier("iv_bottomview", "id", mContext.getPackageName()));


        // Orientation is read once in onCreate, so a later rotation does not change the height
        // already set.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG,"横屏");
            ViewGroup.LayoutParams layoutParams = iv_bottomView.getLayoutParams();
            // LayoutParams.height is in pixels, not dp, so the on-screen size changes with screen
            // density.
            layoutParams.height = 200;
            iv_bottomView.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG,"竖屏");
            ViewGroup.LayoutParams layoutParams = iv_bottomView.getLayoutParams();
            layoutParams.height = 500;
            iv_bottomView.setLayoutParams(layoutParams);
        }


    }
}
