/*
 * Shows an update prompt inside a ContainerActivity, using the update type and description from
 * the bundle. The description is shown in a scrollable TextView. The ok and sure buttons both
 * start the download through TapTapSingleton, while cancel clears the SDK's check-update flag and
 * finishes the activity. When the type equals UPDATE_TYPE.POSSIBLE, only the sure button is shown.
 */
package com.garmevan.sdk.imp.middle.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.taptap.TapTapSingleton;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.widget.WidgetUtil;

import java.util.List;

public class TapTapCheckUpdateView implements IContainerView {
    private ContainerActivity mActivity;
    private final int updateType;
    private final String updateContent;

    public TapTapCheckUpdateView(ContainerActivity activity, Bundle bundle) {
        mActivity = activity;
        // Bundle.getInt returns 0 when "UPDATE_NEED_TYPE" is absent, and that value is compared
        // against POSSIBLE below.
        updateType = bundle.getInt("UPDATE_NEED_TYPE");
        updateContent = bundle.getString("UPDATE_CONTENT");
        activity.setContentView(activity.getResources().getIdentifier("taptap_check_update", "layout", activity.getPackageName()));
        TextView textView = activity.findViewById(activity.getResources().getIdentifier("tv_content", "id", activity.getPackageName()));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A null or empty description leaves the text that the layout defines.
        if (!TextUtils.isEmpty(updateContent)) {
            textView.setText(updateContent);
        }
        Button btnOk = activity.findViewById(activity.getResources().getIdentifier("btn_ok", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDownload();
            }
        });
        Button btnCancel = activity.findViewById(activity.getResources().getIdentifier("btn_cancel", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check-update flag is cleared before finishing, so only this cancel path
                // resets it.
                YoFiSdkImp.instance().setIsCheckUpdate(false);
                activity.finish();
            }
        });
        Button btnSure = activity.findViewById(activity.getResources().getIdentifier("btn_sure", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDownload();
            }
        });
        // For any other type, all three buttons keep the visibility the layout gives them.
        if (updateType == Constants.UPDATE_TYPE.POSSIBLE.getValue()) {
            btnCancel.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
        }
    }

    private void beginDownload() {
        // The container activity is passed to the update call, and this view does not finish
        // itself afterwards.
        TapTapSingleton.getInstance().tapTapOpenUpdate(mActivity);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

}
