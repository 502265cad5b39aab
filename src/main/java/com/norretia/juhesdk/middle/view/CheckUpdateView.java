/*
 * A full-window dialog that shows update notes and opens downLoadUrl in an external viewer.
 * Callers set needUpdate, downLoadUrl and updateContent before the dialog is first shown, because
 * onCreate reads them just once. When needUpdate is 2, only the OK button is shown; for any other
 * value, the layout's own visibility stays in place. Cancel notifies the callback and dismisses
 * the dialog. Confirm and OK only launch the URL, so the dialog stays open, and the Back key
 * cannot close it.
 */
package com.norretia.juhesdk.middle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norretia.juhesdk.sdk.CheckUpdateCallback;

public class CheckUpdateView extends Dialog {
    private static final String TAG = "CheckUpdateView";
    private Context mContext;
    private CheckUpdateCallback cb;
    /**
     * Read in onCreate; 2 selects the single-button layout, and no other value is tested.
     */
    public int needUpdate;
    public String downLoadUrl;
    public String updateContent;
    private TextView cancle_btn, confirm_btn,ok_btn;

    public int isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }


    public CheckUpdateView(Context context, CheckUpdateCallback cb) {
        super(context);
        this.mContext = context;
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name in the host package at runtime, so
        // these resources must exist there with these exact names.
        setContentView(mContext.getResources().getIdentifier("juhe_checkupdate", "layout", mContext.getPackageName()));


        Window window = getWindow();
        View windowDecorView = window.getDecorView();
        // Clearing the decor padding and using MATCH_PARENT on both axes makes the dialog cover
        // the whole window instead of the default inset box.
        windowDecorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tv_updateContent = findViewById(mContext.getResources().getIdentifier("message_tv", "id", mContext.getPackageName()));
        tv_updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A null or empty updateContent leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(updateContent))
            tv_updateContent.setText(updateContent);

        cancle_btn = findViewById(mContext.getResources().getIdentifier("cancle_btn", "id", mContext.getPackageName()));
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports an empty string to the callback before dismissing.
                CheckUpdateView.this.cb.onCancelClick("");
                dismiss();
            }

        });

        confirm_btn = findViewById(mContext.getResources().getIdentifier("confirm_btn", "id", mContext.getPackageName()));
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Neither the callback nor dismiss is called, so the prompt remains visible after
                // the viewer opens.
                beginDownd();

            }

        });

        ok_btn = findViewById(mContext.getResources().getIdentifier("ok_btn", "id", mContext.getPackageName()));
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                beginDownd();
            }

        });
        // Forced update: only the single OK button remains
        if (needUpdate == 2) {
            cancle_btn.setVisibility(View.GONE);
            confirm_btn.setVisibility(View.GONE);
            ok_btn.setVisibility(View.VISIBLE);
        }

        hideBottomUIMenu();
        // With no background and no dim, only the layout's own drawing is visible over the screen
        // behind.
        getWindow().getDecorView().setBackground(null);
        getWindow().setDimAmount(0);
    }

    protected void hideBottomUIMenu() {
        // API levels 12 to 18 only hide navigation; from 19 on, a listener is also installed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            Log.d(TAG, "hideBottomUIMenu: ");
            // Each time the system shows the bars again, this listener reapplies fullscreen,
            // hide-navigation and immersive-sticky flags, which hides them once more.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    Log.d(TAG, "onSystemUiVisibilityChange: ");
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }


    /**
     * A null downLoadUrl makes Uri.parse throw, and a URL that no app can open makes startActivity
     * throw; both are caught and only logged.
     */
    private void beginDownd() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(downLoadUrl);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed to start an activity from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(content_url);
            mContext.startActivity(intent);

        } catch (Exception e) {
            Log.d(TAG, "beginDownd Exception: " + e.toString());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false skips Dialog's back tracking, so Back never cancels the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
