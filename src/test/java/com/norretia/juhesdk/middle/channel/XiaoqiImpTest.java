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
 * Channel 28 (Xiaoqi) on the demo app, against the Xiaoqi SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoqiImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() {
        Harness.reset(28);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        assertEquals(Arrays.asList("login:" + Vendors.signIn("xiaoqi").uid + ":28", "failed:24:小7返回的错误码:支付未完成",
                "success:success", "charged:6.00"), Harness.loginPayAndReport(main));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(28);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
