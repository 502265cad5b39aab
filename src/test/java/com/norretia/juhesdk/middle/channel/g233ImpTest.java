/*
 * Runs channel 40 on the demo MainActivity, once with the consent accepted and once with it
 * refused. Accepted, it checks the login, pay and charge results in order, then an empty-order pay
 * failing with code 2. Refused, the activity must be finishing and the process killed.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import juheserver.Vendors;

/**
 * Channel 40 (233) on the demo app, against the 233 SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class g233ImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() {
        Harness.reset(40);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        assertEquals(Arrays.asList("login:" + Vendors.signIn("233").uid + ":40", "failed:1:支付失败:支付未完成",
                "success:pay success", "charged:600"), Harness.loginPayAndReport(main));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(40);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
