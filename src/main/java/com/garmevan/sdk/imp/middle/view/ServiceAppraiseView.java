/*
 * Shows a feedback form for a service chat. One radio group sets a score from 1 to 3 and another
 * sets a yes or no answer. After each choice setClick checks whether both are set, and only then
 * is the commit button enabled. Commit sends the access token, closeTime, the answer, the free
 * text and the score through LittleApiImp.evaluateChat. On success a ServiceDialog is shown, and
 * its cancel sets result 101 and finishes the activity.
 */
package com.garmevan.sdk.imp.middle.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.dialog.ServiceDialog;
import com.garmevan.sdk.imp.middle.manager.LittleApiImp;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.web.WebAPICallback;

import java.util.List;

import org.json.JSONObject;

public class ServiceAppraiseView implements IContainerView {
    EditText et_content;
    Button btn_commit;

    Activity activity;

    int score = 0;//评星
    int isOk = 3;//1为是，0为否，3为未选择

    String closeTime;

    public ServiceAppraiseView(VerticalContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        // Bundle.getLong returns 0 when "createTime" is absent, so closeTime becomes "0" in that
        // case.
        closeTime = String.valueOf(bundle.getLong("createTime"));

        activity.setContentView(activity.getResources().getIdentifier("serciveappraise", "layout", activity.getPackageName()));
        // The back button finishes the activity without setting a result.
        activity.findViewById(activity.getResources().getIdentifier("btn_back", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // The commit button's starting enabled state comes from the layout. setClick only ever
        // enables it and never disables it again.
        btn_commit = activity.findViewById(activity.getResources().getIdentifier("btn_commit", "id", activity.getPackageName()));
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateChat();
            }
        });
        et_content = activity.findViewById(activity.getResources().getIdentifier("et_content", "id", activity.getPackageName()));
        RadioGroup rg = activity.findViewById(activity.getResources().getIdentifier("radioGroup", "id", activity.getPackageName()));
        final RadioButton radio_1 = activity.findViewById(activity.getResources().getIdentifier("radio_1", "id", activity.getPackageName()));
        final RadioButton radio_2 = activity.findViewById(activity.getResources().getIdentifier("radio_2", "id", activity.getPackageName()));
        final RadioButton radio_3 = activity.findViewById(activity.getResources().getIdentifier("radio_3", "id", activity.getPackageName()));
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches none of the three buttons leaves score unchanged.
                if (checkedId == radio_1.getId()) {
                    score = 1;
                } else if (checkedId == radio_2.getId()) {
                    score = 2;
                } else if (checkedId == radio_3.getId()) {
                    score = 3;
                }
                // Called after every change so the button becomes enabled as soon as the second of
                // the two groups is answered.
                setClick();
            }
        });

        RadioGroup rg2 = activity.findViewById(activity.getResources().getIdentifier("rg2", "id", activity.getPackageName()));
        final RadioButton rb_yes = activity.findViewById(activity.getResources().getIdentifier("rb_yes", "id", activity.getPackageName()));
        final RadioButton rb_no = activity.findViewById(activity.getResources().getIdentifier("rb_no", "id", activity.getPackageName()));
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_yes.getId()) {
                    isOk = 1;
                } else if (checkedId == rb_no.getId()) {
                    isOk = 0;
                }
                setClick();
            }
        });

    }

    private void setClick() {
        // A score of 0 and an isOk of 3 mark an unanswered group, so both groups must be answered.
        // Neither listener resets these values, so once the button is enabled it stays enabled.
        if (score != 0 && isOk != 3) {
            btn_commit.setEnabled(true);
        }
    }

    /**
     * 对聊天进行评价
     */
    private void evaluateChat() {
        String accessToken = YoFiSdkImp.instance().getAccessToken();
        String addContent = et_content.getText().toString();

        // Numbers are sent as strings. For example, the second star with "yes" sends isOk "1" and
        // score "2". The free text is sent even when empty.
        LittleApiImp.evaluateChat(accessToken, closeTime, String.valueOf(isOk), addContent, String.valueOf(score), new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any exception, such as a missing "code" or "msg" key, is swallowed. In that case
                // neither a toast nor the dialog appears.
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        ServiceDialog dialog = new ServiceDialog(activity);
                        dialog.setDialogInterface(new ServiceDialog.Callback() {
                            @Override
                            public void onCancel() {
                                // Result code 101 is set before finish() so that the launching
                                // activity receives it in onActivityResult.
                                activity.setResult(101);
                                activity.finish();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.show(activity, result.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                // A request failure shows the error text and leaves the form open, so it can be
                // submitted again.
                ToastUtils.show(activity, errorInfo);
            }
        });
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
    public void onResume() {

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
