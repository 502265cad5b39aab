/*
 * Shows an update prompt inside a ContainerActivity. It reads the download URL, the update type
 * and the release notes from the launching Bundle. It then inflates its layout and finds its views
 * by resource name at runtime. Both confirm buttons open the download gateway in an external
 * viewer through beginDownload. Cancel clears the SDK's check-update flag and closes the activity.
 * For the POSSIBLE type only the single confirm button stays visible.
 */
package com.garmevan.sdk.imp.middle.view;

import android.content.Intent;
import android.net.Uri;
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
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.widget.WidgetUtil;

import java.util.List;

public class CheckUpdateView implements IContainerView {
    private ContainerActivity mActivity;
    private final String url;
    private final int updateType;
    private final String updateContent;

    public CheckUpdateView(ContainerActivity activity, Bundle bundle) {
        this.mActivity = activity;

        // Missing keys yield a null url or content and an updateType of 0.
        url = bundle.getString("DOWNLOAD_URL");
        updateType = bundle.getInt("UPDATE_NEED_TYPE");
        updateContent = bundle.getString("UPDATE_CONTENT");

        // If a named resource is absent, getIdentifier returns 0, findViewById returns null, and
        // the next call on that view throws.
        activity.setContentView(activity.getResources().getIdentifier("check_update", "layout", activity.getPackageName()));

        TextView content = activity.findViewById(activity.getResources().getIdentifier("tv_content", "id", activity.getPackageName()));
        // Lets long release notes scroll inside the TextView; when updateContent is empty, the
        // layout's own text stays.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(updateContent)) {
            content.setText(updateContent);
        }

        Button btnOk = activity.findViewById(activity.getResources().getIdentifier("btn_ok", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginDownload();
            }
        });

        Button btnCancel = activity.findViewById(activity.getResources().getIdentifier("btn_cancel", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag before finishing, so the SDK no longer treats an update check as
                // in progress.
                YoFiSdkImp.instance().setIsCheckUpdate(false);
                activity.finish();
            }
        });

        Button btnSure = activity.findViewById(activity.getResources().getIdentifier("btn_sure", "id", activity.getPackageName()));
        WidgetUtil.setButtonStateChangeListener(btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginDownload();
            }
        });

        // Under POSSIBLE the user can only confirm, because both cancel and ok are hidden. Any
        // other type keeps the visibility set in the layout.
        if (updateType == Constants.UPDATE_TYPE.POSSIBLE.getValue()) {
            btnCancel.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The debug flag picks the test or release gateway. url is appended encoded, keeping ':' and
     * '/', e.g. "a.apk" gives ".../download?url=a.apk" and "a.apk?v=2" ".../download?url=a.apk%3Fv%3D2".
     */
    private void beginDownload() {
        String downloadUrl = YoFiSdkImp.instance().getIsDebug()
                ? "https://sdktest.gateway.example/sdk/api/v1/h5/download" : "https://release.gateway.example/sdk/api/v1/h5/download";
        downloadUrl+= "?url=";
        downloadUrl+= Uri.encode(url, ":/");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is not finished here, so the prompt is still showing when the user returns
        // from the browser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(downloadUrl));
        mActivity.startActivity(intent);
    }

    /**
     * The remaining container callbacks do nothing, and the boolean ones always return false
     * without handling the event.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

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
    public void onDestory() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
