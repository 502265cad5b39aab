// Stand-in for the TopOn (AnyThink) ad SDK (see com.anythink.core.api.ATSDK): a reward video that
// loads on the next turn of the main looper, plays as a full-screen dialog for VIDEO_MS, then
// rewards; its close button ends it, early or after the reward. Showing on a finishing activity
// fails to play.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    /** How long the video plays before it rewards. */
    public static final long VIDEO_MS = 15_000;

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> localExtra;
    private ATRewardVideoExListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(android.content.Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        // only counted by the ad service's statistics
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading || ready) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    public void show(Activity activity, String scenarioId) {
        ATAdInfo info = new ATAdInfo(placementId, scenarioId + " " + localExtra);
        if (!ready || activity.isFinishing()) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "ad not ready or activity finishing"), info);
            return;
        }
        ready = false;
        Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText("激励视频广告");
        title.setTextColor(Color.WHITE);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.GRAY);
        close.setPadding(32, 16, 32, 16);
        screen.addView(title);
        screen.addView(close);
        video.setContentView(screen);
        video.setCancelable(false);
        Runnable end = () -> {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
        };
        close.setOnClickListener(v -> {
            handler.removeCallbacks(end);
            video.dismiss();
            listener.onRewardedVideoAdClosed(info);
        });
        video.show();
        listener.onRewardedVideoAdPlayStart(info);
        handler.postDelayed(end, VIDEO_MS);
    }
}
