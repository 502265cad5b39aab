/*
 * Runs the chat screen inside VerticalContainerActivity through the IContainerView callbacks. The
 * constructor finds its views by resource name, loads the contact line and sets the shared
 * SQLFunction.content to the player's newest open conversation (id 0 when there is none). It then
 * shows the stored messages and starts polling at once. Each poll, on the main-thread Handler,
 * fetches messages after MAX_MSG_ID; saveMessage filters repeats so each message is shown only
 * once. An END message closes the conversation locally and starts the rating screen. send opens a
 * conversation while the id is 0 and keeps the id the server returns.
 */
package com.garmevan.sdk.imp.middle.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.cachewebviewlib.utils.ResourceIdUtil;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.common.SQLFunction;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.data.Content;
import com.garmevan.sdk.imp.middle.manager.UserManager;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.web.WebAPICallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer-service chat (FUNCTION_CODE 20, opened by showContact). It shows the service's
 * contact line and the messages of the player's open conversation: those in the local store,
 * then what the server has newer, asked again every wsHeartbeatIntervalSecond. The player's
 * first message opens a conversation with the role's data (personalData), the next ones go into
 * it. A picture opens PopView; the service's end message closes the conversation and opens the
 * rating (ServiceAppraiseView), whose result 101 closes the chat.
 */
public class ChatView implements IContainerView {
    /**
     * Request code for the rating screen, matched in onResult together with result 101.
     */
    private static final int REQUEST_APPRAISE = 22;

    private final VerticalContainerActivity activity;
    private final Bundle bundle;
    private final LinearLayout messages;
    private final EditText input;
    /**
     * Uses the main looper, so each poll and the views it touches run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A chat that is closing asks no more
            if (activity.isFinishing()) {
                return;
            }
            // query only sends a request, so a poll never waits for the previous reply.
            query();
            // The interval is read again on every round and converted in long; for example, 5
            // seconds gives 5000 ms.
            handler.postDelayed(this, YoFiSdkImp.instance().getWsHeartbeatIntervalSecond() * 1000L);
        }
    };

    public ChatView(VerticalContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
        // Layout and view ids are looked up by name; a name missing from the app resolves to id 0.
        activity.setContentView(ResourceIdUtil.getLayout(activity, "yofi_chat"));
        activity.findViewById(ResourceIdUtil.getId(activity, "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatView.this.activity.finish();
            }
        });
        activity.findViewById(ResourceIdUtil.getId(activity, "btn_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        messages = activity.findViewById(ResourceIdUtil.getId(activity, "ll_messages"));
        input = activity.findViewById(ResourceIdUtil.getId(activity, "et_message"));

        final TextView contact = activity.findViewById(ResourceIdUtil.getId(activity, "tv_contact"));
        WebAPI.getContact(new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The contact text is data.content of the reply; on failure the view keeps what
                // the layout gave it.
                contact.setText(result.optJSONObject("data").optString("content"));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        // Replaces the shared conversation every time the chat opens; with id 0, query does
        // nothing until a send opens a conversation.
        SQLFunction.content = new Content(SQLFunction.getContentId(activity));
        for (JSONObject message : SQLFunction.getMessages(activity, SQLFunction.content.getId())) {
            show(message);
        }
        // Runs the first poll right away on this thread, and that run also schedules the next one.
        poll.run();
    }

    /** Sends the typed text: the first message opens a conversation, the others go into it. */
    private void send() {
        // Because of trim, input of only whitespace sends nothing.
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        String token = YoFiSdkImp.instance().getAccessToken();
        WebAPICallback sent = new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The input is cleared only on success, so a failed send keeps the typed text.
                input.setText("");
                // An id still 0 means this reply answers createMessage; its data.contentId becomes
                // the conversation and is saved, so getContentId finds it next time.
                if (SQLFunction.content.getId() == 0) {
                    long contentId = result.optJSONObject("data").optLong("contentId");
                    SQLFunction.saveContent(activity, contentId);
                    SQLFunction.content.setId(contentId);
                }
                // Polls at once so the sent message appears without waiting for the timer; it is
                // shown only when it comes back from the server, never added locally.
                query();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(activity, msg);
            }
        };
        if (SQLFunction.content.getId() == 0) {
            // The first message also carries the nickname, the phone number and the bundle's role
            // and server values, with empty strings for missing keys.
            WebAPI.createMessage(token, text, YoFiSdkImp.instance().getNickname(), UserManager.instance().getPhoneNumber(), 0,
                    bundle.getString("roleId", ""), bundle.getString("roleName", ""), bundle.getString("serverId", ""), sent);
        } else {
            // Later messages go in as text under the current conversation id.
            WebAPI.sendMessage(token, text, SQLFunction.content.getId(), Constants.MESSAGE_CONTENT_TYPE.TEXT.getValue(), sent);
        }
    }

    /** Fetches the conversation's messages newer than the stored ones, stores and shows them. */
    private void query() {
        // Captured so this reply is handled for the conversation it asked about, even if send or
        // end changes the shared id in the meantime.
        final long contentId = SQLFunction.content.getId();
        if (contentId == 0) {
            return;
        }
        // MAX_MSG_ID is refreshed from the store on every poll; for example, with messages stored
        // up to 41, the server is asked for those after 41.
        SQLFunction.getMaxMsgId(activity);
        WebAPI.queryMessage(YoFiSdkImp.instance().getAccessToken(), contentId, SQLFunction.MAX_MSG_ID, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A chat closed meanwhile leaves the messages to the next one
                if (result.optInt("code", -1) != 0 || activity.isFinishing()) {
                    return;
                }
                JSONArray list = result.optJSONObject("data").optJSONArray("list");
                // A missing list means nothing is new.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject message = list.optJSONObject(i);
                    // Only newly stored messages are shown, so one already stored, for example
                    // returned again by an overlapping poll, is skipped.
                    if (SQLFunction.saveMessage(activity, message)) {
                        show(message);
                        // END is handled after the message is shown, and only once, because
                        // saveMessage returns false for a repeat.
                        if (message.optInt("type") == Constants.MESSAGE_TYPE.END.getValue()) {
                            end(contentId, message.optLong("createTime"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /** The service ended the conversation: it is closed here and the player asked to rate it. */
    private void end(long contentId, long createTime) {
        // Flag 1 in the store, and id 0 in memory, so later polls stop and the next send opens a
        // new conversation.
        SQLFunction.closeContent(activity, contentId);
        SQLFunction.content.setId(0);
        Intent intent = new Intent(activity, VerticalContainerActivity.class);
        intent.putExtra(Constants.FUNCTION_CODE, Constants.FUNC_CODE_SERVICE);
        // The END message's createTime goes to the rating screen.
        intent.putExtra("createTime", createTime);
        // Started for a result, so the rating's outcome comes back through onResult.
        activity.startActivityForResult(intent, REQUEST_APPRAISE);
    }

    /** One message: the player's on the right in blue, the service's on the left in grey; a picture opens full screen. */
    private void show(JSONObject message) {
        // Type SEND marks the player's messages; every other type, END included, is drawn as the
        // service's.
        boolean mine = message.optInt("type") == Constants.MESSAGE_TYPE.SEND.getValue();
        final String content = message.optString("content");
        View view;
        LinearLayout.LayoutParams lp;
        // For a picture message, content is the image source that Glide loads and that PopView
        // receives as path.
        if (message.optInt("msgType") == Constants.MESSAGE_CONTENT_TYPE.PIC.getValue()) {
            ImageView image = new ImageView(activity);
            image.setBackgroundColor(Color.parseColor("#E0E0E0"));
            Glide.with(activity).load(content).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VerticalContainerActivity.class);
                    intent.putExtra(Constants.FUNCTION_CODE, Constants.FUNC_CODE_POP);
                    intent.putExtra("path", content);
                    activity.startActivity(intent);
                }
            });
            // 120 dp in pixels; for example, density 2.0 gives a 240 px square.
            int size = (int) (120 * activity.getResources().getDisplayMetrics().density);
            view = image;
            lp = new LinearLayout.LayoutParams(size, size);
        } else {
            TextView text = new TextView(activity);
            text.setText(content);
            // The padding here and the topMargin below are raw pixels.
            text.setPadding(16, 8, 16, 8);
            text.setBackgroundColor(Color.parseColor(mine ? "#1976D2" : "#E0E0E0"));
            text.setTextColor(Color.parseColor(mine ? "#FFFFFF" : "#212121"));
            view = text;
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // END and START put the player's messages right and the service's left in left-to-right
        // layouts, mirrored in right-to-left ones.
        lp.gravity = mine ? Gravity.END : Gravity.START;
        lp.topMargin = 8;
        // Each view is appended at the bottom, so the order on screen is the order show is called:
        // stored messages first, then the fetched ones.
        messages.addView(view, lp);
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false leaves the key to the hosting activity.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // false lets the activity handle back in its default way.
        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Result 101 from the rating screen also closes the chat; any other result leaves it open
        // with no conversation.
        if (requestCode == REQUEST_APPRAISE && resultCode == 101) {
            activity.finish();
        }
    }

    @Override
    public void onDestory() {
        // Stops the next scheduled poll; a request already sent may still answer, which is why the
        // reply checks isFinishing.
        handler.removeCallbacks(poll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // false leaves the touch unhandled.
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}
