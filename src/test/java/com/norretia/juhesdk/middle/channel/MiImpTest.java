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
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertNotNull(game);

        int before = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        Harness.await("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        Harness.agree();
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") > before);

        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = Harness.login(main, rec, 14, "session", null);

        String[] paid = Harness.payUnpaidThenPaid(main, rec, "0.01", null);
        assertEquals("failed:7:取消了支付", paid[0]);
        assertEquals("success:success", paid[1]);

        assertEquals(login.getString("accessToken"), Harness.createRole(main).get("accessToken"));
        assertEquals("stand-in", JuheSDK.getChannelSDKVersion());
    }
}
