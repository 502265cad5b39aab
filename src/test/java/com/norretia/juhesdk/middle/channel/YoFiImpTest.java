/*
 * Checks channel 1 of the in-house SDK. Agreeing on the splash consent must start MainActivity,
 * and the splash intent must point at it as well. After that, GarmeVanHarness.channelJobs runs the
 * shared channel steps on the demo, and its login JSON must name channel 1.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.yumingmodule.MainActivity;
import com.garmevan.sdk.GarmeVanHarness;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-house SDK's channel 1 through JuheSDK: its splash consent and the jobs of channel 22
 * through YoFiImp.
 */
@RunWith(RobolectricTestRunner.class)
public class YoFiImpTest {
    @Before
    public void setUp() {
        Harness.reset(1);
    }

    @Test
    public void consentOnTheSplashThenLoginPayRoleReportsAndLogout() throws Exception {
        // The one-element array lets consent hand back the splash activity it opened.
        Activity[] splash = new Activity[1];
        GarmeVanHarness.consent(splash);
        Harness.agree();
        assertEquals(MainActivity.class.getName(), shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());
        // runSplash must also lead to MainActivity once the consent has been given.
        assertEquals(MainActivity.class.getName(), Harness.runSplash().getComponent().getClassName());

        MainActivity main = GarmeVanHarness.demo();
        JSONObject login = GarmeVanHarness.channelJobs(main, 0);
        assertEquals(1, login.getInt("channelId"));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }
}
