/*
 * Runs channel 23 on the demo MainActivity under Robolectric. The harness is reset for that
 * channel, the activity is started, and the consent is awaited and agreed. The test then waits for
 * one more sdkStage report with stage 102. It checks that the channel jobs give a non-empty
 * userName and that paying on an empty order fails with code 2.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.garmevan.sdk.GarmeVanHarness;
import com.norretia.juhesdk.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-house SDK's channel 23 through JuheSDK: the consent its init asks for, then the jobs of
 * channel 22 through ZhongChenImp.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhongChenImpTest {
    @Before
    public void setUp() {
        Harness.reset(23);
    }

    @Test
    public void consentAtInitThenLoginPayRoleReportsAndLogout() throws Exception {
        // Counted before the activity starts, so the wait below passes only once this run's init
        // has sent a further 102 report.
        int before = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.awaitConsent();
        Harness.agree();
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") > before);
        assertTrue(GarmeVanHarness.channelJobs(main, 1000).getString("userName").length() > 0);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }
}
