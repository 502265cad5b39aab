/*
 * Runs channel 34 on the demo app through login, an unfinished and then a finished payment, and a
 * role report. It also expects a pay attempt on an empty order to fail with code 2, the JSON parse
 * error.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import juheserver.Vendors;

/**
 * Channel 34 (SiPu) on the demo app, against the SiPu SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SiPuImpTest {
    @Test
    public void initLoginPayAndRoleReport() {
        Harness.reset(34);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // The login line joins the uid the vendor signs in with and the channel id, and the last
        // entry is the amount the vendor recorded as charged.
        assertEquals(Arrays.asList("login:" + Vendors.signIn("sipu").uid + ":34", "failed:404:支付未完成",
                "success:pay success", "charged:6"), Harness.loginPayAndReport(main));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }
}
