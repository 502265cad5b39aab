/*
 * Follows the Xiaomi channel (14) from a cold start. The splash activity must hold back the game
 * until the channel's splash has had its time, and the game activity is then built from the intent
 * the splash started. After consent, init is detected by a new stage "102" report. Login, pay and
 * role report then go through the shared Harness.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Xiaomi (channel 14) on the demo app: the splash waits for the channel's splash, then consent,
 * Xiaomi sign-in, pay, role report.
 */
@RunWith(RobolectricTestRunner.class)
public class MiImpTest {
    @Before
    public void setUp() {
        Harness.reset(14);
    }

    @Test
    public void splashThenInitLoginPayAndRoleReport() throws Exception {
        JuheSplashActivity splash = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        // Nothing has started at 1900 ms; 200 ms more, 2100 ms in all, gets past the splash's
        // wait, so the wait ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertNotNull(game);

        int before = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        Harness.awaitConsent();
        Harness.agree();
        // A stage count above the one taken before launch shows init has run, with no callback
        // needed.
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") > before);

        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("xiaomi_player", login.getString("userName"));
        assertEquals(14, login.getInt("channelId"));
        // This channel pays the smallest amount, 0.01.
        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "0.01"));
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }
}
